/*
 * Stand-in for the WeBank face SDK's retry dialog (closed, not served): a title, a message and two
 * buttons, try again and give up.
 */
package com.webank.facelight.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RetryDialog extends Dialog {

    public interface OnButtonClickListener {
        void onTryAgain();

        void onNoTry();
    }

    private final TextView title, message;
    private final Button tryAgain, noTry;
    private OnButtonClickListener listener;

    public RetryDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        message = new TextView(context);
        tryAgain = new Button(context);
        noTry = new Button(context);
        tryAgain.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTryAgain();
            }
        });
        noTry.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNoTry();
            }
        });
        content.addView(title);
        content.addView(message);
        content.addView(tryAgain);
        content.addView(noTry);
        setContentView(content);
        setCancelable(false);
    }

    public RetryDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public RetryDialog setMessage(String text) {
        message.setText(text);
        return this;
    }

    public RetryDialog setTryAgainText(String text) {
        tryAgain.setText(text);
        return this;
    }

    public RetryDialog setNoTryText(String text) {
        noTry.setText(text);
        return this;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }
}
