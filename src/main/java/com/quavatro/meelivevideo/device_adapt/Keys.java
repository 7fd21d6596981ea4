package com.quavatro.meelivevideo.device_adapt;

/**
 * Names used by the adapt helpers.
 */
public class Keys {

    /** Which encoder the parameters are for. */
    public enum ENC_PARAM_TYPE_ {
    }
}
