/*
 * A general two-button alert whose title, message and button labels are set one by one through the
 * inherited views. Its click handling is set up only when setOnClickButtonListener is called,
 * which wraps the given listener so that each button first calls the matching listener method and
 * then dismisses the dialog.
 */
package com.sytenia.yimi.nativeui;

import android.app.Activity;
import android.widget.TextView;

import com.wellara.mediafoundation.R;

import torviNor.widget.dialog.InkeDialogTwoButton;

/**
 * The app's alert: a title, a message and two buttons; either button tells the listener, then
 * closes the dialog.
 */
public class QXAlertDialog extends InkeDialogTwoButton {

    /** Both answers are optional. */
    public interface OnClickButtonListener {
        /**
         * Empty defaults let a caller override only the button it cares about.
         */
        default void onNegativeClick() {
        }

        default void onPositiveClick() {
        }
    }

    public QXAlertDialog(Activity activity) {
        super(activity);
    }

    public void setTitleText(String text) {
        ((TextView) findViewById(R.id.tv_title)).setText(text);
    }

    public void setMessageText(String text) {
        ((TextView) findViewById(R.id.txt_content)).setText(text);
    }

    public void setNegativeText(String text) {
        cancelButton.setText(text);
    }

    public void setPositiveText(String text) {
        confirmButton.setText(text);
    }

    public void setOnClickButtonListener(final OnClickButtonListener listener) {
        setOnBtnClickListener(new OnBtnClickListener() {
            @Override
            public void onCancel() {
                // The listener runs before dismiss, so it still sees the dialog showing.
                listener.onNegativeClick();
                dismiss();
            }

            @Override
            public void onConfirm() {
                listener.onPositiveClick();
                dismiss();
            }
        });
    }
}
