package com.quavatro.ingkee.common;

/**
 * This package's layouts: the app's own (com.ralteren.qianxi.R), named as the code imports them.
 */
public final class R$layout {
    public static final int toast = com.ralteren.qianxi.R.layout.toast;
}
