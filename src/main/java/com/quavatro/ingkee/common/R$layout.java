package com.quavatro.ingkee.common;

/**
 * This package's layouts: the app's own (com.ralteren.qianxi.R), named as the code imports them.
 */
public final class R$layout {
    /**
     * A rename of a layout in the app's resources must be made here too, or this fails to compile.
     */
    public static final int toast = com.ralteren.qianxi.R.layout.toast;
    public static final int dialog_inke_loading = com.ralteren.qianxi.R.layout.dialog_inke_loading;
    public static final int inke_loading_progress_view = com.ralteren.qianxi.R.layout.inke_loading_progress_view;
}
