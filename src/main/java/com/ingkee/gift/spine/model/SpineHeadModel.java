package com.ingkee.gift.spine.model;

/**
 * A Spine gift bundle whose sender and receiver heads are replaced by the users' avatars.
 */
public class SpineHeadModel {
    public final String bundlePath;

    /**
     * The path is stored as given and is not checked for existence.
     */
    public SpineHeadModel(String bundlePath) {
        this.bundlePath = bundlePath;
    }
}
