/*
 * Runs one reflect-mode liveness session. It builds the camera session and preview views, then
 * reports the outcome either through the result fragment or through the SDK's result listener. The
 * fragment implements FaceVerifyStatus.Callback with one method per stage (onPreview,
 * onLivePrepare, startFaceLive, startUpload and others), and it changes stages through
 * faceVerifyStatus.setStatus. The upload listener of the preview handler thread sets uploadKey and
 * uploadReady. Once recordReady is also true, it sets the status to UPLOAD. The faceCode, faceMsg,
 * faceShowMsg, sign, liveRate, similarity and retryFlag fields are shared result state: error
 * handlers and compare tasks write them, and goToSuccessPage or goToFailPage copy them out.
 */
package com.webank.facelight.ui.fragment;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.youtuface.DataPack;
import com.tencent.youtuface.Timeval;
import com.tencent.youtuface.YoutuFaceReflect;
import com.tencent.youtufacelive.YTPreviewHandlerThread;
import com.tencent.youtufacelive.YTPreviewMask;
import com.tencent.youtufacelive.tools.YTFaceLiveLogger;
import com.tencent.youtufacelive.tools.YTUtils;
import com.webank.facelight.R;
import com.webank.facelight.Request.GetFaceCompareResultReflectMode;
import com.webank.facelight.config.FaceVerifyConfig;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.facelight.ui.camera.ActivityAwareFeature;
import com.webank.facelight.ui.component.DynamicWave;
import com.webank.facelight.ui.component.HeadBorderView;
import com.webank.facelight.ui.component.HomeKeyReceiver;
import com.webank.facelight.ui.component.PreviewFrameLayout;
import com.webank.facelight.wbanalytics.WBAnalyticsService;
import com.webank.mbank.wecamera.WeCameraBuilder;
import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.config.feature.ScaleType;
import com.webank.mbank.wecamera.view.WeCameraView;
import com.webank.normal.thread.ThreadOperate;
import com.webank.normal.tools.WLogger;
import com.webank.record.WeMediaManager;

import sdk.core.camera.base.CameraListener;
import sdk.core.camera.base.CameraSession;
import camera.feature.FeatureConfigBuilder;
import camera.feature.Option;
import camera.feature.Selector;
import camera.feature.selector.PrioritySelector;
import camera.device.v1.CameraParaOperator;
import camera.device.v1.V1CameraDeviceFactory;
import camera.device.v1.V1CameraState;
import brilanix.log.Logger2;
import app.face.detect.CountDownTimer;
import app.face.detect.FaceDetector;
import app.face.detect.ScreenWakeLock;
import sdk.core.face.detect.ServiceRegistry;
import sdk.core.face.ui.feature.AutoFocus;
import sdk.core.face.ui.feature.ContinuousFocus;
import sdk.core.face.ui.feature.TorchOff;
import sdk.core.face.ui.feature.TorchOn;
import app.evretro.callback.AutoWhiteBalanceLocker;
import app.evretro.callback.CameraErrorHandler;
import app.evretro.callback.CameraOpenedCallback;
import app.evretro.callback.ExposureRestorer;
import app.evretro.callback.FocusAreaConfigurator;
import app.evretro.callback.LiveBackKeyListener;
import app.evretro.callback.LiveNoFaceListener;
import app.evretro.callback.MaskRectProvider;
import app.evretro.callback.MeteringRectUpdater;
import app.evretro.callback.MinExposureSetter;
import app.evretro.callback.PreviewFormatSetter;
import app.evretro.callback.PreviewFrameHandler;
import app.evretro.callback.PreviewMaskStateListener;
import app.evretro.callback.PreviewTickCallback;
import app.evretro.callback.RecordCountdownLogger;
import support.util.MiscUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * As a MaskRectProvider it supplies the head-border rect for metering, maps detector rects into
 * preview coordinates, and lets the mask and detector change border colour, tip text and messages.
 */
