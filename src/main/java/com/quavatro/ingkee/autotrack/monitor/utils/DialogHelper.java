/*
 * Keeps an ordered list of the dialogs that are showing, newest last, in one shared instance.
 */
package com.quavatro.ingkee.autotrack.monitor.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The dialogs showing now, newest last.
 */
public class DialogHelper {

    private static final DialogHelper instance = new DialogHelper();
    public final List<Object> showing = new CopyOnWriteArrayList<>();

    public static DialogHelper getInstance() {
        return instance;
    }

    public void showDialog(Object dialog) {
        // Removing first keeps each dialog in the list once: showing A, B, then A again gives [B,
        // A].
        showing.remove(dialog);
        showing.add(dialog);
    }

    public void dismissDialog(Object dialog) {
        showing.remove(dialog);
    }
}
