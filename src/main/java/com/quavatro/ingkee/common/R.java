package com.quavatro.ingkee.common;

/**
 * Lets R.id.x, R.layout.x and R.style.x reach the top-level R$id, R$layout and R$style classes.
 */
public final class R {
    public static final R$id id = null;
    public static final R$layout layout = null;
    public static final R$style style = null;
}