public class FaceLiveFragment extends BaseFaceFragment
        implements FaceVerifyStatus.Callback, MaskRectProvider {
    public static final String LOG_TAG = FaceLiveFragment.class.getSimpleName();
    public static int sessionCount = 0;
    public static long lastSessionTime = 0L;
    /**
     * Read from the "isTryAgain" argument in onCreate. When true, onPreview shows the mask again
     * and rebuilds the preview thread.
     */
    public boolean tryAgain; //是否是重试
    /**
     * Toggled by lightSensorListener so that the bottom tip is shown or hidden only when the light
     * crosses the threshold, not on every reading.
     */
    public boolean lightTooDark; //光线是否太暗

    public LinearLayout bottomTipLayout;
    public FaceDetector faceDetector;
    public WeCameraView cameraView;
    public CameraSession brilaNix;
    public CameraListener cameraListener;
    public int orientationFlag;
    public int cameraFacing;
    public int cameraOrientation;

    public PreviewFrameLayout previewLayout; //预览圈框的控件
    public boolean countingDown;
    public TextView tipText;
    public TextView lightPercentText;
    public YTPreviewMask previewMask;
    /**
     * Holds the last state passed to onMaskStateChanged. Only 0, 1 and 2 change camera settings.
     */
    public int maskState; //取色状态
    public ImageView backButton; //返回按钮
    public int previewWidth, previewHeight;
    public TextView lightLuxText, lightPyrText; //光照text
    public ImageView lightIcon; //光照icon
    public ScreenWakeLock livenessTimeout = new ScreenWakeLock(120000);
    public View lightHeightView, commandHeightView;
    public CountDownTimer liveTimer, prepareTimer;
    /**
     * Passed to WeMediaManager.createMediaCodec when recording starts.
     */
    public int cameraId = 0;
    public WbCloudFaceVerifySdk verifySdk;
    /**
     * handleCameraError sets this for any error code other than -10, -1 or -2. For -1 and -2 it
     * uses this flag to choose between the open-failed message and the restart-error message.
     */
    public boolean cameraOpened = false; //相机是否已经打开过
    public Bundle resultBundle = new Bundle();
    public FaceVerifyStatus faceVerifyStatus;
    public HomeKeyReceiver homeKeyReceiver;
    /**
     * Reset to -1 by onPreview on a retry.
     */
    public int lastLightState = -1;
    public double lastLightValue = 0.0;
    /**
     * A single holder reused by setErrorAndFail. initViews clears it.
     */
    public PreviewState previewState = new PreviewState();

    /**
     * Both executors are single-threaded. onDestroy shuts them down and sets the fields to null.
     */
    public ExecutorService workExecutor = Executors.newSingleThreadExecutor();
    public ExecutorService uploadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Each level logs the formatted message and then the throwable's stack trace.
     * Log.getStackTraceString returns an empty string for a null throwable.
     */
    public Logger2.LogPrinter cameraLogger = new Logger2.LogPrinter() {
        @Override
        public void debug(String tag, Throwable throwable, String format, Object... args) {
            WLogger.d(tag, String.format(format, args));
            WLogger.d(tag, Log.getStackTraceString(throwable));
        }

        @Override
        public void error(String tag, Throwable throwable, String format, Object... args) {
            WLogger.e(tag, String.format(format, args));
            WLogger.e(tag, Log.getStackTraceString(throwable));
        }

        @Override
        public void info(String tag, Throwable throwable, String format, Object... args) {
            WLogger.i(tag, String.format(format, args));
            WLogger.i(tag, Log.getStackTraceString(throwable));
        }

        @Override
        public void verbose(String tag, Throwable throwable, String format, Object... args) {
            WLogger.v(tag, String.format(format, args));
            WLogger.v(tag, Log.getStackTraceString(throwable));
        }

        @Override
        public void warn(String tag, Throwable throwable, String format, Object... args) {
            WLogger.w(tag, String.format(format, args));
            WLogger.w(tag, Log.getStackTraceString(throwable));
        }
    };

    /********************   result  **********************************/
    public String faceCode = null;
    public String faceMsg = null;
    public String faceShowMsg = null;
    /**
     * Starts at "1". Local camera, file and best-image errors set it to "0". A compare reply
     * overwrites it only when its retry value is non-null.
     */
    public String retryFlag = "1"; //是否重试标记
    public String sign = null;
    public String liveRate;
    public String similarity;

    /**
     * Returns without doing anything when the activity is gone or finishing. Otherwise it
     * Base64-encodes the bytes that ServiceRegistry.encodeString returns for the photo path. It
     * then either shows the result fragment with the result fields in resultBundle, or reports a
     * successful WbFaceVerifyResult to the listener and finishes the activity.
     */
    public static void goToSuccessPage(FaceLiveFragment fragment, String imagePath) {

        if (fragment.getActivity() == null) {
            WLogger.d(LOG_TAG, "successToResultPage Activity is null");
        } else if (fragment.getActivity().isFinishing()) {
            WLogger.d(LOG_TAG, "successToResultPage Activity is finishing!");
        } else {
            WLogger.d(LOG_TAG, "successToResultPage");
            WBAnalyticsService.trackCustomKVEvent(fragment.getActivity().getApplicationContext(), "light_returnresult", "刷脸成功", null);

            String imageBase64;
            // Any exception while reading or encoding leaves imageBase64 null. The success result
            // is still delivered, just without the image string.
            try {
                byte[] image = ServiceRegistry.encodeString(imagePath);
                imageBase64 = Base64.encodeToString(image, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
                WLogger.e(LOG_TAG, MiscUtils.newBuilder("返回base64 string exception：").append(e.getMessage()).toString());
                imageBase64 = null;
            }

            // Bundle keys such as "similiraty" and "isRetry" are written exactly as they stand
            // here. Code that reads the bundle must use the same spelling.
            if (fragment.verifySdk.isShowSuccessPage()) {
                fragment.resultBundle.putBoolean("FACE_UPLOAD_VERIFY_SUCCESS", true);
                fragment.resultBundle.putBoolean("faceLocalError", false);
                fragment.resultBundle.putString("faceCode", fragment.faceCode);
                fragment.resultBundle.putString("faceMsg", fragment.faceMsg);
                fragment.resultBundle.putString("sign", fragment.sign);
                fragment.resultBundle.putString("isRetry", fragment.retryFlag);
                fragment.resultBundle.putString("liveRate", fragment.liveRate);
                fragment.resultBundle.putString("similiraty", fragment.similarity);
                fragment.resultBundle.putString("userImageString", imageBase64);

                FaceVerifyActivity activity = (FaceVerifyActivity) fragment.getActivity();
                activity.showFragment(FaceVerifyActivity.Page.FaceResultFragment, fragment.resultBundle);
            } else { //不拿结果页
                fragment.verifySdk.setIsFinishedVerify(true); //认证已结束
                if (fragment.verifySdk.getWbFaceVerifyResultListener() != null) {
                    WbFaceVerifyResult result = MiscUtils.createVerifyResult(true);
                    result.setOrderNo(fragment.verifySdk.getOrderNo());
                    result.setSign(fragment.sign);
                    result.setLiveRate(fragment.liveRate);
                    result.setSimilarity(fragment.similarity);
                    result.setUserImageString(imageBase64);
                    result.setError(null);
                    fragment.verifySdk.getWbFaceVerifyResultListener().onFinish(result);
                }
                if (fragment.getActivity() != null) {
                    fragment.getActivity().finish();
                }
            }
        }
    }

    /**
     * Reports a failure. It guards against a missing or finishing activity in the same way as
     * goToSuccessPage and tracks the code and message as an analytics event. It then either shows
     * the result fragment or hands the listener a WbFaceError whose domain is errorDomain and
     * whose code is faceCode.
     */
    public static void goToFailPage(FaceLiveFragment fragment, String errorDomain) {
        if (fragment.getActivity() == null) {
            WLogger.d(LOG_TAG, "failToResultPage Activity is null");
        } else if (fragment.getActivity().isFinishing()) {
            WLogger.d(LOG_TAG, "failToResultPage Activity is finishing!");
        } else {
            WLogger.d(LOG_TAG, "failToResultPage goToResultPage");
            // Setting FINISHED here makes later uploadFace calls return at once and stops onStart
            // and onResume from restarting the camera.
            fragment.faceVerifyStatus.setStatus(FaceVerifyStatus.Status.FINISHED);
            WBAnalyticsService.trackCustomKVEvent(fragment.getActivity().getApplicationContext(), "light_returnresult",
                    fragment.faceCode + "," + fragment.faceMsg, null);
            if (fragment.verifySdk.isShowFailPage()) {
                fragment.resultBundle.putBoolean("FACE_UPLOAD_VERIFY_SUCCESS", false);
                // faceShowMsg reaches the bundle only for the native-process domain. Server and
                // network failures show only faceCode and faceMsg.
                if (errorDomain.equals("WBFaceErrorDomainNativeProcess")) { //本地错误才带上展示给用户的提示
                    fragment.resultBundle.putBoolean("faceLocalError", true);
                    fragment.resultBundle.putString("faceShowMsg", fragment.faceShowMsg);
                } else {
                    fragment.resultBundle.putBoolean("faceLocalError", false);
                }
                fragment.resultBundle.putString("faceCode", fragment.faceCode);
                fragment.resultBundle.putString("faceMsg", fragment.faceMsg);
                fragment.resultBundle.putString("sign", fragment.sign);
                fragment.resultBundle.putString("liveRate", fragment.liveRate);
                fragment.resultBundle.putString("similiraty", fragment.similarity);
                fragment.resultBundle.putString("isRetry", fragment.retryFlag);

                FaceVerifyActivity activity = (FaceVerifyActivity) fragment.getActivity();
                activity.showFragment(FaceVerifyActivity.Page.FaceResultFragment, fragment.resultBundle);
            } else { //不拿结果页
                fragment.verifySdk.setIsFinishedVerify(true); //认证已结束
                if (fragment.verifySdk.getWbFaceVerifyResultListener() != null) {
                    WbFaceVerifyResult result = MiscUtils.createVerifyResult(false);
                    result.setOrderNo(fragment.verifySdk.getOrderNo());
                    result.setSign(fragment.sign);
                    result.setLiveRate(fragment.liveRate);
                    result.setSimilarity(fragment.similarity);
                    WbFaceError error = new WbFaceError();
                    error.setDomain(errorDomain);
                    error.setCode(fragment.faceCode);
                    // For native errors the description is the user-facing faceShowMsg, and for
                    // other domains it is faceMsg. The reason is always faceMsg.
                    error.setDesc(errorDomain.equals("WBFaceErrorDomainNativeProcess") ? fragment.faceShowMsg : fragment.faceMsg);
                    error.setReason(fragment.faceMsg);
                    result.setError(error);
                    fragment.verifySdk.getWbFaceVerifyResultListener().onFinish(result);
                }
                if (fragment.getActivity() != null) {
                    fragment.getActivity().finish();
                }
            }
        }
    }


    /*******************************  preview  ********************************************/
    public YTPreviewHandlerThread previewThread;

    public Handler previewHandler;  //负责处理每一帧preview的handler

    /**
     * Sets up the reflect engine's logging and time regulation, then builds two listeners for the
     * preview handler thread. The upload listener handles the engine's final outcome, and the
     * camera-parameter listener handles metering rects. The thread is started only when
     * previewHandler is null. QuitPreviewTask clears that field, so a retry through onPreview gets
     * a fresh thread.
     */
    public final void initPreviewThread() {
        YoutuFaceReflect.getInstance().FRSetTimeRegulationStrength(YoutuFaceReflect.TIME_REGULATION_LOOSE);
        YTFaceLiveLogger.enableLog();
        YTFaceLiveLogger.setLog(new LiveLogBridge());
        YTPreviewHandlerThread.IUploadListener previewUploadListener = new YTPreviewHandlerThread.IUploadListener() {
            @Override
            public void onError(int code, final String key) {
                WLogger.e(LOG_TAG, "on Error:" + code);
                // Maps the engine's error code to a user message (faceShowMsg) and an internal tag
                // (faceMsg). A code not listed keeps the earlier values of both fields.
                switch (code) {
                    case -1490:
                        faceShowMsg = "请勿移动人脸，保持正脸对框";
                        faceMsg = "AG_TIME_MISMATCH";
                        break;
                    case -1491:
                        faceShowMsg = "未找到人脸";
                        faceMsg = "AG_NO_FACE";
                        break;
                    case -1450:  //屏幕光线过亮
                        faceShowMsg = "光线太强，请到室内识别";
                        faceMsg = "AG_HIGH_LIGHT";
                        break;
                    case -1492:
                    case -1493:
                        faceShowMsg = "运行资源不足，请清理重试";
                        faceMsg = "AG_NO_FRAMES";
                        break;
                    case -1495:
                        faceShowMsg = "请勿移动人脸，保持正脸对框";
                        faceMsg = "AG_FACE_OUTOFSCREEN_C";
                        break;
                    case -1496:
                        faceShowMsg = "网络开小差了，请重试";
                        faceMsg = "AG_GROUNDTRUTH_BUG";
                        break;
                    case -1497:
                        faceShowMsg = "疑似攻击行为";
                        faceMsg = "AG_INTENSITY_ERROR";
                        break;
                    case -1498:
                        faceShowMsg = "疑似攻击行为";
                        faceMsg = "AG_HIGH_COLORTIME";
                        break;
                    case -1494:
                        faceShowMsg = "相机参数设置失败";
                        faceMsg = "AG_DELAY_ERROR";
                        break;
                    default:
                        break;
                }
                // Both the error path and the upload path try to save the engine's best image when
                // no best photo path exists yet. FRGetBestImg failures are only logged.
                if (TextUtils.isEmpty(verifySdk.getPicPath())) {  //还没有最佳照片时，再尝试取一次
                    WLogger.w(LOG_TAG, "live prepare didnt get best photo! Now try live period.");

                    Bitmap bestBmp = null;
                    try {
                        bestBmp = YoutuFaceReflect.getInstance().FRGetBestImg();
                    } catch (Exception e) {
                        e.printStackTrace();
                        WLogger.e(LOG_TAG, MiscUtils.newBuilder("FRGetBestImg error:").append(e.getMessage()).toString());
                    }
                    if (bestBmp != null) {
                        WLogger.w(LOG_TAG, "live get best photo!");
                        faceDetector.saveBestPhoto(bestBmp);
                    }
                }

                // Codes -1490, -1492, -1497, -1498 and -1450 still upload, like onUpload does.
                // Every other code fails locally with 41009. For example, -1491 gives faceMsg
                // "AG_NO_FACE,-1491", and the fail page opens after the wave.
                if (code != -1490 && code != -1492 && code != -1497 && code != -1498 && code != -1450) {
                    faceCode = "41009";
                    faceMsg = faceMsg + "," + String.valueOf(code);
                    ThreadOperate.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            previewLayout.getDynamicWave().startWave(1000, new DynamicWave.Callback() {
                                @Override
                                public void onWaveEnd() {
                                    goToFailPage(FaceLiveFragment.this, "WBFaceErrorDomainNativeProcess");
                                }
                            });
                        }
                    });

                } else { //这些错误仍然继续上传
                    // uploadKey must be set before the status turns to UPLOAD, because uploadFace
                    // sends it with the request.
                    uploadReady = true;
                    uploadKey = key;
                    if (isUploadReady(FaceLiveFragment.this)) {
                        WLogger.d(LOG_TAG, "onUpload end go to upload");
                        faceVerifyStatus.setStatus(FaceVerifyStatus.Status.UPLOAD);
                    }
                }
                // On every outcome the mask is hidden and the preview thread is asked to quit.
                // Both steps are posted to the UI thread.
                postHideMask(FaceLiveFragment.this);
                postQuitPreview(FaceLiveFragment.this);
            }

            @Override
            public void onUpload(String key, DataPack dataPack) {
                WLogger.d(LOG_TAG, "onUpload");
                // uploadKey is the engine's key for this session and is sent by uploadFace.
                // uploadReady is half of the isUploadReady condition.
                uploadKey = key;
                uploadReady = true;

                if (TextUtils.isEmpty(verifySdk.getPicPath())) {  //还没有最佳照片时，再尝试取一次
                    WLogger.w(LOG_TAG, "live prepare didnt get best photo! Now try live period.");

                    Bitmap bestBmp = null;
                    try {
                        bestBmp = YoutuFaceReflect.getInstance().FRGetBestImg();
                    } catch (Exception e) {
                        e.printStackTrace();
                        WLogger.e(LOG_TAG, MiscUtils.newBuilder("FRGetBestImg error:").append(e.getMessage()).toString());
                    }
                    if (bestBmp != null) {
                        WLogger.w(LOG_TAG, "live get best photo!");
                        faceDetector.saveBestPhoto(bestBmp);
                    }
                }

                if (isUploadReady(FaceLiveFragment.this)) {
                    WLogger.d(LOG_TAG, "onUpload end go to upload");
                    faceVerifyStatus.setStatus(FaceVerifyStatus.Status.UPLOAD);
                }
                postHideMask(FaceLiveFragment.this);
                postQuitPreview(FaceLiveFragment.this);
            }
        };

        YTPreviewHandlerThread.ISetCameraParameterListener cameraParameterListener = new YTPreviewHandlerThread.ISetCameraParameterListener() {
            @Override
            public void onSetMeteringAreas(Rect rect, float l1, float l2, float l3) {
                WLogger.e(LOG_TAG, "onDrawRect threadName=" + Thread.currentThread().getName());
                Rect faceRect = YTUtils.trans2ScreenRect(FaceLiveFragment.this.getActivity().getApplicationContext(), previewHeight, previewWidth, rect);
                WLogger.e(LOG_TAG, "setMeteringAreasIfNeeded*** new screenRect left=" + faceRect.left + ", top=" + faceRect.top + ",right=" + faceRect.right + ", bottom=" + faceRect.bottom);
                faceRect = YTUtils.translateToMeteringAreaCoordinate(previewLayout.getWidth(), previewLayout.getHeight(), faceRect);
                List<Camera.Area> areas = new ArrayList<>();
                areas.add(new Camera.Area(faceRect, 1000));
                WLogger.e(LOG_TAG, "setMeteringAreasIfNeeded meteringAreaRect left=" + faceRect.left + ", top=" + faceRect.top + ",right=" + faceRect.right + ", bottom=" + faceRect.bottom);
                ThreadOperate.runOnUiThread(new MeteringRectUpdater(FaceLiveFragment.this, areas));
            }

            @Override
            public void onNoFace() {
                WLogger.e(LOG_TAG, "onDrawRect no face ,threadName=" + Thread.currentThread().getName());
            }
        };

        // Prevents a second thread while one is running, since QuitPreviewTask is the code that
        // clears previewHandler.
        if (previewHandler == null) {
            previewThread = new YTPreviewHandlerThread("previewThread", previewUploadListener, cameraParameterListener);
            previewThread.start();
            previewHandler = new Handler(previewThread.getLooper(), previewThread);
        }
    }

    /**
     * Error code and message of the last camera or file failure, passed as one object to
     * handleCameraError.
     */
    public class PreviewState {
        public int errorCode = 0;
        public String errorMessage = null;
    }

    /**
     * Records the error in the shared previewState and routes it through handleCameraError.
     * startUpload calls it with -10 for video-size and missing-path problems.
     */
    public final void setErrorAndFail(int code, String message) {
        PreviewState state = previewState;
        state.errorCode = code;
        state.errorMessage = message;
        WLogger.e(LOG_TAG, message);
        handleCameraError(previewState);
    }

    /**
     * Sets the result fields by error code and then fails with the native-process domain. -10
     * gives 41006 (file size). -1 and -2 give 41003 with the open-failed or restart message,
     * depending on cameraOpened. Any other code sets cameraOpened and returns without failing.
     * Nothing happens when the fragment has no activity.
     */
    public void handleCameraError(PreviewState state) {
        if (getActivity() == null) {
            return;
        }
        int errorCode = state.errorCode;
        if (errorCode != -10) {
            if (errorCode != -2 && errorCode != -1) {
                cameraOpened = true;
                return;
            }
            if (!cameraOpened) {
                WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "light_camera_init_failed",
                        state.errorMessage, null);
                faceCode = "41003";
                faceMsg = MiscUtils.newBuilder("open/preview failed,").append(state.errorMessage).toString();
                // getStringRes returns an empty string if the fragment is no longer attached, so
                // faceShowMsg can be empty here.
                faceShowMsg = getStringRes(R.string.wbcf_open_camera_permission);
                retryFlag = "0";
            } else {
                WLogger.w(LOG_TAG, "restart camera error");
                WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(),
                        "light_restart_camera_error", state.errorMessage, null);
                faceCode = "41003";
                faceMsg = MiscUtils.newBuilder("restart camera error,").append(state.errorMessage).toString();
                faceShowMsg = getStringRes(R.string.wbcf_open_camera_permission);
                retryFlag = "0";
            }
        } else { //视频大小不符合
            WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "light_file_size_error",
                    MiscUtils.newBuilder("视频大小不满足要求：").append(state.errorMessage).toString(), null);
            faceCode = "41006";
            faceMsg = MiscUtils.newBuilder("FILE_SIZE_ERROR,").append(state.errorMessage).toString();
            faceShowMsg = "视频大小不满足要求";
            retryFlag = "0";
        }
        WLogger.e(LOG_TAG, faceShowMsg + ": " + state.errorMessage);
        onCameraFail("WBFaceErrorDomainNativeProcess");
    }

    /**
     * Converts one NV21 preview frame of previewWidth × previewHeight to a Bitmap. It compresses
     * the whole frame to JPEG at quality 90 and decodes it back. The data must match the current
     * preview size.
     */
    public final Bitmap yuvToBitmap(byte[] data) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        outputStream.reset();
        Rect rect = new Rect(0, 0, previewWidth, previewHeight);
        YuvImage yuv = new YuvImage(data, ImageFormat.NV21, previewWidth, previewHeight, null);
        yuv.compressToJpeg(rect, 90, outputStream);
        Bitmap bitmap = BitmapFactory.decodeByteArray(outputStream.toByteArray(), 0, outputStream.size());
        try {
            outputStream.reset();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /*******************************  preview end  ********************************************/


    public SensorManager sensorManager;
    public Sensor lightSensor;
    /**
     * Sensor callbacks run on the thread chosen by registerListener. Readings other than
     * TYPE_LIGHT are ignored, and null events or sensors only update the debug text.
     */
    public SensorEventListener lightSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            //获取到光照强度值的时候回调
            String tipInfo;
            if (event != null) {
                Sensor sensor = event.sensor;
                if (sensor != null) {
                    if (sensor.getType() != Sensor.TYPE_LIGHT) return;
                    WLogger.d(LOG_TAG, "获取光线强度");
                    float lux = event.values[0];
                    WLogger.d(LOG_TAG, "lux=" + lux);
                    // Readings are capped at 100000 and truncated to an integer string. For
                    // example, 123456.7 becomes "100000" and 85.9 becomes "85".
                    if (lux > 100000) lux = 100000;
                    lightDiffLux = String.valueOf((int) lux);
                    if (FaceVerifyConfig.getInstance().displayInfoInUI()) {
                        FaceLiveFragment.this.lightLuxText.setText(MiscUtils.newBuilder("lightDiffLux =").append(lightDiffLux).toString());
                    }

                    if (verifySdk.isLightSensor()) {
                        WLogger.d(LOG_TAG, "有光线传感器，需要比较光线");
                        // The threshold comes from verifySdk.getLightLux as a string and must
                        // parse as a float, or parseFloat throws. With a threshold of "50", a
                        // reading of 60 counts as bright and a reading of 50 counts as too dark.
                        if (Float.compare(lux, Float.parseFloat(verifySdk.getLightLux())) > 0) { //光线亮起来了
                            // The early returns mean setBottomTipVisible runs only when the light
                            // state flips, not on every reading.
                            if (!lightTooDark) return;
                            WLogger.d(LOG_TAG, "光线由暗变亮了");
                            setBottomTipVisible(View.GONE); //隐藏底部提示框
                            lightTooDark = false;
                        } else { //光线太暗
                            WLogger.i(LOG_TAG, "太暗或不均匀");
                            if (lightTooDark) return;
                            setBottomTipVisible(View.VISIBLE); //显示底部提示框
                            lightTooDark = true;
                        }
                    } else {
                        WLogger.d(LOG_TAG, "没有光线传感器，不比较光线");
                    }
                } else {
                    WLogger.e(LOG_TAG, "light event.sensor is null");
                    tipInfo = "light event.sensor is null";
                    if (FaceVerifyConfig.getInstance().displayInfoInUI()) {
                        FaceLiveFragment.this.lightLuxText.setText(tipInfo);
                    }
                }
            } else {
                WLogger.e(LOG_TAG, "light event is null");
                tipInfo = "light event is null";
                if (FaceVerifyConfig.getInstance().displayInfoInUI()) {
                    FaceLiveFragment.this.lightLuxText.setText(tipInfo);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int arg1) {
        }
    };


    /**
     * Integer lux text from the latest light reading. uploadFace uses "300" instead when this is
     * empty or "0".
     */
    public String lightDiffLux;


    public boolean recordReady;
    public boolean uploadReady;
    public String uploadKey;

    /**
     * Upload may start only after both the engine result (uploadReady) and recording (recordReady)
     * are ready.
     */
    public static boolean isUploadReady(FaceLiveFragment fragment) {
        return fragment.uploadReady && fragment.recordReady;
    }

    public List<Camera.Area> meteringAreas;
    public boolean meteringSupported; //是否支持测光区域

    /**
     * Stores the areas and, only when the camera reports metering support, pushes a config option
     * that writes them into the camera parameters. Exceptions from updateConfig are printed and
     * otherwise ignored.
     */
    public void setMeteringAreas(List<Camera.Area> meteringAreas) {
        WLogger.e(LOG_TAG, MiscUtils.newBuilder("BrilaNix setMeteringAreas threadName=").append(Thread.currentThread().getName()).toString());
        this.meteringAreas = meteringAreas;
        if (meteringSupported) {
            try {
                List<Option> options = new ArrayList<>();
                CameraParaOperator operator = new CameraParaOperator() {
                    @Override
                    public void apply(Camera.Parameters parameters, V1CameraState cameraState) {
                        // The operator reads the field when it is applied, so it uses the latest
                        // list stored in meteringAreas rather than the list passed in.
                        parameters.setMeteringAreas(FaceLiveFragment.this.meteringAreas);
                    }
                };
                if (!options.contains(operator)) {
                    options.add(operator);
                }
                brilaNix.updateConfig(new FeatureConfigBuilder(null, null, options));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Changes the camera for each colour-mask state: 0 applies AutoWhiteBalanceLocker, 1 applies
     * MinExposureSetter and tells the engine when the change happened, and 2 applies
     * ExposureRestorer. Nothing changes when brilaNix is null, but maskState is still recorded.
     */
    public static void onMaskStateChanged(FaceLiveFragment fragment, int state) {
        fragment.maskState = state;
        if (fragment.brilaNix != null) {
            switch (state) {
                case 0: {
                    WLogger.d(LOG_TAG, "IYTMaskStateListener.STATE_START，mBrilaNix.updateConfig");
                    List<Option> options = new ArrayList<>();
                    AutoWhiteBalanceLocker locker = new AutoWhiteBalanceLocker(fragment);
                    if (!options.contains(locker)) {
                        options.add(locker);
                    }
                    fragment.brilaNix.updateConfig(new FeatureConfigBuilder(null, null, options));
                    break;
                }

                case 1: {
                    WLogger.d(LOG_TAG, "IYTMaskStateListener.STATE_DETECT_DELAY，mBrilaNix.updateConfig");
                    List<Option> options = new ArrayList<>();
                    MinExposureSetter exposureSetter = new MinExposureSetter(fragment);
                    if (!options.contains(exposureSetter)) {
                        options.add(exposureSetter);
                    }
                    fragment.brilaNix.updateConfig(new FeatureConfigBuilder(null, null, options));
                    // System.nanoTime is converted to microseconds and split into seconds and
                    // remaining microseconds. For example, 3,500,000,000 ns gives 3,500,000 µs,
                    // which gives Timeval(3, 500000).
                    long timestampUs = System.nanoTime() / 1000L;
                    Timeval timeNow = new Timeval(timestampUs / 1000000L, (int) (timestampUs % 1000000L));
                    YoutuFaceReflect.getInstance().FRSetISOchangeTime(timeNow);
                    YoutuFaceReflect.getInstance().FRSetDoingDelayCalc(true);
                    break;
                }
                case 2: {
                    WLogger.d(LOG_TAG, "IYTMaskStateListener.STATE_END，mBrilaNix.updateConfig");
                    List<Option> options = new ArrayList<>();
                    ExposureRestorer restorer = new ExposureRestorer(fragment);
                    if (!options.contains(restorer)) {
                        options.add(restorer);
                    }
                    fragment.brilaNix.updateConfig(new FeatureConfigBuilder(null, null, options));
                    break;
                }

                default:
                    break;
            }
        }
    }

    public static void failWithError(FaceLiveFragment fragment, int code, String message) {
        fragment.setErrorAndFail(code, message);
    }

    /**
     * The static helpers only forward. hideMask and quitPreviewThread post their work to the UI
     * thread, so the listener threads can call them.
     */
    public static void postHideMask(FaceLiveFragment fragment) {
        fragment.hideMask();
    }

    public static void postQuitPreview(FaceLiveFragment fragment) {
        fragment.quitPreviewThread();
    }

    @Override
    public RectF getMeteringRect() {
        return previewLayout.getHeadBorderRect();
    }

    @Override
    public RectF getMappedRect(Rect rect) {
        return previewLayout.mapToPreview(rect);
    }

    @Override
    public void setProgress(final int color) {
        // Posted to the UI thread because the mask may call it from another thread.
        // setHeadBorderRect below runs on the caller's thread instead.
        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                previewLayout.getHeadBorderView().setBorderColor(color);
            }
        });
    }

    public void setBlurBackground(final Bitmap bitmap) {
        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                previewLayout.setBlurImageView(bitmap);
                previewLayout.showBlurImage();
            }
        });
    }

    @Override
    public void setHeadBorderRect(RectF rect) {
        previewLayout.getHeadBorderView().setFaceRect(rect);
    }

    /**
     * Metering is treated as supported when the camera allows at least one metering area.
     * setMeteringAreas checks this flag.
     */
    public final void readMeteringSupport(Camera.Parameters cameraParameters) {
        int maxNumMeteringAreas = cameraParameters.getMaxNumMeteringAreas();
        MiscUtils.logDebugInt("onResume,getMaxNumMeteringAreas=", maxNumMeteringAreas, LOG_TAG);
        meteringSupported = maxNumMeteringAreas > 0;
    }

    @Override
    public void setTip(String text) {
        lightPyrText.setText(text);
    }

    @Override
    public void setMessage(String text) {
        lightPercentText.setText(text);
    }

    /**
     * Passes height before width to the layout, matching the swapped order used for the metering
     * rect above.
     */
    public void setPreviewSize() {
        WLogger.e(LOG_TAG, MiscUtils.newBuilder("FaceLiveFragmentNew  setPreviewSize").append(Thread.currentThread().getName()).toString());
        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                previewLayout.setPreviewSize(previewHeight, previewWidth);
            }
        });
    }

    @Override
    public void setColor(final int color) {
        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tipText.setTextColor(color);
            }
        });
    }

    @Override
    public void setTextRes(final int resId) {
        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tipText.setText(resId);
            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WLogger.i(LOG_TAG, "onConfigurationChanged");
        // A running camera session is stopped and started again so that it picks up the new
        // configuration.
        if (brilaNix.started) {
            brilaNix.stop();
            brilaNix.start();
        }
    }

    /**
     * On the "M5" model only, sets the display orientation from the screen rotation. For example,
     * a sensor orientation of 270 with rotation 1 (90°) gives (360 − 360 % 360) % 360 = 0, and
     * rotation 0 gives 90.
     */
    public final void setCameraOrientation(Camera camera, int cameraOrientation) {
        if (Build.MODEL.equals("M5")) {
            WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            int screenRotation = windowManager.getDefaultDisplay().getRotation();
            int degrees = 0;
            switch (screenRotation) {
                case 0:
                    degrees = 0;
                    break;
                case 1:
                    degrees = 90;
                    break;
                case 2:
                    degrees = 180;
                    break;
                case 3:
                    degrees = 270;
                    break;
                default:
                    break;
            }
            orientationFlag = 1;
            camera.setDisplayOrientation((360 - (cameraOrientation + degrees) % 360) % 360);
        }
    }

    /**
     * Posts the mask hide and the preview-thread quit to the UI thread, stops any sound, then
     * shuts down both executors.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        WLogger.i(LOG_TAG, "onDestroy");
        ThreadOperate.runOnUiThread(new HideMaskTask(this));
        ThreadOperate.runOnUiThread(new QuitPreviewTask(this));
        stopVoice();
        if (workExecutor != null) {
            workExecutor.shutdown();
            workExecutor = null;
        }
        if (uploadExecutor != null) {
            uploadExecutor.shutdown();
            uploadExecutor = null;
        }
    }

    public static class LiveLogBridge implements YTFaceLiveLogger.IFaceLiveLogger {
        @Override
        public void v(String tag, String msg) {
            WLogger.v(tag, msg);
        }

        @Override
        public void i(String tag, String msg) {
            WLogger.i(tag, msg);
        }

        @Override
        public void d(String tag, String msg) {
            WLogger.d(tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            WLogger.w(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            WLogger.e(tag, msg);
        }
    }

    /**
     * Undoes what onResume registered: the home-key receiver, the wake lock and, when present, the
     * light sensor listener.
     */
    @Override
    public void onPause() {
        WLogger.d(LOG_TAG, "onPause");
        super.onPause();
        stopVoice();
        if (homeKeyReceiver != null) {
            homeKeyReceiver.unregister();
        }
        livenessTimeout.releaseWakeLock();
        if (verifySdk.isLightSensor()) { //取消注册光线传感器
            WLogger.d(LOG_TAG, "unregister light listener");
            sensorManager.unregisterListener(lightSensorListener);
        }
    }

    public boolean faceLiveStarted;

    /**
     * Restarts the camera session unless the session has already finished.
     */
    @Override
    public void onStart() {
        WLogger.d(LOG_TAG, "onStart");
        super.onStart();
        FaceVerifyStatus.Status currentStatus = faceVerifyStatus.getStatus();
        if (currentStatus != null && currentStatus.equals(FaceVerifyStatus.Status.FINISHED)) {
            WLogger.e(LOG_TAG, "already finished!");
            return;
        }
        if (brilaNix != null) {
            brilaNix.start();
        }
    }

    /**
     * Stops and releases the camera, unregisters cameraListener and marks the status FINISHED. It
     * also tells the detector it is being destroyed and detaches it from the view, and cancels
     * both timers. After this, onStart and onResume will not resume the session.
     */
    @Override
    public void onStop() {
        WLogger.i(LOG_TAG, "onStop");
        super.onStop();
        if (brilaNix != null) {
            brilaNix.stop();
            brilaNix.listeners.unregister(cameraListener);
            brilaNix.release();
        }
        faceVerifyStatus.setStatus(FaceVerifyStatus.Status.FINISHED);
        faceDetector.isDestroying = true;
        faceDetector.faceLiveView = null;
        if (liveTimer != null) {
            liveTimer.cancel();
            liveTimer = null;
        }
        if (prepareTimer != null) {
            prepareTimer.cancel();
            prepareTimer = null;
        }
        stopVoice();
    }

    /**
     * FINISHED is set right away so that uploadFace stops at once. The fail page itself is posted
     * to the UI thread.
     */
    public final void onCameraFail(final String errorDomain) {
        faceVerifyStatus.setStatus(FaceVerifyStatus.Status.FINISHED);
        WLogger.d(LOG_TAG, "camera fail, need trans thread");
        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                goToFailPage(FaceLiveFragment.this, errorDomain);
            }
        });
    }

    /**
     * Creates a new SoundPool with one stream on the system stream for each call. Playback starts
     * in SoundLoadListener once loading completes. When the SDK has voice turned off, nothing
     * happens.
     */
    public void playVoice(int voiceResId) {
        if (verifySdk.isPlayVoice()) {
            WLogger.d(LOG_TAG, "PlayVoice IN");
            soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 1);
            if (getActivity() != null && soundPool != null) {
                soundId = soundPool.load(getActivity().getApplicationContext(), voiceResId, 1);
                soundPool.setOnLoadCompleteListener(new SoundLoadListener(soundId)); //加载完成后再播放
            }
        } else WLogger.d(LOG_TAG, "DONT PlayVoice");
    }

    public int soundId;
    public SoundPool soundPool;

    public final String getVideoPath() {
        return videoPath;
    }

    public String videoPath;

    /**
     * Plays the sound id it was built with once (loop 0), at full volume in both channels, with
     * priority 1 and normal rate.
     */
    public static final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

        public int soundId;

        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            WLogger.d(LOG_TAG, "PlayVoice BEGIN");
            int loop = 0;
            float volume = 1.0f;
            soundPool.play(soundId, volume, volume, 1, loop, 1.0f);
        }

        public SoundLoadListener(int soundId) {
            this.soundId = soundId;
        }
    }

    /**
     * Inflates the layout, finds the views and places the tip rows relative to the head border. It
     * applies the colour mode, creates the face detector, then builds the camera session and
     * registers cameraListener. The detector and previewState must be ready before the camera
     * session can deliver frames or errors.
     */
    @Override
    public void initViews() {
        WLogger.d(LOG_TAG, "setFragmentView");
        addContentView(R.layout.wbcf_fragment_face_live);
        hideTitleBar(); //隐藏
        findClickableView(R.id.wbcf_back_rl);
        previewLayout = (PreviewFrameLayout) findView(R.id.wbcf_live_preview_layout);
        if (FaceVerifyConfig.getInstance().displayInfoInUI()) {
            previewLayout.getHeadBorderView().setShowInfo(true);
        }
        previewMask = (YTPreviewMask) findView(R.id.wbcf_live_preview_mask);
        lightLuxText = (TextView) findView(R.id.wbcf_light_lux_tv);
        lightPyrText = (TextView) findView(R.id.wbcf_light_pyr_tv);
        lightPercentText = (TextView) findView(R.id.wbcf_light_percent_tv);
        previewLayout.getHeadBorderView().setFrameColor(getActivity().getResources().getColor(R.color.wbcf_white));
        // A ratio of 1.3333 is 4:3.
        previewLayout.setAspectRatio(1.3333333333333333);

        /********** command  height  **********/
        commandHeightView = (View) findView(R.id.wbcf_command_height); //修改标志高度
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) commandHeightView.getLayoutParams();
        int lpl = commandHeightView.getLeft();
        int top = HeadBorderView.getBorderRect(getActivity()).top;
        MiscUtils.logDebugInt("origin top=", top, LOG_TAG);

        // The command row sits 11% above the border's top. For example, a top of 400 gives a
        // distance of 44 and a final top of 356.
        int distance = (int) (top * 0.11F);
        top = top - distance;
        WLogger.d(LOG_TAG, "distance=" + distance + "; final top=" + top);
        lp.setMargins(lpl, top, commandHeightView.getRight(), commandHeightView.getBottom());  //分别是左上右下的margin值
        commandHeightView.setLayoutParams(lp);

        tipText = (TextView) findView(R.id.wbcf_live_tip_tv);


        /********* light  height  **********/
        lightHeightView = (View) findView(R.id.wbcf_light_height); //修改光线高度
        RelativeLayout.LayoutParams lp_1 = (RelativeLayout.LayoutParams) lightHeightView.getLayoutParams();
        int lpl_1 = lightHeightView.getLeft();
        // The light row starts at the bottom edge of the head border.
        int top1 = HeadBorderView.getBorderRect(getActivity()).bottom;
        MiscUtils.logDebugInt("light top=", top1, LOG_TAG);
        lp_1.setMargins(lpl_1, top1, lightHeightView.getRight(), lightHeightView.getBottom());  //分别是左上右下的margin值
        lightHeightView.setLayoutParams(lp_1);

        bottomTipLayout = (LinearLayout) findView(R.id.wbcf_bottom_tip); //初始化底部提示框控件

        backButton = (ImageView) findView(R.id.wbcf_live_back);

        lightIcon = (ImageView) findView(R.id.wbcf_light_icon);
        // In "white" mode the mask, back icon and light icon are tinted. In "custom" mode only the
        // mask colour changes. Any other mode keeps the layout's own look.
        if (verifySdk.getColorMode().equals("white")) {
            previewLayout.getHeadBorderView().setMaskColor(getColorCompat(R.color.wbcf_white)); //背景色
            Drawable backDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(getActivity(), R.mipmap.wbcf_back)).mutate();
            DrawableCompat.setTint(backDrawable, getColorCompat(R.color.wbcf_black_text));
            backButton.setImageDrawable(backDrawable);
            Drawable yellowDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(getActivity(), R.mipmap.wbcf_light_icon)).mutate();
            DrawableCompat.setTint(yellowDrawable, getColorCompat(R.color.wbcf_light_tint_color));
            lightIcon.setImageDrawable(yellowDrawable);
        } else if (verifySdk.getColorMode().equals("custom")) {
            previewLayout.getHeadBorderView().setMaskColor(getColorCompat(R.color.wbcf_custom_verify_bg)); //背景色
        }

        // WeMediaManager is initialised here because startFaceLive and startUpload use it when
        // useMediaCodec is on.
        WeMediaManager.getInstance().init(getActivity().getApplicationContext());

        cameraView = previewLayout.getCameraView();
        // Clears any error left from an earlier run before the camera can report new ones.
        previewState.errorCode = 0;
        previewState.errorMessage = null;

        // The detector shares faceVerifyStatus and calls back into this fragment as its view.
        // onStop and finishFaceLive later set isDestroying on it.
        faceDetector = new FaceDetector(getActivity().getApplicationContext(), new LiveNoFaceListener(this));
        faceDetector.verifyStatus = faceVerifyStatus;
        faceDetector.faceLiveView = this;
        faceDetector.liveChecker.DoDetectionInit();
        WLogger.d(LOG_TAG, "initCamera");
        PreviewFrameHandler previewFrameHandler = new PreviewFrameHandler(this);
        WLogger.d(LOG_TAG, "初始化相机错误回调");

        CameraErrorHandler errorHandler = new CameraErrorHandler(this);
        WLogger.d(LOG_TAG, "初始化相机配置");

        // Builds a front-facing session on cameraView with a V1 device factory, cameraLogger,
        // errorHandler and centre-crop scaling. The selector lists name continuous focus before
        // auto focus and torch on before torch off.
        WeCameraBuilder cameraBuilder = new WeCameraBuilder(getActivity().getApplicationContext()).a(CameraFacing.FRONT).a(cameraView)
                .a(new V1CameraDeviceFactory()).a(cameraLogger).a(errorHandler).a(ScaleType.CROP_CENTER)
                .c(new PrioritySelector<>(new Selector[]{new ContinuousFocus(), new AutoFocus()}))
                .b(new PrioritySelector<>(new Selector[]{new TorchOn(), new TorchOff()}));
        brilaNix = cameraBuilder
                .a(new PrioritySelector(new Selector[]{new ActivityAwareFeature(getActivity()), ServiceRegistry.getDefault()}))
                .a(previewFrameHandler)
                .a(new PreviewFormatSetter(this))
                .a(new FocusAreaConfigurator(this))
                .a();

        WLogger.d(LOG_TAG, "初始化并注册相机适配器");
        // Registered after the session is built and unregistered in onStop before release.
        cameraListener = new CameraOpenedCallback(this);
        WLogger.d(LOG_TAG, " mBrilaNix.registerCameraListener");
        brilaNix.listeners.register(cameraListener);
    }

    /**
     * Handles only the top-left back area. It marks the session finished, reports a 41000
     * user-cancel result to the listener when one is set, and finishes the activity.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.wbcf_back_rl) { //左上角返回
            faceVerifyStatus.setStatus(FaceVerifyStatus.Status.FINISHED);
            verifySdk.setIsFinishedVerify(true); //认证已结束
            if (verifySdk.getWbFaceVerifyResultListener() != null) {
                WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "light_facepage_exit_self", "左上角返回", null);
                WbFaceVerifyResult result = new WbFaceVerifyResult();
                result.setIsSuccess(false);
                WbFaceError error = MiscUtils.buildFaceError(verifySdk, result, null,
                        "WBFaceErrorDomainNativeProcess",
                        "41000");
                MiscUtils.applyFaceError(error, "用户取消",
                        "左上角返回键：用户验证中取消", result, error);
                verifySdk.getWbFaceVerifyResultListener().onFinish(result);
            }
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
    }


    /**
     * Reads the retry flag, creates the status holder and home-key listener, and loads the face
     * model from the SDK path or, when that is null, from assets. Success starts the preview
     * thread and records whether a light sensor exists. Failure reports 41012 and finishes the
     * activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        WLogger.d(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tryAgain = getArguments().getBoolean("isTryAgain");
            WLogger.d(LOG_TAG, MiscUtils.newBuilder("isTryAgain =").append(tryAgain).toString());
        }
        verifySdk = WbCloudFaceVerifySdk.getInstance();
        faceVerifyStatus = new FaceVerifyStatus(this);
        WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "light_facepage_enter", null, null);

        homeKeyReceiver = new HomeKeyReceiver(getActivity().getApplicationContext());
        homeKeyReceiver.setListener(new HomeKeyListener(verifySdk, getActivity(), faceVerifyStatus));

        String modelLoc = verifySdk.getYtModelLoc();
        FaceVerifyConfig.getInstance().setNeedDetectFaceInReflect(true);
        YTUtils.setAppBrightness(getActivity(), 255);
        YTUtils.setAppVersion("v3.2.1");
        WLogger.d(LOG_TAG, " YTUtils.setAppVersion");
        boolean initSuccess;
        if (modelLoc != null) {
            WLogger.d(LOG_TAG, "YTModelLoc=" + modelLoc);
            initSuccess = YTUtils.initModel(getActivity().getApplicationContext(), modelLoc);
        } else {
            WLogger.d(LOG_TAG, "use assets YTModelLoc");
            initSuccess = YTUtils.initModel(getActivity().getApplicationContext());
        }
        if (initSuccess) { //若模型加载成功
            initPreviewThread();
            sensorManager = (SensorManager) getActivity().getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (lightSensor == null) //判断设备是否有光线传感器
            {
                WLogger.e(LOG_TAG, "this phone does not have light sensor!");
                // The sensor flag on the SDK decides later in onResume, onPause and the listener
                // whether light is registered and compared.
                verifySdk.setLightSensor(false);
            } else {
                WLogger.d(LOG_TAG, "this phone has light sensor!");
                verifySdk.setLightSensor(true);
            }
        } else {
            faceVerifyStatus.setStatus(FaceVerifyStatus.Status.FINISHED);
            verifySdk.setIsFinishedVerify(true); //认证已结束
            WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "light_returnresult", "初始化模型失败", null);
            if (verifySdk.getWbFaceVerifyResultListener() != null) {
                WbFaceVerifyResult result = MiscUtils.createVerifyResult(false);
                WbFaceError error = MiscUtils.buildFaceError(verifySdk, result, null,
                        "WBFaceErrorDomainNativeProcess",
                        "41012");
                MiscUtils.applyFaceError(error, "初始化模型失败，请重试", "初始化模型失败", result, error);
                verifySdk.getWbFaceVerifyResultListener().onFinish(result);
            }
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Ends the session when the home key is pressed. It reports a 41000 user-cancel result and
     * always finishes the activity. A long press is only logged.
     */
    public static class HomeKeyListener implements HomeKeyReceiver.Listener {
        public WbCloudFaceVerifySdk verifySdk;
        public Activity activity;
        public FaceVerifyStatus faceVerifyStatus;

        @Override
        public void onHomePressed() {
            WLogger.e(LOG_TAG, "onHomePressed");
            WBAnalyticsService.trackCustomKVEvent(activity.getApplicationContext(), "light_facepage_exit_self", "点击home键返回", null);
            faceVerifyStatus.setStatus(FaceVerifyStatus.Status.FINISHED);
            verifySdk.setIsFinishedVerify(true); //认证已结束
            if (verifySdk.getWbFaceVerifyResultListener() != null) {
                WbFaceVerifyResult result = MiscUtils.createVerifyResult(false);
                WbFaceError error = MiscUtils.buildFaceError(verifySdk, result, null,
                        "WBFaceErrorDomainNativeProcess",
                        "41000");
                MiscUtils.applyFaceError(error, "用户取消",
                        "手机home键：用户验证中取消", result, error);
                verifySdk.getWbFaceVerifyResultListener().onFinish(result);
            }
            activity.finish();
        }

        @Override
        public void onHomeLongPressed() {
            WLogger.e(LOG_TAG, "onHomeLongPressed");
        }

        public HomeKeyListener(WbCloudFaceVerifySdk verifySdk, Activity activity, FaceVerifyStatus faceVerifyStatus) {
            this.verifySdk = verifySdk;
            this.activity = activity;
            this.faceVerifyStatus = faceVerifyStatus;
        }

    }


    /**
     * Registers the back-key listener, the home-key receiver, the wake lock and the light sensor.
     * It sets the PREVIEW status unless the session has already finished.
     */
    @Override
    public void onResume() {
        super.onResume();
        WLogger.d(LOG_TAG, "onResume");

        // The root view must be focusable and focused for LiveBackKeyListener to receive key
        // events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new LiveBackKeyListener(this));
        if (homeKeyReceiver != null) {
            homeKeyReceiver.register(); //注册广播接收
        }
        livenessTimeout.acquireWakeLock(getActivity().getApplicationContext());

        if (verifySdk.isLightSensor()) { //注册光线传感器
            WLogger.d(LOG_TAG, "register light listener");
            sensorManager.registerListener(lightSensorListener,
                    lightSensor, SensorManager.SENSOR_DELAY_UI);
            if (FaceVerifyConfig.getInstance().displayInfoInUI()) {
                lightLuxText.setText("已注册light sensorManager");
            }
        }
        FaceVerifyStatus.Status currentStatus = faceVerifyStatus.getStatus();
        if (currentStatus != null && currentStatus.equals(FaceVerifyStatus.Status.FINISHED)) {
            WLogger.e(LOG_TAG, "already finished!");
            return;
        } else {
            faceVerifyStatus.setStatus(FaceVerifyStatus.Status.PREVIEW);
        }
    }


    @Override
    public boolean isTorchNeeded() {
        return false;
    }

    @Override
    public boolean isBackBlocked() {
        return false;
    }

    /**
     * Cancels both timers, marks the detector as destroying, stops sound and, when recording is
     * used, destroys the media manager.
     */
    @Override
    public boolean finishFaceLive() {
        WLogger.i(LOG_TAG, "finished!");
        if (liveTimer != null) {
            liveTimer.cancel();
            liveTimer = null;
        }
        if (prepareTimer != null) {
            prepareTimer.cancel();
            prepareTimer = null;
        }
        faceDetector.isDestroying = true;
        stopVoice();
        if (FaceVerifyConfig.getInstance().useMediaCodec()) {
            WeMediaManager.getInstance().destroy();
        }
        return false;
    }

    /**
     * Stops sound and recording, restyles the tip and border on the UI thread, and checks the best
     * photo and video files before calling uploadFace. A missing photo fails with 41005.
     * Video-size or path problems fail through setErrorAndFail(-10) only when the SDK checks
     * video. Every path returns false.
     */
    @Override
    public boolean startUpload() {
        stopVoice();
        WLogger.i(LOG_TAG, "upload");
        if (FaceVerifyConfig.getInstance().useMediaCodec()) {
            WeMediaManager.getInstance().stop(true); //停止编码
        }

        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (FaceLiveFragment.this.isAdded()) {
                    if (verifySdk.getColorMode().equals("white")) {
                        tipText.setTextColor(getColorCompat(R.color.wbcf_sdk_base_blue));
                    } else {
                        tipText.setTextColor(getColorCompat(R.color.wbcf_white));
                    }
                    previewLayout.getHeadBorderView().setBorderColor(getResources().getColor(R.color.wbcf_sdk_base_blue));
                }
            }
        });
        WLogger.d(LOG_TAG, "checkRecordFile");
        String picPath = verifySdk.getPicPath();
        if (picPath != null) { //判断路径是否为null
            File outFile = new File(picPath);
            long length = outFile.length() / 1024;
            WLogger.d(LOG_TAG, MiscUtils.newBuilder("BestPicSize=").append(length).toString());
            if (verifySdk.isUploadVideo()) {
                String videoPath = getVideoPath();
                if (videoPath != null) {
                    verifySdk.setVideoPath(videoPath);
                    outFile = new File(videoPath);
                    length = outFile.length() / 1024;
                    WLogger.d(LOG_TAG, MiscUtils.newBuilder("VideoSize=").append(length).toString());
                    // Sizes are compared in bytes, while the logs show KB. For example, a
                    // 40,000-byte file is too small and a 3,500,000-byte file is too big. Only
                    // files from 55,000 to 3,000,000 bytes inclusive take the uploadFace(false)
                    // branch.
                    if (outFile.length() < 55 * 1000) {  //视频太小
                        WLogger.e(LOG_TAG, MiscUtils.newBuilder("REFLECTION MODE:The Record File Size is too small! outFile length=").append(outFile.length()).toString());
                        if (verifySdk.isCheckVideo()) {  //判断是否需要检测视频
                            setErrorAndFail(-10,
                                    new StringBuilder().append("MID MODE:The Record File Size is too small! outFile length=").append(outFile.length()).toString());
                            return false;
                        }
                    } else if (outFile.length() > 3000 * 1000) {  //视频过大
                        WLogger.e(LOG_TAG, MiscUtils.newBuilder("REFLECTION MODE:The Record File Size is too big! outFile length=").append(outFile.length()).toString());
                        if (verifySdk.isCheckVideo()) {
                            setErrorAndFail(-10,
                                    new StringBuilder().append("MID MODE:The Record File Size is too big! outFile length=").append(outFile.length()).toString());
                            return false;
                        }
                    } else {
                        // The in-range video path passes false to uploadFace. Unchecked size
                        // problems, a null path without checking, and no video upload all reach
                        // uploadFace(true) below.
                        uploadFace(false);
                        return false;
                    }
                } else { //视频路径为空
                    WLogger.e(LOG_TAG, "mCamera.getMediaFile is null!");
                    if (verifySdk.isCheckVideo()) {
                        setErrorAndFail(-10,
                                "The Record File Path is null!");
                        return false;
                    } else { //不检测视频时，上传一个空的视频路径
                        WLogger.e(LOG_TAG, "ignore mCamera.getMediaFile is null, upload a null file");
                    }
                }
            } else { //不需要上传视频
                WLogger.d(LOG_TAG, "no need to upload video");
            }
            uploadFace(true);
        } else { //bestImage为空
            WLogger.e(LOG_TAG, "best image is null!");
            faceCode = "41005";
            faceMsg = "PIC_FILE_IO_FAILED,best image is null!";
            faceShowMsg = getStringRes(R.string.wbcf_light_get_pic_failed);
            retryFlag = "0";
            onCameraFail("WBFaceErrorDomainNativeProcess");
        }
        return false;
    }

    /**
     * Synchronised so that the load listener's pool is not released twice. Nothing is stopped
     * until a sound has been loaded and soundId is positive.
     */
    public final void stopVoice() {
        synchronized (this) {
            if (soundPool != null && soundId > 0) {
                soundPool.stop(soundId);
                soundPool.release();
                soundPool.setOnLoadCompleteListener(null);
                soundPool = null;
            }
        }
    }

    /**
     * 用于录像完成后，上传图片和视频信息到服务器
     *
     * @param isSuccess isSuccess
     */
    public final void uploadFace(boolean isSuccess) {
        // Any earlier failure, cancel or stop has already set FINISHED, so a late upload does
        // nothing.
        if (faceVerifyStatus.getStatus().equals(FaceVerifyStatus.Status.FINISHED)) {
            WLogger.d(LOG_TAG, "On finish Step,No more works!");
            return;
        }
        WLogger.d(LOG_TAG, "startFaceUplaod!");
        WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "light_uploadpage_enter", null, null);

        String videoPath = verifySdk.getVideoPath();

        String picPath = verifySdk.getPicPath();
        MiscUtils.logDebugTriple("startFaceUplaod! upload pic path:", picPath, "livili");
        String diffScore = verifySdk.getLightDiffScore();
        // For example, a reading of 0 or no reading at all uploads "300".
        if (TextUtils.isEmpty(lightDiffLux) || lightDiffLux.equals("0")) {
            WLogger.w(LOG_TAG, "lightDiffLux is null/zero! set default value!");
            lightDiffLux = "300";
        }
        String compareType = verifySdk.getCompareType();
        boolean isDesenser = verifySdk.isDesensitizationMode();

        String URI = "api/lightdiff/facecompare";
        // "sourceImage" sends the source photo type and data with SourceCompareCallback. "none"
        // uploads only the liveness data to a separate path. Any other type uses the default
        // compare path with CompareCallback.
        if (compareType.equals("sourceImage")) {  //带源图比对
            String srcType = verifySdk.getSrcPhotoType();
            String srcStr = verifySdk.getSrcPhotoString();
            boolean isHavUsrInfo = verifySdk.isHasUserInfo();
            GetFaceCompareResultReflectMode.requestSrcExec(verifySdk.getWeOkHttp(), "api/lightdiff/facecompare", isDesenser,
                    srcType, srcStr, isSuccess, isHavUsrInfo, picPath, videoPath, uploadKey, lightDiffLux, diffScore, new SourceCompareCallback(this, picPath));
        } else {
            if (compareType.equals("none")) {  //不比对时只上传活体
                URI = "api/lightdifflive/upload";
            }
            GetFaceCompareResultReflectMode.requestExec(verifySdk.getWeOkHttp(), URI,
                    compareType, isDesenser, isSuccess, picPath, videoPath,
                    uploadKey, lightDiffLux, diffScore, new CompareCallback(this, picPath));
        }
    }

    /**
     * Shows the keep-face tip and border colour for the colour mode and plays the voice prompt. On
     * a retry it also restores the mask and brightness and restarts the preview thread. Any
     * encoding in progress is stopped.
     */
    @Override
    public boolean onPreview() {
        WLogger.i(LOG_TAG, "preview");
        tipText.setText(R.string.wbcf_light_keep_face_in);
        if (verifySdk.getColorMode().equals("white")) {
            tipText.setTextColor(getColorCompat(R.color.wbcf_sdk_base_blue));
            previewLayout.getHeadBorderView().setBorderColor(Color.parseColor("#80ffffff"));
        } else {
            tipText.setTextColor(getColorCompat(R.color.wbcf_white));
            previewLayout.getHeadBorderView().setBorderColor(Color.parseColor("#b3ffffff"));
        }
        playVoice(R.raw.wbcf_keep_face_in); //请保持面部在取景框内
        if (tryAgain) {
            previewMask.setVisibility(View.VISIBLE);
            lastLightState = -1;
            YTUtils.setAppBrightness(getActivity(), 255); //恢复成最亮
            initPreviewThread();
        }
        if (FaceVerifyConfig.getInstance().useMediaCodec()) {
            WeMediaManager.getInstance().stop(false); //停止编码
        }
        return true;
    }

    /**
     * Starts detection and a CountDownTimer(1000L, 500L). When the timer finishes, the best photo
     * is finalised and the status moves to FACELIVE. onFindFace cancels this timer if it fires
     * first.
     */
    @Override
    public boolean onLivePrepare() {
        WLogger.i(LOG_TAG, "livePrepare");
        faceDetector.startDetect();
        countingDown = true; //已检测到人脸
        tipText.setText(R.string.wbcf_face_check_ok);
        CountDownTimer temTimer = new CountDownTimer(1000L, 500L) {
            @Override
            public void onFinish() {
                faceDetector.finishBestPhoto(true);
                countingDown = false;
                tipText.setText(R.string.wbcf_in_verify);
                WLogger.d(LOG_TAG, "countDown FINISH, goning to facelive");
                faceVerifyStatus.setStatus(FaceVerifyStatus.Status.FACELIVE);
            }

            @Override
            public void onTick(long l) {
            }
        };
        temTimer.start();
        prepareTimer = temTimer;
        return false;
    }

    public final void hideMask() {
        ThreadOperate.runOnUiThread(new HideMaskTask(this));
    }

    public final void quitPreviewThread() {
        ThreadOperate.runOnUiThread(new QuitPreviewTask(this));
    }

    /**
     * Does nothing once the SDK reports the verification finished. Otherwise it restyles the UI,
     * starts recording and a RecordCountdownLogger when the codec is created, and initialises the
     * reflect engine before starting the colour mask with its state and tick listeners.
     */
    @Override
    public boolean startFaceLive() {
        WLogger.i(LOG_TAG, "facelive");
        if (verifySdk.isFinishedVerify()) {
            return false;
        }
        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (verifySdk.getColorMode().equals("white")) {
                    tipText.setTextColor(getColorCompat(R.color.wbcf_sdk_base_blue));
                } else {
                    tipText.setTextColor(getColorCompat(R.color.wbcf_white));
                }
                previewLayout.getHeadBorderView().setBorderColor(0xb3ffffff); //白色,70%透明度
            }
        });
        if (FaceVerifyConfig.getInstance().useMediaCodec() && getActivity() != null) {
            boolean isEncodeInited = WeMediaManager.getInstance().createMediaCodec(getActivity().getApplicationContext(), cameraId, previewHeight, previewWidth);
            if (isEncodeInited) {
                WeMediaManager.getInstance().start();
                CountDownTimer temTimer = new RecordCountdownLogger(this, 2000L, 1000L);
                temTimer.start();
                liveTimer = temTimer;
            } else {
                WLogger.e(LOG_TAG, "createMediaCodec failed, not record");
            }
        }
        WLogger.e(LOG_TAG, "startFaceLive");
        YoutuFaceReflect.getInstance().FRInit(true);
        previewMask.startChangeColor(new PreviewMaskStateListener(this), new PreviewTickCallback(this));
        return true;
    }

    /**
     * Cancels the prepare timer, ends any best-photo capture in progress with false, and deletes
     * the previous best photo file. It then clears the path so that a new photo must be taken.
     */
    @Override
    public boolean onFindFace() {
        WLogger.i("livili", "findFace");
        if (prepareTimer != null) {
            prepareTimer.cancel();
            prepareTimer = null;
        }
        if (countingDown) {
            WLogger.d(LOG_TAG, "已经开始拿最佳照片了，赶紧结束");
            faceDetector.finishBestPhoto(false);
            countingDown = false;
        }
        WLogger.i(LOG_TAG, MiscUtils.newBuilder("old best pic path：").append(verifySdk.getPicPath()).toString());
        if (verifySdk.getPicPath() != null) { //删掉上一次的最佳照片
            String bestPath = verifySdk.getPicPath();
            if (!TextUtils.isEmpty(bestPath)) {
                File oldBestFile = new File(bestPath);
                if (oldBestFile.exists()) {
                    if (!oldBestFile.delete()) {
                        WLogger.e("livili", "oldBest file detele failed!");
                    } else {
                        WLogger.d("livili", "oldBest file detele!");
                    }

                }
            }
            verifySdk.setPicPath(null);
        }
        return false;
    }

    /**
     * Reports a 41007 face-detection timeout to the listener and finishes the activity, without
     * opening the result fragment.
     */
    @Override
    public boolean onOutOfTime() {
        WLogger.d(LOG_TAG, "outOfTime");
        verifySdk.setIsFinishedVerify(true); //认证已结束
        if (verifySdk.getWbFaceVerifyResultListener() != null) {
            WbFaceVerifyResult result = MiscUtils.createVerifyResult(false);
            result.setOrderNo(verifySdk.getOrderNo());
            result.setSign(sign);
            WbFaceError error = new WbFaceError();
            error.setDomain("WBFaceErrorDomainNativeProcess");
            error.setCode("41007");
            error.setDesc("人脸在框检测超时");
            error.setReason("预检测人脸超时");
            result.setError(error);
            verifySdk.getWbFaceVerifyResultListener().onFinish(result);
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
        return false;
    }

    @Override
    public boolean shouldInterrupt() {
        return false;
    }

    /**
     * Reports 41010 to the listener and finishes the activity.
     */
    @Override
    public boolean onRiskLimitExceeded() {
        verifySdk.setIsFinishedVerify(true); //认证已结束
        if (verifySdk.getWbFaceVerifyResultListener() != null) {
            WbFaceVerifyResult result = MiscUtils.createVerifyResult(false);
            WbFaceError error = MiscUtils.buildFaceError(verifySdk, result, null,
                    "WBFaceErrorDomainNativeProcess",
                    "41010");
            MiscUtils.applyFaceError(error, "风险控制超出次数",
                    "风险控制超出次数", result, error);
            verifySdk.getWbFaceVerifyResultListener().onFinish(result);
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
        return false;
    }

    /**
     * Returns 0 when the fragment is not attached, which as a colour is fully transparent black.
     */
    public final int getColorCompat(int id) {
        if (isAdded()) {  //fragment没有attach到Activity时不能调用getResources
            return getResources().getColor(id);
        } else {
            WLogger.e(LOG_TAG, "the faceRecordFragment is not attached to Activity");
            return 0;
        }
    }

    public final String getStringRes(int id) {
        if (isAdded()) {  //fragment没有attach到Activity时不能调用getResources
            return getResources().getString(id);
        } else {
            WLogger.e(LOG_TAG, "the faceRecordFragment is not attached to Activity");
            return "";
        }
    }

    /**
     * Any value other than VISIBLE, including INVISIBLE, hides the tip with GONE. The change is
     * posted so that the sensor thread can call this.
     */
    public final void setBottomTipVisible(final int visiblity) {
        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visiblity == View.VISIBLE) {
                    bottomTipLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomTipLayout.setVisibility(View.GONE);
                }
            }
        });
    }

}
