/*
 * A consent dialog whose message holds two tappable titles, the user agreement and the privacy
 * policy, each bound to its own span object that is given the dialog. showWebPage opens a title's
 * page in the H5 activity from the dialog's activity. Agree and disagree each dismiss the dialog
 * and then tell the optional PrivacyConfirmListener, set through setOnConfirmListener, which
 * answer was chosen.
 */
package com.sytenia.yimi.nativeui;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.sytenia.yimi.web.InKeH5Activity;
import com.sytenia.yimi.web.model.InKeH5ActivityParams;
import com.wellara.mediafoundation.R;

import app.core.PrivacyConfirmListener;
import app.media.PrivacyPolicySpan;
import app.media.UserAgreementSpan;
import torviNor.widget.dialog.InkeDialogTwoButton;

/**
 * The first-start consent: the user agreement and the privacy policy, each opening its page, with
 * agree and disagree. Only a button closes it.
 */
public class PrivacyPolicyDialog extends InkeDialogTwoButton {
    public final Activity activity;
    public PrivacyConfirmListener confirmListener;

    public PrivacyPolicyDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Set together with setCanceledOnTouchOutside(false) so that a tap outside the dialog does
        // not dismiss it.
        locked = true;
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_title)).setText("用户协议与隐私政策");
        SpannableStringBuilder text = new SpannableStringBuilder("请阅读并同意");
        // Each span starts at the length before its title is appended and ends after it: "请阅读并同意"
        // is 6 chars, so the agreement span covers 6 to 14, "和" sits at 14, and the policy span
        // covers 15 to 21.
        int start = text.length();
        text.append("《用户服务协议》");
        text.setSpan(new UserAgreementSpan(this), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append("和");
        start = text.length();
        text.append("《隐私政策》");
        text.setSpan(new PrivacyPolicySpan(this), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append("，同意后开始使用。");
        TextView content = (TextView) findViewById(R.id.txt_content);
        content.setText(text);
        // Without LinkMovementMethod the TextView would not pass taps to the clickable spans.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        cancelButton.setText("不同意");
        confirmButton.setText("同意");
        setOnBtnClickListener(new OnBtnClickListener() {
            @Override
            public void onCancel() {
                // The dialog is dismissed before the listener runs, and a null listener just
                // closes it.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onCancel();
                }
            }

            @Override
            public void onConfirm() {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
    }

    public void setOnConfirmListener(PrivacyConfirmListener listener) {
        confirmListener = listener;
    }

    public static void showWebPage(PrivacyPolicyDialog dialog, String url, String title) {
        // needAtom is left unset, so only the URL and title are passed on.
        InKeH5ActivityParams params = new InKeH5ActivityParams();
        params.url = url;
        params.title = title;
        InKeH5Activity.start(dialog.activity, params);
    }
}
