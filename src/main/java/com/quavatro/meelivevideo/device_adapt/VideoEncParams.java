package com.quavatro.meelivevideo.device_adapt;

/**
 * The encoder parameters an adapt helper answers for one encoder type.
 */
public class VideoEncParams {
}
