package app.core;

import com.sytenia.yimi.LauncherActivity;

/**
 * The launcher's answer to the privacy dialog: agreeing starts the app's work and opens the Flutter
 * host; refusing closes the app.
 */
public class PrivacyConfirmListener {
    public final LauncherActivity activity;

    public PrivacyConfirmListener(LauncherActivity activity) {
        this.activity = activity;
    }

    public void onConfirm() {
        // Consent is recorded and the modules are started before the Flutter host opens.
        AppInitializer.onPrivacyAgreed(activity.getApplication());
        LauncherActivity.launchFlutterFrom(activity);
    }

    public void onCancel() {
        // Nothing is stored on refusal.
        activity.finish();
    }
}
