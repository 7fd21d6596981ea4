/*
 * Dialog using the CommonDialog style that shows a loading view in a centred window. Its two
 * wrappers show or dismiss it only when the underlying Activity is still alive.
 */
package com.quavatro.ingkee.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.ingkee.common.R$id;
import com.quavatro.ingkee.common.R$layout;
import com.quavatro.ingkee.common.R$style;
import com.quavatro.ingkee.common.widget.InkeLoadingView;

public class InkeLoadingDialog extends Dialog {

    public InkeLoadingDialog(Context context) {
        super(context, R$style.CommonDialog);
        getWindow().setGravity(Gravity.CENTER);
        setCancelable(true);
        // Field initializers run before this body, so cancelOnTouchOutside is true here; setting
        // the field after construction has no effect.
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    public InkeLoadingDialog dismissSafely() {
        if (isShowing()) {
            // Requires getContext() to be a ContextWrapper, else ClassCastException; its base
            // context is the one checked against Activity.
            Context context = ((ContextWrapper) getContext()).getBaseContext();
            if (context instanceof Activity) {
                // isDestroyed exists only from API 17, so older versions check isFinishing alone.
                if (!((Activity) context).isFinishing() && (Build.VERSION.SDK_INT < 17 || !((Activity) context).isDestroyed())) {
                    dismiss();
                }
            } else {
                // A base context that is not an Activity is dismissed without checks.
                dismiss();
            }
        }
        return this;
    }


    public InkeLoadingDialog showSafely() {
        if (!isShowing()) {
            Context context = ((ContextWrapper) getContext()).getBaseContext();
            // Unlike dismissSafely, a base context that is not an Activity never shows the dialog.
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing() && (Build.VERSION.SDK_INT < 17 || !((Activity) context).isDestroyed())) {
                    show();
                }
            }
        }
        return this;
    }

    public boolean cancelOnTouchOutside = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with a null parent, so the layout's own root layout params are not applied; the
        // window then takes root as content.
        View root = inflater.inflate(R$layout.dialog_inke_loading, null);
        InkeLoadingView mLoading = (InkeLoadingView) root.findViewById(R$id.loading);
        getWindow().setContentView(root);
    }
}
