/*
 * Stand-in for the WeBank face SDK's tip dialog (closed, not served): a title, a text and two
 * buttons, yes and no.
 */
package com.webank.facelight.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ResultTipDialog extends Dialog {

    public interface OnTipClickListener {
        void onYes();

        void onNo();
    }

    private final TextView title, content;
    private final Button yes, no;
    private OnTipClickListener listener;

    public ResultTipDialog(Context context) {
        super(context);
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        content = new TextView(context);
        yes = new Button(context);
        no = new Button(context);
        yes.setOnClickListener(v -> {
            if (listener != null) {
                listener.onYes();
            }
        });
        no.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNo();
            }
        });
        page.addView(title);
        page.addView(content);
        page.addView(yes);
        page.addView(no);
        setContentView(page);
        setCancelable(false);
    }

    public ResultTipDialog setTitleText(String text) {
        title.setText(text);
        return this;
    }

    public ResultTipDialog setContentText(String text) {
        content.setText(text);
        return this;
    }

    public ResultTipDialog setYesText(String text) {
        yes.setText(text);
        return this;
    }

    public ResultTipDialog setNoText(String text) {
        no.setText(text);
        return this;
    }

    public void setOnTipClickListener(OnTipClickListener listener) {
        this.listener = listener;
    }
}
