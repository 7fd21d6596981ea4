package com.quavatro.meelivevideo.quality.maidian;

/**
 * One quality or log record of the media SDK.
 */
public class MaidianData {

    public String push;
}
