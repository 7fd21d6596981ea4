/*
 * Drives the identifyReal Flutter call end to end under Robolectric, with a local ApiServer whose
 * base URL is put in a system property. Each test begins with startVerification, which waits for
 * the guide page to start. The tests then click the guide page's children or pass permission
 * results to a new FaceVerifyActivity, and check which activity starts next and what Replies
 * receives.
 */
package app.evretro.listener;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.webank.facelight.ui.FaceGuideActivity;
import com.webank.facelight.ui.FaceProtocalActivity;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.facelight.ui.fragment.FaceLiveFragment;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import app.flutter.bridge.IdentifyRealHandler;
import app.flutter.bridge.Replies;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.loader.FlutterLoader;
import standin.server.ApiServer;

/**
 * identifyReal with the verification service at hand: the SDK logs in and its guide page shows;
 * agreeing leads to the camera request, cancelling answers Dart with the cancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GuidePageTest {

    private final ApiServer server = new ApiServer();
    private final Replies replies = new Replies();
    private Activity host;

    /**
     * Runs after every test, passed or failed, so neither the property nor the server carries over
     * into the next test.
     */
    @After
    public void tearDown() {
        System.clearProperty("webank.face.server");
        server.close();
    }

    private FaceGuideActivity startVerification() throws Exception {
        server.start();
        System.setProperty("webank.face.server", server.baseUrl());
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication(), FlutterLoader.getInstance(),
                new FlutterJNI(), new String[0], false);
        // A plain host activity is attached to the engine's plugins; the guide page is later found
        // among the activities this host started.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        engine.getPlugins().attachToActivity(host);
        engine.getPlugins().add(new IdentifyRealHandler("yimi.identify.flutter.bridge"));
        Map<String, Object> args = new HashMap<>();
        args.put("name", "张三");
        args.put("cardId", "110101199001011234");
        args.put("isOnlyCheck", false);
        // The arguments are the name, the card number and isOnlyCheck false; replies collects what
        // the handler sends back.
        engine.getDartExecutor().call("yimi.identify.flutter.bridge", "identifyReal", args, replies);
        Intent guide = null;
        // Polls up to 250 times with 20 ms sleeps, about 5 seconds, idling the main looper each
        // round. If nothing starts in that time, guide stays null and the next line throws
        // NullPointerException.
        for (int i = 0; i < 250 && guide == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            guide = shadowOf(host).getNextStartedActivity();
        }
        assertEquals(FaceGuideActivity.class.getName(), guide.getComponent().getClassName());
        // The first request taken from the server must carry the form-encoded name and card number
        // from the arguments.
        assertEquals("name=%E5%BC%A0%E4%B8%89&idNo=110101199001011234", server.requests.take().body);
        // The guide activity is built from the intent the host started, so it sees the same
        // extras.
        return Robolectric.buildActivity(FaceGuideActivity.class, guide).setup().get();
    }

    @Test
    public void agreeingOnTheGuidePageLeadsToTheCameraRequestWhoseRefusalEndsTheVerification() throws Exception {
        FaceGuideActivity guide = startVerification();
        // The page is the content frame's first child, and its children are reached by position: 0
        // closes the page, 1 is the checkbox, and 2 opens FaceProtocalActivity. Reordering that
        // layout breaks these tests.
        ViewGroup page = (ViewGroup) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        assertFalse(guide.h.isEnabled());
        ((CheckBox) page.getChildAt(1)).setChecked(true);
        assertTrue(guide.h.isEnabled());
        page.getChildAt(2).performClick();
        assertEquals(FaceProtocalActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // Once the box is ticked, clicking h starts FaceVerifyActivity and finishes the guide
        // page.
        guide.h.performClick();
        assertEquals(FaceVerifyActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // A new FaceVerifyActivity, built without the guide's intent, asks for the camera
        // permission during setup; the refusal below is delivered with request code 1.
        FaceVerifyActivity verify = Robolectric.buildActivity(FaceVerifyActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(verify).getLastRequestedPermission().requestedPermissions);
        verify.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue(verify.isFinishing());
        // Exactly one value reaches Dart, and its error_msg is the permission error.
        assertEquals(1, replies.values.size());
        assertEquals("权限异常", ((Map<?, ?>) replies.values.get(0)).get("error_msg"));
    }

    @Test
    public void grantingTheCameraShowsTheModesLivenessPage() throws Exception {
        startVerification();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers one front-facing camera at id 0, so a camera exists once the permission is
        // granted.
        ShadowCamera.addCameraInfo(0, front);
        FaceVerifyActivity verify = Robolectric.buildActivity(FaceVerifyActivity.class).setup().get();
        verify.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();

        assertTrue(verify.getFragmentManager().findFragmentById(0x7f0f0001) instanceof FaceLiveFragment);
        // No value has been sent to Dart yet.
        assertEquals(0, replies.values.size());
    }

    @Test
    public void backOnTheGuidePageAnswersDartWithTheCancel() throws Exception {
        FaceGuideActivity guide = startVerification();
        ViewGroup page = (ViewGroup) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        page.getChildAt(0).performClick();

        assertTrue(guide.isFinishing());
        // One success answer is sent, and its value carries the cancel's error_msg.
        assertEquals("[success]", replies.answers.toString());
        assertEquals("用户取消", ((Map<?, ?>) replies.values.get(0)).get("error_msg"));
    }
}
