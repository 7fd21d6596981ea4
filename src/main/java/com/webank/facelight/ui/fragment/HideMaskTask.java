/*
 * A Runnable that hides the preview mask. It is posted to the UI thread because it touches a view.
 */
package com.webank.facelight.ui.fragment;

import android.view.View;

public class HideMaskTask implements Runnable {
    public final FaceLiveFragment fragment;

    @Override
    public void run() {
        fragment.previewMask.setVisibility(View.GONE);
    }

    public HideMaskTask(FaceLiveFragment fragment) {
        this.fragment = fragment;
    }
}
