/*
 * Stand-in for cocos2d-x Spine's head replacement (the engine's Java library is not served): which
 * attachment slot shows which picture.
 */
package org.cocos2dx.lib;

import android.graphics.Bitmap;

public class SpineHeadEntity {
    public String slotName;
    public Bitmap image;

    public SpineHeadEntity(String slotName, Bitmap image) {
        this.slotName = slotName;
        this.image = image;
    }
}
