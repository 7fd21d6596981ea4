/*
 * Stand-in for the WeBank face SDK's verification page (closed, not served; its obfuscated member
 * names kept): it asks for the camera (and the microphone for number reading) through the
 * permission library, then shows the compare mode's liveness page; the pages move on through
 * showFragment/showPage/switchFragment, each naming one of the SDK's fragments. A refusal ends the
 * verification with a permission error.
 */
package com.webank.facelight.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.mbank.permission_request.e_2.g_2;

import app.evretro.listener.VerifyPermissionCallbackOne;
import app.evretro.listener.VerifyPermissionCallbackTwo;

public class FaceVerifyActivity extends Activity {

    public enum Page {FaceLiveFragment, FaceRecordFragment, FaceReadFragment, FaceResultFragment}

    public enum FragmentType {FaceLiveFragment, FaceRecordFragment, FaceReadFragment, FaceResultFragment}

    private static final int CONTAINER = 0x7f0f0001;
    private WbCloudFaceVerifySdk sdk;
    private g_2 request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER);
        setContentView(container);
        sdk = WbCloudFaceVerifySdk.getInstance();
        if (sdk.getCompareMode() == FaceVerifyStatus.Mode.NUM) {
            request = new g_2(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                    new VerifyPermissionCallbackTwo(this));
        } else {
            request = new g_2(this, new String[]{Manifest.permission.CAMERA}, new VerifyPermissionCallbackOne(this));
        }
        request.a();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        request.a(grantResults);
    }

    /** The camera is granted: the liveness page of the compare mode shows. */
    public void i() {
        showModePage();
    }

    /** The camera and the microphone are granted: the number-reading page shows. */
    public void h() {
        showModePage();
    }

    /** A refusal: the verification ends. */
    public boolean a(String[] permissions, int[] grantResults) {
        fail("用户没有授予相机或录音权限");
        return true;
    }

    /** A refusal the system won't ask again: the verification ends. */
    public boolean a(g_2 request) {
        fail("相机或录音权限已被永久拒绝，请在设置中开启");
        return true;
    }

    public void showFragment(Page page, Bundle bundle) {
        show(page.name(), bundle);
    }

    public void showPage(Page page, Bundle bundle) {
        show(page.name(), bundle);
    }

    public void switchFragment(FragmentType type, Bundle bundle) {
        show(type.name(), bundle);
    }

    private void showModePage() {
        FaceVerifyStatus.Mode mode = sdk.getCompareMode();
        show(mode == FaceVerifyStatus.Mode.ACT ? "FaceRecordFragment"
                : mode == FaceVerifyStatus.Mode.NUM ? "FaceReadFragment" : "FaceLiveFragment", null);
    }

    private void show(String fragment, Bundle bundle) {
        getFragmentManager().beginTransaction()
                .replace(CONTAINER, Fragment.instantiate(this, "com.webank.facelight.ui.fragment." + fragment, bundle))
                .commitAllowingStateLoss();
    }

    private void fail(String reason) {
        sdk.setIsFinishedVerify(true);
        if (sdk.getWbFaceVerifyResultListener() != null) {
            WbFaceVerifyResult result = new WbFaceVerifyResult();
            result.setIsSuccess(false);
            result.setOrderNo(sdk.getOrderNo());
            WbFaceError error = new WbFaceError();
            error.setDomain("WBFaceErrorDomainNativeProcess");
            error.setCode("41002");
            error.setDesc("权限异常");
            error.setReason(reason);
            result.setError(error);
            sdk.getWbFaceVerifyResultListener().onFinish(result);
        }
        finish();
    }
}
