package com.quavatro.ingkee.common;

/**
 * This package's view ids: the app's own (com.ralteren.qianxi.R), named as the code imports them.
 */
public final class R$id {
    /**
     * A rename of an id in the app's resources must be made here too, or this fails to compile.
     */
    public static final int toast_text = com.ralteren.qianxi.R.id.toast_text;
    public static final int loading = com.ralteren.qianxi.R.id.loading;
    public static final int loading_progressbar = com.ralteren.qianxi.R.id.loading_progressbar;
}
