/*
 * Shows FaceResultFragment inside FaceVerifyActivity with different bundles and presses its
 * buttons. Results from the SDK callback collect in a list. show() swaps in the result page,
 * drains the main looper and returns the fragment's view; text() reads a label, or "-" when it is
 * hidden. The tests cover three cases: a pass completes with its sign and similarity, a retry
 * under the limit reopens a liveness page, and a refusal at the limit splits its reasons, hides
 * retry and exits with the server's error.
 */
package com.webank.facelight.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.webank.facelight.R;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

/**
 * The result page as the liveness pages show it through FaceVerifyActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FaceResultFragmentTest {

    private final List<WbFaceVerifyResult> results = new ArrayList<>();
    private final WbCloudFaceVerifySdk sdk = WbCloudFaceVerifySdk.getInstance();
    private FaceVerifyActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Each result the SDK reports is appended to results, so its size counts the callbacks.
        sdk.startWbFaceVerifySdk(app, results::add);
        // The camera permission is denied before the activity is built, so setup runs without
        // camera access.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(FaceVerifyActivity.class).setup().get();
    }

    private View show(Bundle bundle) {
        activity.showFragment(FaceVerifyActivity.Page.FaceResultFragment, bundle);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(0x7f0f0001).getView();
    }

    private static String text(View page, int id) {
        TextView view = page.findViewById(id);
        // Hidden views read as "-", so one joined string shows both the texts and which views are
        // hidden.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
    }

    @Test
    public void aPassedCompareCompletesWithItsSign() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("FACE_UPLOAD_VERIFY_SUCCESS", true);
        bundle.putString("sign", "s-1");
        // The key is read as spelled here, and the value comes back through the result's
        // similarity field.
        bundle.putString("similiraty", "92.5");
        View page = show(bundle);
        assertEquals("验证成功", text(page, R.id.tip_type));
        page.findViewById(R.id.complete_button).performClick();

        assertEquals(1, results.size());
        assertTrue(results.get(0).isSuccess);
        assertEquals("s-1", results.get(0).sign);
        assertEquals("92.5", results.get(0).similarity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRetryUnderTheLimitGoesBackToTheModesPageToTryAgain() {
        Bundle bundle = new Bundle();
        bundle.putString("faceCode", "66660004");
        bundle.putString("faceMsg", "光线太暗");
        bundle.putString("isRetry", "1");
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Retry opens a liveness page, so a front camera is registered as id 0 before the click.
        ShadowCamera.addCameraInfo(0, front);
        show(bundle).findViewById(R.id.retry_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        android.app.Fragment next = activity.getFragmentManager().findFragmentById(0x7f0f0001);
        assertTrue(next instanceof FaceLiveFragment);
        assertTrue(next.getArguments().getBoolean("isTryAgain"));
        // The retry count moves from 0 to 1, and no result is reported while another attempt is
        // still allowed.
        assertEquals(1, sdk.getRetryCount());
        assertEquals(0, results.size());
    }

    @Test
    public void aRefusalAfterThreeRetriesShowsItsReasonsAndExitsWithTheServersError() {
        // With the count already at 3, the limit is reached, so the retry button stays hidden and
        // shows as "-".
        sdk.setRetryCount(3);
        Bundle bundle = new Bundle();
        bundle.putString("faceCode", "66660004");
        bundle.putString("faceMsg", "光线太暗;人脸模糊;请摘下眼镜;重试");
        bundle.putString("isRetry", "1");
        View page = show(bundle);
        // The message splits on ';' into four pieces for three reason views: the first two fill
        // reason and reason2, and the last two are joined without a separator into reason3.
        assertEquals("光线太暗|人脸模糊|请摘下眼镜重试|-",
                text(page, R.id.reason) + "|" + text(page, R.id.reason2) + "|" + text(page, R.id.reason3) + "|" + text(page, R.id.retry_button));
        page.findViewById(R.id.exit_button).performClick();

        assertEquals(1, results.size());
        // The exit reports the bundle's faceCode as the error code under the compare-server
        // domain.
        assertEquals("WBFaceErrorDomainCompareServer 66660004", results.get(0).error.domain + " " + results.get(0).error.code);
        assertTrue(activity.isFinishing());
    }
}
