/*
 * Runs the face SDK in two stages: initSdk logs in with the name, card number and only-check flag,
 * and only after a successful login is the verification screen started. The callback gets onStart
 * before any SDK call. Each outcome reaches onResult as a text: a fixed success word or the SDK
 * error's description.
 */
package app.identity;

import android.app.Activity;
import android.os.Bundle;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;

import app.identity.helper.VerifyHelper;

/**
 * Starts a real-name face verification with the face SDK for the given name and id card number;
 * the SDK's answer comes back as a message.
 */
public class IdentityVerifier {

    public static void verify(final Activity activity, String name, String cardId, boolean isOnlyCheck,
                              final VerifyHelper.VerifyCallback callback) {
        // With no activity the SDK cannot start, so the caller gets onCancel and never onStart.
        if (activity == null) {
            callback.onCancel();
            return;
        }
        callback.onStart();
        Bundle data = new Bundle();
        data.putString("name", name);
        data.putString("idNo", cardId);
        data.putBoolean("onlyCheck", isOnlyCheck);
        WbCloudFaceVerifySdk.getInstance().initSdk(activity, data, new WbCloudFaceVerifySdk.FaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(activity,
                        result -> callback.onResult(result.isSuccess ? "success" : result.error.desc));
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                // A failed login reports its error's description, and the verification screen is
                // never opened.
                callback.onResult(error.desc);
            }
        });
    }
}
