package com.quavatro.ingkee.common;

/**
 * This package's styles: the app's own (com.ralteren.qianxi.R), named as the code imports them.
 */
public final class R$style {
    /**
     * A renamed app style must be renamed here too, or this fails to compile.
     */
    public static final int toast = com.ralteren.qianxi.R.style.toast;
    public static final int CommonDialog = com.ralteren.qianxi.R.style.CommonDialog;
}
