/*
 * Passes dialog show and dismiss calls to the DialogHelper singleton. The class name is only built
 * into a local string, and a null object throws from getClass before DialogHelper is called.
 */
package com.quavatro.ingkee.autotrack;

import com.quavatro.ingkee.autotrack.monitor.utils.DialogHelper;

public class DialogTracker {
    public static final String TAG = "DialogTracker";

    public static void trackDialogDismiss(Object object) {
        String fragName = "---trackDialogDismiss--" + object.getClass().getName();
        DialogHelper.getInstance().dismissDialog(object);

    }

    public static void trackDialogShow(Object object) {
        String fragName = "---trackDialogShow--" + object.getClass().getName();
        DialogHelper.getInstance().showDialog(object);
    }

}
