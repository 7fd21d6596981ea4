/*
 * Quits the preview handler thread and clears previewHandler, so the next initPreviewThread call
 * creates a new thread.
 */
package com.webank.facelight.ui.fragment;

public class QuitPreviewTask implements Runnable {
    public final FaceLiveFragment fragment;

    @Override
    public void run() {
        if (fragment.previewThread != null) {
            fragment.previewThread.quit();
            fragment.previewHandler = null;
        }
    }

    public QuitPreviewTask(FaceLiveFragment fragment) {
        this.fragment = fragment;
    }
}
