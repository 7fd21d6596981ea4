/*
 * Clickable span in the privacy dialog's text that opens the privacy policy page through
 * PrivacyPolicyDialog.showWebPage, drawn without an underline.
 */
package app.media;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sytenia.yimi.nativeui.PrivacyPolicyDialog;

public class PrivacyPolicySpan extends ClickableSpan {

    public final PrivacyPolicyDialog dialog;

    public PrivacyPolicySpan(PrivacyPolicyDialog privacyPolicyDialog) {
        this.dialog = privacyPolicyDialog;
    }

    @Override
    public void onClick(View view) {
        PrivacyPolicyDialog.showWebPage(this.dialog, "https://support.example/about-us/index.html?appid=YOUR_APP_ID#answer?appId=YOUR_APP_ID&id=2", "隐私政策");
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // super is not called, so ClickableSpan's default link colour is not applied either; the
        // text keeps its own colour.
        textPaint.setUnderlineText(false);
    }
}
