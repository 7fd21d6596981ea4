/*
 * Runs one on-device face liveness session inside a fragment. It opens the front camera and feeds
 * preview frames to a FaceDetector and an H.264 recorder. It reacts to step callbacks from its
 * FaceVerifyStatus (preview, find face, prepare, active detect, upload, finish), then uploads the
 * best picture and optional video for a server verdict. The step and action callbacks start and
 * cancel countdown timers that replay voice prompts. Results go either to a result page through
 * FaceVerifyActivity or straight to the SDK's result listener, after which the activity finishes.
 * The FINISHED step is the shared state that stops frame analysis, uploads and camera starts.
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
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Predicates;
import com.tencent.youtufacelive.tools.YTUtils;
import com.webank.facelight.R;
import com.webank.facelight.Request.GetFaceActiveCompareType;
import com.webank.facelight.Request.GetFaceCompareResultMidMode;
import com.webank.facelight.Request.Param;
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
import com.webank.facelight.ui.component.RetryDialog;
import com.webank.facelight.ui.component.PreviewFrameLayout;
import com.webank.facelight.wbanalytics.WBAnalyticsService;
import com.webank.mbank.wecamera.WeCameraBuilder;
import com.webank.mbank.wecamera.config.CameraConfig;
import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.config.feature.ScaleType;
import com.webank.mbank.wecamera.error.CameraException;
import com.webank.mbank.wecamera.view.WeCameraView;
import com.webank.mbank.wehttp.BaseCallback;
import com.webank.mbank.wehttp.WeReq;
import com.webank.normal.thread.ThreadOperate;
import com.webank.normal.tools.WLogger;
import com.webank.record.WeMediaManager;
import com.webank.record.h264.Util;

import sdk.core.camera.base.CameraListener;
import lib.face.camera.core.FrontCameraHelper;
import sdk.core.camera.base.CameraSession;
import camera.device.CameraContext;
import camera.device.CameraDevice;
import camera.device.v1.CameraParaOperator;
import camera.device.v1.V1CameraDeviceFactory;
import camera.device.v1.V1CameraState;
import camera.error.ErrorListener;
import camera.feature.selector.PrioritySelector;
import brilanix.log.Logger2;
import brilanix.preview.FrameListener;
import brilanix.preview.PreviewFrame;
import app.face.detect.CountDownTimer;
import app.face.detect.FaceDetector;
import app.face.detect.ScreenWakeLock;
import sdk.core.face.detect.ServiceRegistry;
import app.evretro.callback.MaskRectProvider;
import app.evretro.callback.RecordBackKeyListener;
import app.evretro.callback.RecordCountdown;
import app.evretro.callback.RecordNoFaceListener;
import app.evretro.callback.ShowRetryDialogTask;
import app.evretro.callback.SwitchCameraClickListener;
import sdk.core.face.ui.feature.AutoFocus;
import sdk.core.face.ui.feature.ContinuousFocus;
import sdk.core.face.ui.feature.TorchOff;
import sdk.core.face.ui.feature.TorchOn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements the step and action callbacks that its own FaceVerifyStatus invokes. It also
 * implements MaskRectProvider, whose three methods forward to the preview layout's head-border
 * geometry. Most state sits in public fields, which helper callbacks such as RecordNoFaceListener,
 * RecordCountdown, SwitchCameraClickListener and ShowRetryDialogTask reach through the instance
 * passed to them.
 */
public class FaceRecordFragment extends BaseFaceFragment implements FaceVerifyStatus.StepListener, FaceVerifyStatus.ActionListener, MaskRectProvider {
    /**
     * Two minutes (120 * 1000 = 120000 ms); the screen wake lock acquired in onResume is built
     * with this limit.
     */
    static final int MAX_OPERATE_TIMEOUT_THERSHOLD = 120 * 1000;

    /**
     * Preview size in pixels, set in onCameraOpened from the chosen preview size; both stay 0
     * until the camera opens, yet frame analysis, recorder setup and yuvToBitmap all read them.
     */
    public int    previewWidth;
    public int    previewHeight;
    /**
     * sign, liveRate and similarity come from the upload response and are copied into the result
     * bundle or result object; displayMsg is the user-facing text used for failures in the
     * WBFaceErrorDomainNativeProcess domain.
     */
    public String sign       = null;
    public String displayMsg = null;
    /**
     * Retry flag sent with failures as a string: it starts at "1", every local failure path here
     * sets it to "0", and an upload response replaces it whenever the response carries a retry
     * value.
     */
    public String isRetry    = "1";
    /**
     * Set true by handleResultState for any code other than -1, -2 or -10, including the 0 posted
     * by onPreviewStarted; after that, camera errors are reported as restart errors.
     */
    public boolean cameraRestarted = false;

    public WbCloudFaceVerifySdk mWbCloudFaceVerifySdk;
    public FaceDetector         mFaceDetector;
    /**
     * Created in onCreate with this fragment as both step and action listener; its current step
     * gates frame analysis, uploads, camera start and the timers.
     */
    public FaceVerifyStatus mFaceVerifyStatus;
    public PreviewFrameLayout previewFrameLayout;
    public TextView    textPercent;
    public TextView    tvCommand;
    public View        tipTextView;
    public HeadBorderView headBorderView;
    public int            cameraFacingType;
    public int            cameraOrientation;
    public HomeKeyReceiver mHomeKeyReceiver;   //用户home监听
    public RetryDialog     loadingDialog;
    public Bundle          resultBundle = new Bundle();
    /**
     * True from startActPrepare until its 500 ms countdown ends, while the detector is collecting
     * a best photo; startFindFace reads it to abandon that collection.
     */
    public boolean mFinishedBestPhoto          = false;
    /**
     * Countdown handles. mCDTime, mCDShakeHead and mCDOpenMouth replay action prompts,
     * mCDActPrepare ends the prepare step, mCDLoadingGif delays the upload and mCDRecordTimer runs
     * alongside recording. Each handle is set to null after cancel, so a second cancel finds null
     * and skips it.
     */
    public CountDownTimer mCDTime, mCDShakeHead, mCDOpenMouth, mCDLoadingGif, mCDRecordTimer, mCDActPrepare;//倒计时

    /**
     * Pool and sample id of the most recent voice prompt; playVoice replaces both on every call,
     * and stopAllCountDowns stops and releases the current pool.
     */
    public SoundPool soundPool;
    public int       soundId;
    public ImageView               ivBack;
    public ImageView               ivCamChange;
    /**
     * Output path of the H.264 recording, read from WeMediaManager when the camera opens and only
     * when MediaCodec recording is enabled; otherwise it stays null.
     */
    public String          h264Path;
    public ScreenWakeLock  mOutOfTimeScreenOnTimer = new ScreenWakeLock(MAX_OPERATE_TIMEOUT_THERSHOLD);//超时结束屏幕常亮
    /**
     * A single worker thread, so recorder frames reach WeMediaManager one at a time and in arrival
     * order, off the camera callback thread.
     */
    public ExecutorService executorService         = Executors.newSingleThreadExecutor();
    /**
     * Camera id from the opened V1 camera state; it is 0 until onCameraOpened runs and is passed
     * to createMediaCodec when recording starts.
     */
    public int             cameraId = 0;
    /**
     * faceCode and faceMsg describe the outcome sent to the result page or listener: "0" for
     * server success, 4xxxx codes for local failures, 51100 for an upload network failure and
     * 51200 for an empty server reply.
     */
    public String faceCode;
    public String faceMsg;
    public String liveRate;
    public String similarity;

    /**
     * Read from the "isTryAgain" argument in onCreate; when true, startPreview restores full
     * screen, hides the blurred last frame and fetches the action types again.
     */
    public boolean isTryAgain;

    public WeCameraView cameraView;
    public CameraSession cameraInstance;
    public CameraListener     mCameraListener;
    public FrontCameraHelper  frontCameraHelper;
    /**
     * Set after the first frame seen in the UPLOAD step has been turned into the blurred backdrop;
     * nothing here resets it, so showLastPic runs at most once per fragment instance.
     */
    public boolean lastPicShown;

    //统一定义结果
    public class StepResult {
        public int    code;
        public String message;

        StepResult() {
            code = 0;
            message = null;
        }
    }

    /**
     * One shared instance; reportResult and onPreviewStarted overwrite it before passing it to
     * handleResultState, so it only reflects the latest report.
     */
    public StepResult resultState = new StepResult();

    @Override
    public void initViews() {
        WLogger.d("FaceRecordFragment", "setFragmentView");
        addContentView(R.layout.wbcf_face_record_layout);
        hideTitleBar();
        findClickableView(R.id.wbcf_back_rl);
        previewFrameLayout = (PreviewFrameLayout) findView(R.id.mid_previewLayout);

        if (FaceVerifyConfig.getInstance().displayInfoInUI()) {
            previewFrameLayout.getHeadBorderView().setDisplayInfo(true);
        }

        headBorderView = previewFrameLayout.getHeadBorderView();
        headBorderView.setCircleColor(Color.parseColor("#ffffff"));
        // Fixes the preview frame at a 4:3 aspect ratio (about 1.333).
        previewFrameLayout.setAspectRatio((double) 4 / (double) 3);
        textPercent = (TextView) findView(R.id.wbcf_act_percent_tv);

        tipTextView = (View) findView(R.id.mid_tipHeight);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tipTextView.getLayoutParams();
        int left = tipTextView.getLeft();
        // Moves the tip's top margin to 89% of the head border's top. A border top of 400 px gives
        // reduce = (int)(400 * 0.11) = 44 and a final top of 356. The left, right and bottom
        // margins reuse the view's current edge positions.
        int top = previewFrameLayout.getHeadBorderView().getBorderRect(getActivity()).top;
        WLogger.d("FaceRecordFragment", "origin top=" + top);
        int reduce = (int) (top * 0.11f);
        top = top - reduce;
        WLogger.d("FaceRecordFragment", "distance=" + reduce + "; final top=" + top);
        int right = tipTextView.getRight();
        int bottom = tipTextView.getBottom();
        params.setMargins(left, top, right, bottom);
        tipTextView.setLayoutParams(params);
        tvCommand = (TextView) findView(R.id.mid_face_command);
        ivBack = (ImageView) findView(R.id.wbcf_back_iv);
        ivCamChange = (ImageView) findView(R.id.wbcf_change_cam_facing);
        // The switch-camera button appears only when the SDK allows switching; its click handler
        // receives this fragment.
        if (mWbCloudFaceVerifySdk.getCamSwitch()) {
            ivCamChange.setVisibility(View.VISIBLE);
            ivCamChange.setOnClickListener(new SwitchCameraClickListener(this));
        } else {
            ivCamChange.setVisibility(View.GONE);
        }

        // The "white" colour mode sets a white mask and tints a mutated copy of the back icon
        // dark, so the drawable's shared state keeps its original colour.
        if (mWbCloudFaceVerifySdk.getColorMode().equals("white")) {
            previewFrameLayout.getHeadBorderView().setMaskColor(getColorRes(R.color.wbcf_white));
            Drawable backIcon = DrawableCompat.wrap(ContextCompat.getDrawable(getActivity(), R.mipmap.wbcf_back)).mutate();
            DrawableCompat.setTint(backIcon, getColorRes(R.color.wbcf_black_text));
            ivBack.setImageDrawable(backIcon);
        }
        WeMediaManager.getInstance().init(getActivity().getApplicationContext());
        cameraView = previewFrameLayout.getCameraView();
        // Clears any earlier report before a new camera session can post one.
        resultState.code = 0;
        resultState.message = null;

        //初始化FaceDetection对象
        RecordNoFaceListener noFaceListener = new RecordNoFaceListener(this);
        // The detector gets the shared status object and this fragment as its live view, plus a
        // RecordNoFaceListener bound to this fragment.
        mFaceDetector = new FaceDetector(getActivity().getApplicationContext(), noFaceListener);
        mFaceDetector.verifyStatus = mFaceVerifyStatus;
        mFaceDetector.faceLiveView = this;
        mFaceDetector.liveChecker.DoDetectionInit();

        // initCamera only builds the session and registers listeners; onStart is what starts the
        // camera.
        initCamera(CameraFacing.FRONT);

        // Built after initCamera because it takes the cameraInstance that initCamera assigns.
        frontCameraHelper = new FrontCameraHelper(CameraFacing.FRONT, cameraInstance);
    }

    /**
     * Decides what to upload once recording has stopped. Without a best picture it fails locally
     * with 41005. When video upload is off, or the video path is missing or out of range and
     * isCheckVideo() is false, it still uploads with hasVideo true. When isCheckVideo() is true, a
     * video problem becomes a -10 report instead. Only a video from 55000 to 3500000 bytes
     * inclusive is uploaded with hasVideo false.
     */
    public final void checkRecordFile() {
        WLogger.d("FaceRecordFragment", "checkRecordFile");
        String imagePath = mWbCloudFaceVerifySdk.getPicPath();
        if (null != imagePath) {
            File bestPicFile = new File(imagePath);
            WLogger.d("FaceRecordFragment", "BestPicSize=" + (bestPicFile.length() / 1024));
            if (mWbCloudFaceVerifySdk.isUploadVideo()) {
                String videoPath = h264Path;
                WLogger.d("FaceRecordFragment", "videoPath=" + videoPath);
                if (null != videoPath) {
                    mWbCloudFaceVerifySdk.setVideoPath(videoPath);

                    File virdeoFile = new File(videoPath);
                    WLogger.d("FaceRecordFragment", "checkRecordFile VideoSize=" + (virdeoFile.length() / 1024));

                    // Sizes are in bytes: more than 3500000 (about 3418 in the KB log above)
                    // counts as too big, so a 3600000-byte file takes this branch.
                    if (virdeoFile.length() > 3500000L) {
                        WLogger.e("FaceRecordFragment", "The Record File Size is too Big! outFile length=" + virdeoFile.length());
                        if (mWbCloudFaceVerifySdk.isCheckVideo()) {
                            reportResult(-10,
                                    "The Record File Size is too Big! outFile length=" + virdeoFile.length());
                        } else {
                            startFaceUpload(true);
                        }
                        return;
                    }

                    // Fewer than 55000 bytes (about 53 KB) counts as too small; a file of exactly
                    // 55000 bytes passes.
                    if (virdeoFile.length() < 55000L) {
                        WLogger.e("FaceRecordFragment", "MID MODE:The Record File Size is too small! outFile length=" + virdeoFile.length());
                        if (mWbCloudFaceVerifySdk.isCheckVideo()) {
                            reportResult(-10,
                                    "MID MODE:The Record File Size is too small! outFile length=" + virdeoFile.length());
                        } else {
                            startFaceUpload(true);
                        }
                        return;
                    }
                    startFaceUpload(false);
                    return;
                } else {
                    WLogger.e("FaceRecordFragment", "mCamera.getMediaFile is null!");
                    if (mWbCloudFaceVerifySdk.isCheckVideo()){
                        reportResult(-10, "The Record File Path is null!");
                    }else{
                        WLogger.e("FaceRecordFragment", "ignore mCamera.getMediaFile is null, upload a null file");
                        startFaceUpload(true);
                    }

                    return;
                }
            } else {
                WLogger.e("FaceRecordFragment", "no need record, upload a null file");
                startFaceUpload(true);
                return;
            }
        } else {
            // No best picture: set a local failure with retry disabled and route it through
            // reportCameraFail, which marks the step FINISHED and posts the fail page to the UI
            // thread.
            WLogger.e("FaceRecordFragment", "best image is null!");
            faceCode = "41005";
            faceMsg = "PIC_FILE_IO_FAILED,best image is null!";
            displayMsg = getStringRes(R.string.wbcf_light_get_pic_failed);
            isRetry = "0";
            reportCameraFail("WBFaceErrorDomainNativeProcess");
            return;
        }
    }

    @Override
    public RectF getMeteringRect() {
        return previewFrameLayout.getHeadBorderRect();
    }

    @Override
    public RectF getMappedRect(Rect source) {
        return previewFrameLayout.mapRect(source);
    }

    @Override
    public void setHeadBorderRect(RectF rectF) {
        previewFrameLayout.getHeadBorderView().setFaceRect(rectF);
    }

    @Override
    public boolean startPreview() {
        WLogger.i("FaceRecordFragment", "=================start preview======================");
        if (isTryAgain) {
            setFullScreen();
            previewFrameLayout.hideBlurImage();
        }
        // Only drops the reference; the dialog itself is not dismissed here.
        if (null != loadingDialog) {
            loadingDialog = null;
        }
        if (mWbCloudFaceVerifySdk.getColorMode().equals("white")) {
            tvCommand.setTextColor(getColorRes(R.color.wbcf_sdk_base_blue));
            headBorderView.setBorderColor(Color.parseColor("#80ffffff"));
        } else {
            tvCommand.setTextColor(getColorRes(R.color.wbcf_white));
            headBorderView.setBorderColor(Color.parseColor("#b3ffffff"));
        }
        tvCommand.setText(R.string.wbcf_keep_face_in);
        playVoice(R.raw.wbcf_keep_face_in);
        // Action types are fetched fresh when there is no server compare ("none") or on a retry.
        // Otherwise the types obtained at login are kept, and only a missing value triggers a
        // fetch with true, which sends desensitization "1".
        if (mWbCloudFaceVerifySdk.getCompareType().equals("none") || isTryAgain) {
            // 如果是再试一次，重新获取activeType
            // 非云端比对，动作活体的获取
            requestActiveType(false);
        } else {
            if (null == mWbCloudFaceVerifySdk.getActivityTypes()) {
                WLogger.d("FaceRecordFragment", "Oops! Login didnt get activeTypes!Try again!");
                requestActiveType(true);
            }
            WLogger.d("FaceRecordFragment", "Already Has activeTypes!" + "mWbCloudFaceVerifySdk.getActivityTypes() =" + mWbCloudFaceVerifySdk.getActivityTypes());
        }

        // stop(false) ends a recording still running from a previous attempt; stopAndUpload is the
        // only place here that calls stop(true).
        if (FaceVerifyConfig.getInstance().useMediaCodec()) {
            WeMediaManager.getInstance().stop(false);
            WLogger.i("FaceRecordFragment", "=================PREVIEW end record======================");
        }
        return true;
    }

    @Override
    public boolean shouldSkipPreview() {
        return false;
    }

    @Override
    public boolean startActPrepare() {
        WLogger.i("FaceRecordFragment", "actPrepare");
        mFaceDetector.startDetect();
        mFinishedBestPhoto = true;
        tvCommand.setText(R.string.wbcf_keep_face_in);

        mCDActPrepare = new CountDownTimer(500, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                mFaceDetector.finishBestPhoto(true);
                mFinishedBestPhoto = false;
                WLogger.d("FaceRecordFragment", "countDown FINISH, goning to ACTIVEDETECT");
                mFaceVerifyStatus.setCurrentStep(FaceVerifyStatus.Step.ACTIVEDETECT);
            }
        }.start2();
        return false;
    }

    @Override
    public boolean shouldSkipStep() {
        return false;
    }

    @Override
    public boolean startFindFace() {
        WLogger.i("FaceRecordFragment", "=================start findFace======================");
        if (mCDActPrepare != null) {
            mCDActPrepare.cancel();
            mCDActPrepare = null;
        }
        if (mFinishedBestPhoto) {
            WLogger.d("FaceRecordFragment", "已经开始拿最佳照片了，赶紧结束");
            mFaceDetector.finishBestPhoto(false);
            mFinishedBestPhoto = false;
        }
        String oldBestPicPath = mWbCloudFaceVerifySdk.getPicPath();
        WLogger.i("FaceRecordFragment", "old best pic path：" + oldBestPicPath);
        if (mWbCloudFaceVerifySdk.getPicPath() != null) {
            String bPath = mWbCloudFaceVerifySdk.getPicPath();
            if (!TextUtils.isEmpty(bPath)) {
                File f = new File(bPath);
                if (f.exists()) {
                    boolean result = f.delete();
                    if (!result) {
                        WLogger.e("FaceRecordFragment", "oldBest file detele failed!");
                    } else {
                        WLogger.d("FaceRecordFragment", "oldBest file detele!");
                    }
                }
            }
            // The path is cleared even if the delete failed, so checkRecordFile reports 41005
            // unless a new best picture is stored first.
            mWbCloudFaceVerifySdk.setPicPath(null);
        }

        mWbCloudFaceVerifySdk.setReset(false);
        return false;
    }

    @Override
    public void setMessage(final String msg) {
        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textPercent.setText(msg);
            }
        });
    }

    @Override
    public void setColor(final int color) {
        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvCommand.setTextColor(color);
            }
        });
    }

    @Override
    public void setProgress(final int progress) {
        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                previewFrameLayout.getHeadBorderView().setBorderColor(progress);
            }
        });
    }

    @Override
    public void setTip(final String tip) {
    }

    @Override
    public void setTextRes(final int resId) {
        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvCommand.setText(resId);
            }
        });
    }

    @Override
    public boolean startBlink() {
        if (mCDShakeHead != null) {
            mCDShakeHead.cancel();
            mCDShakeHead = null;
        }
        if (mCDOpenMouth != null) {
            mCDOpenMouth.cancel();
            mCDOpenMouth = null;
        }
        WLogger.i("FaceRecordFragment", "wbcf_blinking");
        tvCommand.setText(R.string.wbcf_blink);
        mCDTime = new CountDownTimer(15000, 3000) {

            @Override
            public void onTick(long millisUntilFinished) {
                playVoice(R.raw.wbcf_blinking);
            }

            @Override
            public void onFinish() {
            }
        }.start2();
        return false;
    }

    @Override
    public boolean shouldSkipAction() {
        return false;
    }

    @Override
    public boolean startShakeHead() {
        if (mCDTime != null) {
            mCDTime.cancel();
            mCDTime = null;
        }
        if (mCDOpenMouth != null) {
            mCDOpenMouth.cancel();
            mCDOpenMouth = null;
        }
        WLogger.i("FaceRecordFragment", "shakeHead");
        tvCommand.setText(R.string.wbcf_shake_head);
        mCDShakeHead = new CountDownTimer(15000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
                playVoice(R.raw.wbcf_shake_head);
            }

            @Override
            public void onFinish() {
            }
        }.start2();
        return false;
    }

    @Override
    public boolean startOpenMouth() {
        if (mCDTime != null) {
            mCDTime.cancel();
            mCDTime = null;
        }
        if (mCDShakeHead != null) {
            mCDShakeHead.cancel();
            mCDShakeHead = null;
        }
        WLogger.i("FaceRecordFragment", "openMouth");
        tvCommand.setText(R.string.wbcf_open_mouth);

        mCDOpenMouth = new CountDownTimer(15000, 3000) {

            @Override
            public void onTick(long millisUntilFinished) {
                playVoice(R.raw.wbcf_open_mouth);
            }

            @Override
            public void onFinish() {
            }
        }.start2();

        return false;
    }

    @Override
    public boolean onActiveDetectStart() {
        WLogger.i("FaceRecordFragment", "=================start activeDetect======================");
        mFaceVerifyStatus.setInActiveDetect(true);
        if (FaceVerifyConfig.getInstance().useMediaCodec() && null != getActivity()) {
            // The codec is sized from the preview size stored in onCameraOpened. If creation
            // fails, detection goes on without recording; checkRecordFile later measures whatever
            // sits at h264Path, and a missing file has length 0, so it counts as too small.
            boolean res = WeMediaManager.getInstance().createMediaCodec(getActivity().getApplicationContext(), cameraId, getPreviewWidth(), getPreviewHeight());
            if (res) {
                WeMediaManager.getInstance().start();
                // RecordCountdown gets this fragment and a 2000/1000 schedule; onVerifyFinished,
                // stopFaceRecording and onStop cancel it.
                mCDRecordTimer = new RecordCountdown(this, 2000L, 1000L);
                mCDRecordTimer.start2();
                WLogger.i("youtu", "=================start record======================");
            } else {
                WLogger.e("FaceRecordFragment", "createMediaCodec failed, not record");
            }

        }
        // stopAllCountDowns leaves mCDRecordTimer alone, so the record timer just started keeps
        // running.
        stopAllCountDowns();
        headBorderView.setBorderColor(Color.parseColor("#409eff"));
        // Copies the action types fetched by requestActiveType, or set at login, into the status
        // before asking for the first action.
        mFaceVerifyStatus.setActivityTypes(mWbCloudFaceVerifySdk.getActivityTypes());
        mFaceVerifyStatus.startNextAction();
        return false;
    }

    @Override
    public boolean stopAndUpload() {
        stopAllCountDowns();

        WLogger.i("FaceRecordFragment", "upload");
        if (FaceVerifyConfig.getInstance().useMediaCodec()) {
            WeMediaManager.getInstance().stop(true);
            WLogger.i("FaceRecordFragment", "=================upload end record======================");
        }
        mCDLoadingGif = new CountDownTimer(500, 500) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                WLogger.i("youtu", "=================start upload======================");
                // The UI changes go through runOnUiThread, while checkRecordFile runs directly on
                // whatever thread delivers onFinish.
                ThreadOperate.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setBorderBlue();
                        tvCommand.setText("验证中");
                        if (mWbCloudFaceVerifySdk.getColorMode().equals("white")) {
                            tvCommand.setTextColor(getColorRes(R.color.wbcf_sdk_base_blue));
                        } else {
                            tvCommand.setTextColor(getColorRes(R.color.wbcf_white));
                        }
                    }
                });

                checkRecordFile();
            }
        }.start2();
        return false;
    }

    @Override
    public boolean onOutOfTime() {
        WLogger.d("FaceRecordFragment", "outOfTime");
        mWbCloudFaceVerifySdk.setIsFinishedVerify(true);
        if (mFaceVerifyStatus.isInActiveDetect()) {
            WLogger.d("FaceRecordFragment", "ActiveDetect outOfTime");
            if (mWbCloudFaceVerifySdk.getWbFaceVerifyResultListener() != null) {
                WbFaceVerifyResult wbFaceVerifyResult = new WbFaceVerifyResult();
                wbFaceVerifyResult.setIsSuccess(false);
                wbFaceVerifyResult.setOrderNo(mWbCloudFaceVerifySdk.getOrderNo());
                wbFaceVerifyResult.setSign(sign);
                WbFaceError faceError = new WbFaceError();
                faceError.setDomain("WBFaceErrorDomainNativeProcess");
                faceError.setCode("41008");
                faceError.setDesc("动作检测检测超时");
                faceError.setReason("动作检测超时");
                wbFaceVerifyResult.setError(faceError);
                mWbCloudFaceVerifySdk.getWbFaceVerifyResultListener().onFinish(wbFaceVerifyResult);
            }
        } else {
            WLogger.d("FaceRecordFragment", "FindFace outOfTime");
            if (mWbCloudFaceVerifySdk.getWbFaceVerifyResultListener() != null) {
                WbFaceVerifyResult wbFaceVerifyResult = new WbFaceVerifyResult();
                wbFaceVerifyResult.setIsSuccess(false);
                wbFaceVerifyResult.setOrderNo(mWbCloudFaceVerifySdk.getOrderNo());
                wbFaceVerifyResult.setSign(sign);
                WbFaceError faceError = new WbFaceError();
                faceError.setDomain("WBFaceErrorDomainNativeProcess");
                faceError.setCode("41007");
                faceError.setDesc("人脸在框检测超时");
                faceError.setReason("预检测人脸超时");
                wbFaceVerifyResult.setError(faceError);
                mWbCloudFaceVerifySdk.getWbFaceVerifyResultListener().onFinish(wbFaceVerifyResult);
            }
        }
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (null != getActivity()) {
            getActivity().finish();
        }
        return false;
    }

    @Override
    public boolean onRiskControlExceeded() {
        mWbCloudFaceVerifySdk.setIsFinishedVerify(true);
        if (mWbCloudFaceVerifySdk.getWbFaceVerifyResultListener() != null) {
            WbFaceVerifyResult wbFaceVerifyResult = new WbFaceVerifyResult();
            wbFaceVerifyResult.setIsSuccess(false);
            wbFaceVerifyResult.setOrderNo(mWbCloudFaceVerifySdk.getOrderNo());
            wbFaceVerifyResult.setSign(null);
            WbFaceError faceError = new WbFaceError();
            faceError.setDomain("WBFaceErrorDomainNativeProcess");
            faceError.setCode("41010");
            faceError.setDesc("风险控制超出次数");
            faceError.setReason("风险控制超出次数");
            wbFaceVerifyResult.setError(faceError);
            mWbCloudFaceVerifySdk.getWbFaceVerifyResultListener().onFinish(wbFaceVerifyResult);
        }
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (null != getActivity()) {
            getActivity().finish();
        }
        return false;
    }

    @Override
    public boolean onVerifyFinished() {
        WLogger.i("FaceRecordFragment", "finished!");
        if (mCDRecordTimer != null) {
            mCDRecordTimer.cancel();
            mCDRecordTimer = null;
        }
        if (mCDActPrepare != null) {
            mCDActPrepare.cancel();
            mCDActPrepare = null;
        }
        stopAllCountDowns();

        if (FaceVerifyConfig.getInstance().useMediaCodec()) {
            WeMediaManager.getInstance().destroy();
        }
        mFaceDetector.isDestroying = true;
        return false;
    }

    /**
     * Home-key handler set up in onCreate. It holds its own copies of the references given at
     * construction, so setting its loadingDialog to null does not change the fragment's field.
     * Pressing home cancels the session as 41000.
     */
    public static class HomeKeyListener implements HomeKeyReceiver.Listener {

        public WbCloudFaceVerifySdk mWbCloudFaceVerifySdk;
        public RetryDialog          loadingDialog;
        public Activity             activity;
        public FaceVerifyStatus mFaceVerifyStatus;

        public HomeKeyListener(WbCloudFaceVerifySdk wbCloudFaceVerifySdk, RetryDialog loadingDialog, Activity activity, FaceVerifyStatus faceVerifyStatus) {
            this.mWbCloudFaceVerifySdk = wbCloudFaceVerifySdk;
            this.loadingDialog = loadingDialog;
            this.activity = activity;
            this.mFaceVerifyStatus = faceVerifyStatus;
        }

        @Override
        public void onHomePressed() {
            WLogger.d("FaceRecordFragment", "onHomePressed");
            WBAnalyticsService.trackCustomKVEvent(activity.getApplicationContext(), "active_facepage_exit_self", "点击home键", null);
            mFaceVerifyStatus.setCurrentStep(FaceVerifyStatus.Step.FINISHED);
            mWbCloudFaceVerifySdk.setIsFinishedVerify(true);
            if (mWbCloudFaceVerifySdk.getWbFaceVerifyResultListener() != null) {
                WbFaceVerifyResult wbFaceVerifyResult = new WbFaceVerifyResult();
                wbFaceVerifyResult.setIsSuccess(false);
                wbFaceVerifyResult.setOrderNo(mWbCloudFaceVerifySdk.getOrderNo());
                wbFaceVerifyResult.setSign(null);
                WbFaceError faceError = new WbFaceError();
                faceError.setDomain("WBFaceErrorDomainNativeProcess");
                faceError.setCode("41000");
                faceError.setDesc("用户取消");
                faceError.setReason("手机home键：用户验证中取消");
                wbFaceVerifyResult.setError(faceError);
                mWbCloudFaceVerifySdk.getWbFaceVerifyResultListener().onFinish(wbFaceVerifyResult);
            }
            if (null != loadingDialog) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            activity.finish();
        }

        @Override
        public void onHomeLongPressed() {
            WLogger.e("FaceRecordFragment", "onHomeLongPressed");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WLogger.d("FaceRecordFragment", "onCreate");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isTryAgain = getArguments().getBoolean("isTryAgain");
            WLogger.d("FaceRecordFragment", "isTryAgain =" + isTryAgain);
        }
        mWbCloudFaceVerifySdk = WbCloudFaceVerifySdk.getInstance();
        mFaceVerifyStatus = new FaceVerifyStatus(this, this);

        WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "active_facepage_enter", null, null);
        mHomeKeyReceiver = new HomeKeyReceiver(getActivity().getApplicationContext());
        // Nothing earlier in onCreate assigns loadingDialog, so the listener receives its current
        // value, which is null.
        mHomeKeyReceiver.setOnHomeKeyListener(new FaceRecordFragment.HomeKeyListener(mWbCloudFaceVerifySdk, loadingDialog, getActivity(), mFaceVerifyStatus));

        boolean modelInitSuccess;
        // A configured model location takes precedence; otherwise YTUtils.initModel is called with
        // the context alone, which the log marks as the assets model.
        if (null != mWbCloudFaceVerifySdk.getYtModelLoc()) {
            WLogger.d("FaceRecordFragment", "YTModelLoc=" + mWbCloudFaceVerifySdk.getYtModelLoc());
            modelInitSuccess = YTUtils.initModel(getActivity().getApplicationContext(), mWbCloudFaceVerifySdk.getYtModelLoc());
        } else {
            WLogger.d("FaceRecordFragment", "use assets YTModelLoc");
            modelInitSuccess = YTUtils.initModel(getActivity().getApplicationContext());
        }

        if (!modelInitSuccess) {
            mFaceVerifyStatus.setCurrentStep(FaceVerifyStatus.Step.FINISHED);
            mWbCloudFaceVerifySdk.setIsFinishedVerify(true);
            WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "active_returnresult", "初始化模型失败", null);
            if (mWbCloudFaceVerifySdk.getWbFaceVerifyResultListener() != null) {
                WbFaceVerifyResult wbFaceVerifyResult = new WbFaceVerifyResult();
                wbFaceVerifyResult.setIsSuccess(false);
                wbFaceVerifyResult.setOrderNo(mWbCloudFaceVerifySdk.getOrderNo());
                wbFaceVerifyResult.setSign(null);
                WbFaceError faceError = new WbFaceError();
                faceError.setDomain("WBFaceErrorDomainNativeProcess");
                faceError.setCode("41012");
                faceError.setDesc("初始化模型失败，请重试");
                faceError.setReason("初始化模型失败");
                wbFaceVerifyResult.setError(faceError);
                mWbCloudFaceVerifySdk.getWbFaceVerifyResultListener().onFinish(wbFaceVerifyResult);
            }
            if (null != loadingDialog) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (null != getActivity()) {
                getActivity().finish();
            }
        }
    }
    /**
     * Plays the loaded sample once, at volume 1.0 on both channels, priority 1, no loop and normal
     * rate. It plays the id captured at creation, not the sampleId passed in.
     */
    public static final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
        public int soundId;

        public SoundLoadListener(int soundId) {
            super();
            this.soundId = soundId;
        }

        @Override
        public void onLoadComplete(SoundPool sp, int sampleId, int status) {
            WLogger.d("FaceRecordFragment", "PlayVoice BEGIN");
            sp.play(soundId, 1F, 1F, 1, 0, 1F);
        }
    }

    // 语音提示

    public void playVoice(int voice) {
        if (null == getActivity()) {
            return;
        }
        if (mWbCloudFaceVerifySdk.isPlayVoice()) {
            WLogger.d("FaceRecordFragment", "PlayVoice IN");
            try {
                soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 1);
                soundId = soundPool.load(getActivity().getApplicationContext(), voice, 1);
                soundPool.setOnLoadCompleteListener(new SoundLoadListener(soundId));
            } catch (Exception e) {
                e.printStackTrace();
                WLogger.e("FaceRecordFragment", "playVoice exception:" + e.getLocalizedMessage());
            }

        } else {
            WLogger.d("FaceRecordFragment", "Dont PlayVoice");
        }
    }

    // 停止所有语音与下一步动作
    public void stopFaceRecording() {
        if (mCDTime != null) {
            mCDTime.cancel();
            mCDTime = null;
        }
        if (mCDShakeHead != null) {
            mCDShakeHead.cancel();
            mCDShakeHead = null;
        }
        if (mCDOpenMouth != null) {
            mCDOpenMouth.cancel();
            mCDOpenMouth = null;
        }
        if (mCDRecordTimer != null) {
            mCDRecordTimer.cancel();
            mCDRecordTimer = null;
        }
        // By this point the three prompt handles are already null, so stopAllCountDowns only has
        // the voice pool left to release.
        stopAllCountDowns();
        if (FaceVerifyConfig.getInstance().useMediaCodec()) {
            WeMediaManager.getInstance().stop(false);
            WLogger.i("FaceRecordFragment", "=================no face end record======================");
            String oldPath = getH264Path2();
            if (null != oldPath) {
                File oldFile = new File(oldPath);
                if (oldFile.exists()) {
                    WLogger.d("FaceRecordFragment", "old video exist!");
                    boolean detCheck = oldFile.delete();
                    if (!detCheck) {
                        WLogger.e("FaceRecordFragment", "old video  detele failed!");
                    } else {
                        WLogger.d("FaceRecordFragment", "old video detele!");
                    }
                }
            }
        }

    }

    //得到colorRes

    public final int getColorRes(int redId) {
        if (this.isAdded()) {
            return this.getResources().getColor(redId);
        }
        WLogger.e("FaceRecordFragment", "the faceRecordFragment is not attached to Activity");
        return 0;
    }

    /**
     * Returns an empty string when the fragment is detached, for the same reason as getColorRes.
     */
    public final String getStringRes(int redId) {
        if (this.isAdded()) {
            return this.getResources().getString(redId);
        }
        WLogger.e("FaceRecordFragment", "the faceRecordFragment is not attached to Activity");
        return "";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WLogger.i("FaceRecordFragment", "onConfigurationChanged");
        if (cameraInstance.started) {
            cameraInstance.stop();
            cameraInstance.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        WLogger.d("FaceRecordFragment", "onResume");
        // The root view has to be focusable and focused for its key listener to receive the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new RecordBackKeyListener(this));

        if (null != mHomeKeyReceiver) {
            mHomeKeyReceiver.register();  //注册广播接受者
        }
        mOutOfTimeScreenOnTimer.acquireWakeLock(getActivity().getApplicationContext());

        FaceVerifyStatus.Step step = mFaceVerifyStatus.getCurrentStep();
        if (step != null && step.equals(FaceVerifyStatus.Step.FINISHED)) {
            WLogger.e("FaceRecordFragment", "already finished!");
        } else {
            mFaceVerifyStatus.setCurrentStep(FaceVerifyStatus.Step.PREVIEW);
        }
    }

    @Override
    public void onStop() {
        WLogger.i("FaceRecordFragment", "onStop");
        super.onStop();
        if (null != cameraInstance) {
            cameraInstance.stop();
            cameraInstance.listeners.unregister(mCameraListener);
            cameraInstance.release();
        }
        mFaceVerifyStatus.setCurrentStep(FaceVerifyStatus.Step.FINISHED);

        // 防止继续检测
        mFaceDetector.isDestroying = true;
        // Dropping faceLiveView detaches this fragment from the detector.
        mFaceDetector.faceLiveView = null;
        if (mCDRecordTimer != null) {
            mCDRecordTimer.cancel();
            mCDRecordTimer = null;
            WLogger.i("FaceRecordFragment", "recordCdt.cancel() and null");
        }
        if (mCDActPrepare != null) {
            mCDActPrepare.cancel();
            mCDActPrepare = null;
        }
        if (mCDLoadingGif != null) {
            mCDLoadingGif.cancel();
            mCDLoadingGif = null;
        }
        stopAllCountDowns();

    }

    /**
     * Cancels the three action-prompt countdowns and stops and releases the voice pool. It leaves
     * mCDRecordTimer, mCDActPrepare and mCDLoadingGif running, so callers that must stop those
     * cancel them separately.
     */
    public final void stopAllCountDowns() {
        if (null != mCDTime) {
            WLogger.d("FaceRecordFragment", "cancel blinkCdt");
            mCDTime.cancel();
            mCDTime = null;
        }


        if (null != mCDShakeHead) {
            WLogger.d("FaceRecordFragment", "cancel shakeHeadCdt");
            mCDShakeHead.cancel();
            mCDShakeHead = null;
        }


        if (null != mCDOpenMouth) {
            WLogger.d("FaceRecordFragment", "cancel openMouthCdt");
            mCDOpenMouth.cancel();
            mCDOpenMouth = null;
        }

        // The pool is released only when soundId > 0; setting soundPool to null lets a later call
        // skip this block.
        if (null != soundPool && soundId > 0) {
            WLogger.d("FaceRecordFragment", "release voice unloop");
            soundPool.stop(soundId);
            soundPool.release();
            soundPool.setOnLoadCompleteListener(null);
            soundPool = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WLogger.i("FaceRecordFragment", "onDestroy");
        stopAllCountDowns();
    }

    @Override
    public void onPause() {
        WLogger.d("FaceRecordFragment", "onPause");
        super.onPause();
        stopAllCountDowns();
        if (null != mHomeKeyReceiver) {
            mHomeKeyReceiver.unregister();          //取消注册
        }

        mOutOfTimeScreenOnTimer.releaseWakeLock();
    }

    /**
     * Sends the best picture, the video path and the hasVideo flag to the server, and shows the
     * wave animation while waiting. Both request branches wait for the wave's 1000 ms finish
     * before reading the response. Code "0" then goes to successToResultPage, and any other
     * outcome goes to faceFailToResultPage.
     */
    public final void startFaceUpload(final boolean hasVideo) {
        // A session that has already finished (home key, back, timeout, onStop) does not upload;
        // getCurrentStep() must be non-null when this runs.
        if (mFaceVerifyStatus.getCurrentStep().equals(FaceVerifyStatus.Step.FINISHED)) {
            WLogger.d("FaceRecordFragment", "On finish Step,No more works!");
            return;
        }

        WLogger.d("FaceRecordFragment", "startFaceUplaod!");
        WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "active_uploadpage_enter", null, null);

        previewFrameLayout.getDynamicWave().setVisibility(View.VISIBLE);
        //MidMode 启用动画效果
        float top = previewFrameLayout.getHeadBorderRect().top;
        float bottom = previewFrameLayout.getHeadBorderRect().bottom;
        float height = previewFrameLayout.getHeight();
        float initHeight = height - bottom;
        float endHeight = bottom - top;
        WLogger.d("FaceRecordFragment", "top=" + top + ";bottom=" + bottom + ";height=" + height + ";init=" + initHeight + ";end =" + endHeight);
        previewFrameLayout.getDynamicWave().setInitHeight(initHeight);
        previewFrameLayout.getDynamicWave().setEndHeight(endHeight);
        previewFrameLayout.getDynamicWave().startWave(5000, 0.6f);
        final String picPath = mWbCloudFaceVerifySdk.getPicPath();
        final String videoPath = mWbCloudFaceVerifySdk.getVideoPath();
        final String comparetype = mWbCloudFaceVerifySdk.getCompareType();
        final String acttype = mWbCloudFaceVerifySdk.getActivityTypes();
        final boolean isDesensitization = mWbCloudFaceVerifySdk.isDesensitizationMode();
        // The liveImage flag sent with the request is 1 when the best picture path contains
        // "LIVE", otherwise 0; getPicPath() must be non-null here, which checkRecordFile checks
        // before calling.
        String liveImage = ";liveImage=0;";
        if (mWbCloudFaceVerifySdk.getPicPath().contains("LIVE")) {
            liveImage = ";liveImage=1;";
        }

        // Compare type "sourceImage" sends the caller-supplied source photo (type and string from
        // the SDK) together with the user-info flag; the other compare types use requestExec
        // below.
        if (comparetype.equals("sourceImage")) {
            final String srcPhotoType = mWbCloudFaceVerifySdk.getSrcPhotoType();
            final String srcPhotoString = mWbCloudFaceVerifySdk.getSrcPhotoString();
            boolean isHasUserInfo = mWbCloudFaceVerifySdk.isHasUserInfo();
            GetFaceCompareResultMidMode.requestSrcExec(mWbCloudFaceVerifySdk.getWeOkHttp(), "api/middle/facecompare", isDesensitization, srcPhotoType, srcPhotoString, hasVideo, isHasUserInfo, videoPath, picPath, acttype,
                    liveImage, new WeReq.WeCallback<GetFaceCompareResultMidMode.GetResultMidModeResponse>() {
                        @Override
                        public void onStart(WeReq req) {
                        }

                        @Override
                        public void onSuccess(WeReq req, final GetFaceCompareResultMidMode.GetResultMidModeResponse resultResponse) {
                            previewFrameLayout.getDynamicWave().finishWave(1000, new DynamicWave.WaveFinishListener() {
                                    @Override
                                    public void onWaveFinished() {
                                        // Server reply handling: code "0" is success. A non-zero
                                        // code, a null code (set to 51200), a null result (sign
                                        // cleared) or a null response (51200 with a fixed message)
                                        // goes to the fail page in the compare-server domain.
                                        // Missing scores in a present result become a placeholder
                                        // text.
                                        if (null != resultResponse) {
                                            GetFaceCompareResultMidMode.Result faceResultData = (GetFaceCompareResultMidMode.Result) resultResponse.result;
                                            faceCode = resultResponse.code;
                                            faceMsg = resultResponse.msg;
                                            if (null != faceResultData) {
                                                WLogger.i("FaceRecordFragment", "Mid Mode upload  faceCode=" + faceCode + "; faceMsg=" + faceMsg + "; sign=" + faceResultData.sign + "; retry=" + faceResultData.retry);
                                                sign = faceResultData.sign;
                                                liveRate = faceResultData.liveRate;
                                                similarity = faceResultData.similarity;
                                                if (liveRate == null)
                                                    liveRate = "分数为空";
                                                if (similarity == null)
                                                    similarity = "分数为空";
                                                // The server's retry value replaces the local one
                                                // only when it is present.
                                                if (faceResultData.retry != null) {
                                                    isRetry = faceResultData.retry;
                                                }

                                                if (faceCode != null) {
                                                    if (faceCode.equals("0")) {
                                                        WLogger.i("FaceRecordFragment", "Mid Mode verify success");
                                                        successToResultPage(picPath);
                                                    } else {
                                                        WLogger.i("FaceRecordFragment", "mid Mode verify failed!");
                                                        faceFailToResultPage("WBFaceErrorDomainCompareServer");
                                                    }
                                                } else {
                                                    WLogger.e("FaceRecordFragment", "Mid Mode upload failed! faceCode is null!");
                                                    faceCode = "51200";
                                                    faceFailToResultPage("WBFaceErrorDomainCompareServer");
                                                }
                                            } else {
                                                WLogger.e("FaceRecordFragment", "Mid Mode upload failed! result is null! baseResponse.code:" + resultResponse.code + "; baseResponse.msg:" + resultResponse.msg);
                                                sign = null;
                                                faceFailToResultPage("WBFaceErrorDomainCompareServer");

                                            }
                                        } else {
                                            WLogger.i("FaceRecordFragment", "mid Mode upload failed! baseResponse is null！");
                                            faceCode = "51200";
                                            faceMsg = "返回baseResponse为空";
                                            sign = null;
                                            faceFailToResultPage("WBFaceErrorDomainCompareServer");
                                        }
                                    }
                            });




                        }

                        @Override
                        public void onFailed(WeReq req, int errType, final int errCode, final String errDesc, IOException err) {
                            previewFrameLayout.getDynamicWave().finishWave(1000, new DynamicWave.WaveFinishListener() {
                                @Override
                                public void onWaveFinished() {
                                    // Network failure: faceCode 51100, with a faceMsg built from
                                    // the transport code and description; the retry flag keeps its
                                    // current value.
                                    WLogger.w("FaceRecordFragment", "upload failed！" + errDesc);
                                    faceCode = "51100";
                                    faceMsg = "code=" + errCode + ",msg=" + errDesc;
                                    resultBundle.putString("faceCode", faceCode);
                                    resultBundle.putString("faceMsg", faceMsg);
                                    resultBundle.putString("isRetry", isRetry);
                                    faceFailToResultPage("WBFaceErrorDomainCompareNetwork");
                                }
                            });


                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        } else {
            // Compare type "none" posts to the action-live upload endpoint; any other type uses
            // the middle compare endpoint, with comparetype sent along.
            String activeUrl;
            if (comparetype.equals("none")) {
                activeUrl = "api/actionlive/upload";
            } else {
                activeUrl = "api/middle/facecompare";
            }


            GetFaceCompareResultMidMode.requestExec(mWbCloudFaceVerifySdk.getWeOkHttp(), activeUrl, comparetype, isDesensitization, hasVideo, videoPath, picPath, acttype,
                    liveImage, new WeReq.WeCallback<GetFaceCompareResultMidMode.GetResultMidModeResponse>() {
                        @Override
                        public void onStart(WeReq req) {
                        }

                        @Override
                        public void onSuccess(WeReq req, final GetFaceCompareResultMidMode.GetResultMidModeResponse resultResponse) {
                            previewFrameLayout.getDynamicWave().finishWave(1000, new DynamicWave.WaveFinishListener() {
                                @Override
                                public void onWaveFinished() {
                                    // Same outcomes as the sourceImage branch, but every
                                    // non-success path falls through to the single
                                    // faceFailToResultPage call at the end; only success returns
                                    // before it.
                                    if (null != resultResponse) {
                                        GetFaceCompareResultMidMode.Result faceResultData = (GetFaceCompareResultMidMode.Result) resultResponse.result;
                                        faceCode = resultResponse.code;
                                        faceMsg = resultResponse.msg;
                                        if (null != faceResultData) {
                                            WLogger.i("FaceRecordFragment", "Mid Mode upload  faceCode=" + faceCode + "; faceMsg=" + faceMsg + "; sign=" + faceResultData.sign + "; retry=" + faceResultData.retry);
                                            sign = faceResultData.sign;
                                            liveRate = faceResultData.liveRate;
                                            similarity = faceResultData.similarity;
                                            if (liveRate == null)
                                                liveRate = "分数为空";
                                            if (similarity == null)
                                                similarity = "分数为空";
                                            if (faceResultData.retry != null) {
                                                isRetry = faceResultData.retry;
                                            }

                                            if (faceCode != null) {
                                                if (faceCode.equals("0")) {
                                                    WLogger.i("FaceRecordFragment", "Mid Mode verify success");
                                                    successToResultPage(picPath);
                                                    return;
                                                } else {
                                                    WLogger.i("FaceRecordFragment", "mid Mode verify failed!");

                                                }
                                            } else {
                                                WLogger.e("FaceRecordFragment", "Mid Mode upload failed! faceCode is null!");
                                                faceCode = "51200";

                                            }
                                        } else {
                                            WLogger.e("FaceRecordFragment", "Mid Mode upload failed! result is null! baseResponse.code:" + resultResponse.code + "; baseResponse.msg:" + resultResponse.msg);
                                            sign = null;


                                        }
                                    } else {
                                        WLogger.i("FaceRecordFragment", "mid Mode upload failed! baseResponse is null！");
                                        faceCode = "51200";
                                        faceMsg = "返回baseResponse为空";
                                        sign = null;

                                    }
                                    faceFailToResultPage("WBFaceErrorDomainCompareServer");
                                }
                            });


                        }

                        @Override
                        public void onFailed(WeReq req, int errType, final int errCode, final String errDesc, IOException err) {
                            previewFrameLayout.getDynamicWave().finishWave(1000, new DynamicWave.WaveFinishListener() {
                                @Override
                                public void onWaveFinished() {
                                    WLogger.w("FaceRecordFragment", "upload failed！" + errDesc);
                                    faceCode = "51100";
                                    faceMsg = "code=" + errCode + ",msg=" + errDesc;
                                    resultBundle.putString("faceCode", faceCode);
                                    resultBundle.putString("faceMsg", faceMsg);
                                    resultBundle.putString("isRetry", isRetry);
                                    faceFailToResultPage("WBFaceErrorDomainCompareNetwork");
                                }
                            });

                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        }

    }

    /**
     * Completes a successful verify, or does nothing if the activity is gone or finishing. The
     * bytes that ServiceRegistry.encodeString returns for the picture are Base64-encoded with
     * DEFAULT flags, which include line breaks. If that throws, the image string stays null and
     * the success is still reported.
     */
    public void successToResultPage(String pic) {
        if (null == getActivity()) {
            WLogger.d("FaceRecordFragment", "successToResultPage Activity is null");
            return;
        }

        if (getActivity().isFinishing()) {
            WLogger.d("FaceRecordFragment", "successToResultPage Activity is finishing!");
            return;
        }
        WLogger.d("FaceRecordFragment", "successToResultPage");
        WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "active_returnresult", "刷脸成功", null);
        String saveBitmapBase64 = null;
        try {
            byte[] bestPicBytes = ServiceRegistry.encodeString(pic);
            saveBitmapBase64 = Base64.encodeToString(bestPicBytes,  Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            WLogger.e("FaceRecordFragment", "返回base64 string exception：" + e.getMessage());
        }

        // With a success page, everything goes into resultBundle for FaceResultFragment and the
        // activity stays open; otherwise the listener gets the result directly and the activity
        // finishes.
        if (mWbCloudFaceVerifySdk.isShowSuccessPage()) {
            resultBundle.putBoolean("FACE_UPLOAD_VERIFY_SUCCESS", true);
            resultBundle.putBoolean("faceLocalError", false);
            resultBundle.putString("faceCode", faceCode);
            resultBundle.putString("faceMsg", faceMsg);
            resultBundle.putString("sign", sign);
            resultBundle.putString("isRetry", isRetry);
            resultBundle.putString("liveRate", liveRate);
            resultBundle.putString("similiraty", similarity);
            resultBundle.putString("userImageString", saveBitmapBase64);

            ((FaceVerifyActivity) getActivity()).showPage(FaceVerifyActivity.Page.FaceResultFragment, resultBundle);

        } else {
            //不展示结果页，结束验证
            mWbCloudFaceVerifySdk.setIsFinishedVerify(true);
            if (mWbCloudFaceVerifySdk.getWbFaceVerifyResultListener() != null) {
                WbFaceVerifyResult wbFaceVerifyResult = new WbFaceVerifyResult();
                wbFaceVerifyResult.setIsSuccess(true);
                wbFaceVerifyResult.setOrderNo(mWbCloudFaceVerifySdk.getOrderNo());
                wbFaceVerifyResult.setSign(sign);
                wbFaceVerifyResult.setLiveRate(liveRate);
                wbFaceVerifyResult.setSimilarity(similarity);
                wbFaceVerifyResult.setUserImageString(saveBitmapBase64);
                wbFaceVerifyResult.setError(null);
                mWbCloudFaceVerifySdk.getWbFaceVerifyResultListener().onFinish(wbFaceVerifyResult);
            }
            if (null != loadingDialog) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (null != getActivity()) {
                getActivity().finish();
            }
        }

    }

    /**
     * Common failure exit for local and server errors. It marks FINISHED, tracks faceCode and
     * faceMsg, then either shows the result page or notifies the listener and finishes the
     * activity. For the WBFaceErrorDomainNativeProcess domain, the page gets faceLocalError true
     * and displayMsg, and the listener's description uses displayMsg instead of faceMsg.
     */
    public void faceFailToResultPage(String domain) {
        if(null==getActivity()){
            WLogger.d("FaceRecordFragment", "Activity is null");
            return;
        }
        if (getActivity().isFinishing()) {
            WLogger.d("FaceRecordFragment", "Activity is finishing!");
            return;
        }
        WLogger.d("FaceRecordFragment", "failToResultPage");
        mFaceVerifyStatus.setCurrentStep(FaceVerifyStatus.Step.FINISHED);
        WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "active_returnresult", faceCode + "," + faceMsg, null);


        if (mWbCloudFaceVerifySdk.isShowFailPage()) {
            resultBundle.putBoolean("FACE_UPLOAD_VERIFY_SUCCESS", false);
            if (domain.equals("WBFaceErrorDomainNativeProcess")) {
                resultBundle.putBoolean("faceLocalError", true);
                resultBundle.putString("faceShowMsg", displayMsg);
            } else {
                resultBundle.putBoolean("faceLocalError", false);
            }
            resultBundle.putString("faceCode", faceCode);
            resultBundle.putString("faceMsg", faceMsg);
            resultBundle.putString("sign", sign);
            resultBundle.putString("liveRate", liveRate);
            resultBundle.putString("similiraty", similarity);
            resultBundle.putString("isRetry", isRetry);

            ((FaceVerifyActivity) getActivity()).showPage(FaceVerifyActivity.Page.FaceResultFragment, resultBundle);
        } else {
            //不展示结果页，结束验证
            mWbCloudFaceVerifySdk.setIsFinishedVerify(true);
            if (mWbCloudFaceVerifySdk.getWbFaceVerifyResultListener() != null) {
                WbFaceVerifyResult wbFaceVerifyResult = new WbFaceVerifyResult();
                wbFaceVerifyResult.setIsSuccess(false);
                wbFaceVerifyResult.setOrderNo(mWbCloudFaceVerifySdk.getOrderNo());
                wbFaceVerifyResult.setSign(sign);
                wbFaceVerifyResult.setLiveRate(liveRate);
                wbFaceVerifyResult.setSimilarity(similarity);

                // 失败了不返回图片
                WbFaceError faceError = new WbFaceError();
                faceError.setDomain(domain);
                faceError.setCode(faceCode);
                faceError.setDesc(domain.equals("WBFaceErrorDomainNativeProcess") ? displayMsg : faceMsg);
                faceError.setReason(faceMsg);
                wbFaceVerifyResult.setError(faceError);
                mWbCloudFaceVerifySdk.getWbFaceVerifyResultListener().onFinish(wbFaceVerifyResult);
            }
            if (null != loadingDialog) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (null != getActivity()) {
                getActivity().finish();
            }
        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.wbcf_back_rl) {
            WLogger.d("FaceRecordFragment", "onLeftClick() ");
            mFaceVerifyStatus.setCurrentStep(FaceVerifyStatus.Step.FINISHED);
            mWbCloudFaceVerifySdk.setIsFinishedVerify(true);
            if (mWbCloudFaceVerifySdk.getWbFaceVerifyResultListener() != null) {
                WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "active_facepage_exit_self", "左上角返回", null);
                WbFaceVerifyResult wbFaceVerifyResult = new WbFaceVerifyResult();
                wbFaceVerifyResult.setIsSuccess(false);
                wbFaceVerifyResult.setOrderNo(mWbCloudFaceVerifySdk.getOrderNo());
                wbFaceVerifyResult.setSign(null);
                WbFaceError faceError = new WbFaceError();
                faceError.setDomain("WBFaceErrorDomainNativeProcess");
                faceError.setCode("41000");
                faceError.setDesc("用户取消");
                faceError.setReason("左上角返回键：用户验证中取消");
                wbFaceVerifyResult.setError(faceError);

                mWbCloudFaceVerifySdk.getWbFaceVerifyResultListener().onFinish(wbFaceVerifyResult);
            }
            if (null != loadingDialog) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (null != getActivity()) {
                getActivity().finish();
            }
        }
    }

    public final String getH264Path2() {
        return h264Path;
    }

    /**
     * Hides the system bars for a retry. On API 19 and up it uses immersive sticky mode, so
     * swiped-in bars hide again on their own; below 19 it passes View.GONE as the visibility
     * flags.
     */
    public void setFullScreen() {
        if (Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getActivity().getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getActivity().getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onStart() {
        WLogger.d("FaceRecordFragment", "onStart");
        super.onStart();
        FaceVerifyStatus.Step step = mFaceVerifyStatus.getCurrentStep();
        if (step != null && step.equals(FaceVerifyStatus.Step.FINISHED)) {
            WLogger.e("FaceRecordFragment", "already finished!");
        } else {
            if (null != cameraInstance) {
                cameraInstance.start();

            }
        }

    }

    /**
     * Stores the code and message in the shared resultState and runs handleResultState on the
     * caller's thread; the fail page itself is posted to the UI thread by reportCameraFail.
     */
    public final void reportResult(int code, String message){
        resultState.code = code;
        resultState.message = message;
        WLogger.e("FaceRecordFragment", message);
        handleResultState(resultState);
    }

    /**
     * Maps a StepResult to a failure. -1 and -2 become 41003, with a message that depends on
     * whether a preview had already started once, and -10 becomes 41006 for the video size. Any
     * other code, such as the 0 from onPreviewStarted, only sets cameraRestarted. Each failure
     * disables retry and ends through reportCameraFail.
     */
    public void handleResultState(StepResult result) {

        if (null == getActivity()) {
            // 可能此时activity已经销毁了，不再执行逻辑了
            return;
        }
        switch (result.code) {
            case -1:
            case -2:
                // cameraRestarted is false until a preview has started, so this branch covers the
                // first open; once onPreviewStarted has posted 0, a later -1 takes the restart
                // branch.
                if (!cameraRestarted) {
                    WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "active_camera_init_failed", result.message, null);
                    faceCode = "41003";
                    faceMsg = "open/preview failed," + result.message;
                    displayMsg = getStringRes(R.string.wbcf_open_camera_permission);
                    isRetry = "0";
                    WLogger.e("FaceRecordFragment", displayMsg + ": " + result.message);

                    reportCameraFail("WBFaceErrorDomainNativeProcess");
                } else {
                    // 第二次初始化相机失败，通知用户出错，需要重新进入验证
                    WLogger.w("FaceRecordFragment", "restart camera error");
                    WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "active_restart_camera_error", result.message, null);

                    faceCode = "41003";
                    faceMsg = "restart camera error,"+result.message;
                    displayMsg = getStringRes(R.string.wbcf_open_camera_permission);
                    isRetry = "0";
                    WLogger.e("FaceRecordFragment", displayMsg + ": " + result.message);

                    reportCameraFail("WBFaceErrorDomainNativeProcess");
                }
                break;

            case -10:
                WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "active_file_size_error", "视频大小不满足要求：" + result.message, null);
                faceCode = "41006";
                faceMsg = "FILE_SIZE_ERROR," + result.message;
                displayMsg = "视频大小不满足要求";
                isRetry = "0";

                WLogger.e("FaceRecordFragment", displayMsg + ": " + result.message);
                reportCameraFail("WBFaceErrorDomainNativeProcess");
                break;
            default:
                cameraRestarted = true;
                break;
        }
    }

    /**
     * Called from onCameraOpened, whose thread the log records; the layout update is posted to the
     * UI thread and reads previewWidth and previewHeight when it runs.
     */
    public void setPreviewSize() {
        WLogger.e("FaceRecordFragment", "FaceLiveFragmentNew  setPreviewSize" + Thread.currentThread().getName());
        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                previewFrameLayout.setPreviewSize(previewWidth, previewHeight);
            }
        });


    }

    /**
     * Shows the blurred last frame over the preview on the UI thread; startPreview hides it again
     * on a retry.
     */
    public void showBlurBackground(final Bitmap blurBitmap) {
        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                previewFrameLayout.setBlurImageView(blurBitmap);
                previewFrameLayout.showBlurImage();
            }
        });
    }

    /**
     * Marks FINISHED right away on the calling thread, so frame analysis and uploads stop before
     * the fail page is posted to the UI thread.
     */
    public final void reportCameraFail(final String errDomain) {
        mFaceVerifyStatus.setCurrentStep(FaceVerifyStatus.Step.FINISHED);
        WLogger.d("FaceRecordFragment", "camera fail, need trans thread");
        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                faceFailToResultPage(errDomain);
            }
        });
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    /**
     * Builds the camera session for the given facing and registers the open and preview listener;
     * it does not start the camera. The frame listener sends each preview frame to the detector
     * during FINDFACE, ACTPREPARE and ACTIVEDETECT. It turns the first UPLOAD frame into the
     * blurred backdrop and passes every frame to the recorder.
     */
    public final void initCamera(CameraFacing cameraFacing) {
        WLogger.d("FaceRecordFragment", "initCamera：" + cameraFacing);
        FrameListener frameListener = new FrameListener() {
            @Override
            public void onFrame(final PreviewFrame frame) {
                if (mFaceVerifyStatus.getCurrentStep() != null) {
                    if (mFaceVerifyStatus.getCurrentStep().equals(FaceVerifyStatus.Step.FINDFACE) ||
                            mFaceVerifyStatus.getCurrentStep().equals(FaceVerifyStatus.Step.ACTPREPARE) ||
                            mFaceVerifyStatus.getCurrentStep().equals(FaceVerifyStatus.Step.ACTIVEDETECT)) {

                        // The detector receives the preview size stored when the camera opened;
                        // frames outside the three detection steps are not analysed.
                        mFaceDetector.processFrame(frame.data, previewWidth, previewHeight);

                    }
                    // On entering UPLOAD, the first frame becomes the blurred backdrop, and
                    // lastPicShown prevents a second one.
                    if (mFaceVerifyStatus.getCurrentStep().equals(FaceVerifyStatus.Step.UPLOAD) && !lastPicShown) {
                        showLastPic(frame.data);
                        lastPicShown = true;
                    }
                } else {
                    WLogger.e("FaceRecordFragment", "faceVerifyStatus.getmCurrentStep()=null");
                }
                // Every frame, in any step, is queued for the recorder on the single-thread
                // executor, using the frame's own width and height rather than previewWidth and
                // previewHeight.
                executorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        WeMediaManager.getInstance().onPreviewFrame(frame.data, frame.frameInfo.width, frame.frameInfo.height);
                    }
                });
            }
        };
        WLogger.d("FaceRecordFragment", "初始化相机错误回调");
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onError(CameraException e) {
                // Camera error codes 1, 11 and 21 are reported as -1 and code 3 as -2, and
                // handleResultState turns both into failure 41003; other codes are only printed.
                switch (e.code()) {
                    case 1:
                        reportResult(-1, e.message());
                        break;
                    case 3:
                        reportResult(-2, e.message());
                        break;
                    case 11:
                    case 21:
                        reportResult(-1, e.message());
                        break;

                    default:
                        e.printStackTrace();
                        break;
                }
            }
        };

        WLogger.d("FaceRecordFragment", "初始化相机配置");
        // Front camera into cameraView through the V1 device factory, centre-cropped, with the
        // listed feature selectors. The parameter operator forces NV21 preview frames, the format
        // that yuvToBitmap assumes.
        cameraInstance = new WeCameraBuilder(getActivity().getApplicationContext())
                .facing(cameraFacing)
                .into(cameraView)
                .deviceFactory(new V1CameraDeviceFactory())
                .logger(logDelegate)
                .errorCallback(errorListener)
                .scaleType(ScaleType.CROP_CENTER)
                .cameraSelector(new PrioritySelector<>(new ContinuousFocus(), new AutoFocus()))
                .sizeSelector(new PrioritySelector<>(new TorchOn(), new TorchOff()))
                .previewSizeSelector(new PrioritySelector(new ActivityAwareFeature(getActivity()), ServiceRegistry.getDefault()))
                .previewCallback(frameListener)
                .parameterOperator(new CameraParaOperator() {
                    @Override
                    public void apply(Camera.Parameters parameters, V1CameraState state) {
                        parameters.setPreviewFormat(ImageFormat.NV21);
                    }
                })
                .build();

        WLogger.d("FaceRecordFragment", "初始化并注册相机适配器");
        mCameraListener = new CameraListener() {
            @Override
            public void onCameraOpened(CameraDevice camera, CameraContext cameraContext, CameraConfig cameraConfig) {
                WLogger.d("FaceRecordFragment", "cameraOpened ,previewSize=" + cameraConfig.previewSize().toString());
                previewWidth = cameraConfig.previewSize().width;
                previewHeight = cameraConfig.previewSize().height;
                mFaceDetector.previewWidth = previewWidth;
                V1CameraState v1CameraState = (V1CameraState) cameraContext;
                cameraId = v1CameraState.cameraId;
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, cameraInfo);
                cameraFacingType = cameraInfo.facing;
                cameraOrientation = cameraInfo.orientation;
                WLogger.d("FaceRecordFragment", "cameraInfo.orientation =" + cameraInfo.orientation);
                setCameraDisplayOrientation(v1CameraState.camera, cameraOrientation);
                FaceVerifyConfig.getInstance().setCameraFacing(1);
                FaceVerifyConfig.getInstance().setCurCameraFacing(cameraFacingType);
                FaceVerifyConfig.getInstance().setCameraOrientation(cameraOrientation);

                int tag = FaceVerifyConfig.getInstance().getTag();
                WLogger.d("FaceRecordFragment", "cameraOpened ,tag=" + tag);
                int orationDegree;
                // Rotation reported through Param: 90 when the config tag is 7 (the tag
                // showLastPic logs as ROTATE_CLOCKWISE_270_MIRROR), otherwise 270.
                if (tag == 7) {
                    orationDegree = 90;
                    WLogger.d("FaceRecordFragment", "ROTATE 90");
                } else {
                    orationDegree = 270;
                    WLogger.d("FaceRecordFragment", "ROTATE 270");
                }
                Param.setRolateInfo(String.valueOf(orationDegree));
                setPreviewSize();
                if (FaceVerifyConfig.getInstance().useMediaCodec()) {
                    h264Path = WeMediaManager.getInstance().getH264Path();
                }
            }

            @Override
            public void onPreviewStarted(CameraDevice camera) {
                resultState.code = 0;
                resultState.message = "success";
                handleResultState(resultState);

            }
        };
        WLogger.d("FaceRecordFragment", " mBrilaNix.registerCameraListener");
        cameraInstance.listeners.register(mCameraListener);
    }

    /**
     * Routes the camera library's Logger2 output to WLogger at the same level. Each message is
     * formatted with String.format(msg, args), and the throwable's stack trace is logged as a
     * second entry; a null throwable gives an empty second entry.
     */
    public Logger2.LogPrinter logDelegate = new Logger2.LogPrinter() {
        @Override
        public void debug(String tag, Throwable tr, String msg, Object... args) {
            WLogger.d(tag, String.format(msg, args));
            WLogger.d(tag, Log.getStackTraceString(tr));
        }

        @Override
        public void verbose(String tag, Throwable tr, String msg, Object... args) {
            WLogger.v(tag, String.format(msg, args));
            WLogger.v(tag, Log.getStackTraceString(tr));
        }

        @Override
        public void info(String tag, Throwable tr, String msg, Object... args) {
            WLogger.i(tag, String.format(msg, args));
            WLogger.i(tag, Log.getStackTraceString(tr));
        }

        @Override
        public void warn(String tag, Throwable tr, String msg, Object... args) {
            WLogger.w(tag, String.format(msg, args));
            WLogger.w(tag, Log.getStackTraceString(tr));
        }

        @Override
        public void error(String tag, Throwable tr, String msg, Object... args) {
            WLogger.e(tag, String.format(msg, args));
            WLogger.e(tag, Log.getStackTraceString(tr));
        }
    };

    /**
     * Fetches the list of actions for this attempt. The boolean parameter shadows the isRetry
     * field and becomes the desensitization value, "1" when true and "0" when false. Compare type
     * "none" selects the action-live endpoint, otherwise the middle endpoint, and both carry the
     * version and csrf token as query parameters.
     */
    public final void requestActiveType(final boolean isRetry) {
        String desensitization = isRetry ? "1" : "0";
        String comparetype = mWbCloudFaceVerifySdk.getCompareType();
        String url = "api/middle/getactivetype" + "?version=" + Param.getVersion() + "&csrfToken=" + Param.getCsrfToken();
        boolean isCompare = comparetype.equals("none");
        if (isCompare) {
            url = "api/actionlive/getactivetype" + "?version=" + Param.getVersion() + "&csrfToken=" + Param.getCsrfToken();
        }
        boolean isDesensitized = mWbCloudFaceVerifySdk.isDesensitizationMode();
        boolean isHasUserInfo = mWbCloudFaceVerifySdk.isHasUserInfo();
        GetFaceActiveCompareType.requestExec(mWbCloudFaceVerifySdk.getWeOkHttp(),
                url, comparetype, isDesensitized, isHasUserInfo, desensitization, new BaseCallback() {
                    @Override
                    public void onSuccess(WeReq req, Object response) {
                        GetFaceActiveCompareType.GetFaceCompareTypeResponse baseResponse = (GetFaceActiveCompareType.GetFaceCompareTypeResponse) response;
                        if (null != baseResponse) {
                            // Only code "0" with a non-null result stores the types. A non-zero
                            // code passes the server's code and message on, a null result or
                            // response uses 31200, and a transport failure uses 31100; each
                            // failure ends the session through finishVerifyOnUiThread.
                            if (baseResponse.code.equals("0")) {
                                GetFaceActiveCompareType.Result activeTypeResult = (GetFaceActiveCompareType.Result) baseResponse.result;
                                if (null != activeTypeResult) { // Happy path
                                    mWbCloudFaceVerifySdk.setActivityTypes(activeTypeResult.activeType);
                                } else {
                                    WLogger.w("FaceRecordFragment", "result is null!");
                                    finishVerifyOnUiThread(getStringRes(R.string.wbcf_network_fail), getStringRes(R.string.wbcf_network_error), "WBFaceErrorDomainGetInfoServer", "31200", "result为空");
                                }
                            } else {
                                WLogger.w("FaceRecordFragment", "baseResponse code:" + baseResponse.code + "; Msg: " + baseResponse.msg);
                                finishVerifyOnUiThread(getStringRes(R.string.wbcf_network_fail), getStringRes(R.string.wbcf_network_error), "WBFaceErrorDomainGetInfoServer", baseResponse.code, baseResponse.msg);
                            }

                        } else {
                            WLogger.w("FaceRecordFragment", "baseResponse is null!");
                            finishVerifyOnUiThread(getStringRes(R.string.wbcf_network_fail), getStringRes(R.string.wbcf_network_error), "WBFaceErrorDomainGetInfoServer", "31200", "baseResponse is null!");
                        }
                    }

                    @Override
                    public void onFailed(WeReq req, WeReq.ErrType errType, int errCode, String errDesc, IOException err) {
                        WLogger.w("FaceRecordFragment", "fail：" + errDesc);
                        finishVerifyOnUiThread(getStringRes(R.string.wbcf_network_fail), getStringRes(R.string.wbcf_request_fail), "WBFaceErrorDomainGetInfoNetwork", "31100", "code=" + errCode + "msg=" + errDesc);
                    }
                });
    }

    //检查数据，不合规，结束
    public void finishVerifyOnUiThread(final String title, final String message, final String domain, final String errcode, final String errDesc) {
        mFaceVerifyStatus.setCurrentStep(FaceVerifyStatus.Step.FINISHED);
        ThreadOperate.runOnUiThread(new ShowRetryDialogTask(this, title, message, errcode, errDesc, domain));
    }

    /**
     * The same blue that onActiveDetectStart sets on the border.
     */
    public void setBorderBlue() {
        headBorderView.setBorderColor(Color.parseColor("#409eff"));
    }

    /**
     * Applies only when Build.MODEL is exactly "M5". It computes the display orientation from the
     * screen rotation and the camera's mount orientation, with the front-camera mirror step. Mount
     * 270 with ROTATION_0 gives 270 % 360 = 270, then (360 - 270) % 360 = 90; mount 270 with
     * ROTATION_90 gives 0, then 0. Other models are left untouched here.
     */
    public final void setCameraDisplayOrientation(Camera camera, int cameraOrientation) {
        if (Build.MODEL.equals("M5")) {
            int rotation = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
            int result;
            // Sets the field to front-facing before the check, so the mirrored formula below is
            // the one used.
            cameraFacingType = Camera.CameraInfo.CAMERA_FACING_FRONT;
            if (cameraFacingType == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (cameraOrientation + degrees) % 360;
                result = (360 - result) % 360;  // compensate the mirror
            } else {  // back-facing
                result = (cameraOrientation - degrees + 360) % 360;
            }
            camera.setDisplayOrientation(result);
        }
    }

    /**
     * Converts an NV21 buffer to a Bitmap by compressing it to JPEG at quality 90 and decoding
     * those bytes. The image is treated as previewHeight wide and previewWidth tall, so the buffer
     * must have that shape. BitmapFactory returns null for undecodable bytes, and the callers
     * check for that.
     */
    public final Bitmap yuvToBitmap(byte[] data) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.reset();
        android.graphics.Rect rect = new Rect(0, 0, getPreviewHeight(), getPreviewWidth());
        YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, getPreviewHeight(), getPreviewWidth(), null);
        yuvImage.compressToJpeg(rect, 90, baos);
        Bitmap bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
        try {
            baos.reset();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Turns one NV21 frame into a blurred backdrop according to the config tag. Tag 1 converts the
     * frame as is, and 6 rotates it with Util.rotateNV21Degree90. Tag 5 rotates the same way and
     * mirrors, while 7 uses ServiceRegistry.rotateFrame and mirrors. Any other tag, a failed
     * conversion or a null blur shows nothing.
     */
    private void showLastPic(byte[] data) {
        WLogger.d("FaceRecordFragment","showLastPic");
        byte[] rotateData = null;
        Bitmap bitmap =null;
        Bitmap rotate = null;
        int tag = FaceVerifyConfig.getInstance().getTag();
        switch (tag) {
            //正常匹配
            case 1:
                WLogger.d("FaceRecordFragment","showLastPic ROTATE_CLOCKWISE_0");
                bitmap = yuvToBitmap(data);
                if (bitmap == null) {
                    WLogger.e("FaceRecordFragment","onPreviewFrame bitmap is null");
                    return;
                }
                rotate = bitmap;
                break;
            case 6:
                WLogger.d("FaceRecordFragment","showLastPic ROTATE_CLOCKWISE_90");
                rotateData = Util.rotateNV21Degree90(data, previewWidth, previewHeight);
                bitmap = yuvToBitmap(rotateData);
                if (bitmap == null) {
                    WLogger.e("FaceRecordFragment","onPreviewFrame bitmap is null");
                    return;
                }
                rotate = bitmap;
                break;
            case 5:
                WLogger.d("FaceRecordFragment","showLastPic ROTATE_CLOCKWISE_90_MIRROR");
                rotateData = Util.rotateNV21Degree90(data, previewWidth, previewHeight);
                bitmap = yuvToBitmap(rotateData);
                if (bitmap == null) {
                    WLogger.e("FaceRecordFragment","onPreviewFrame bitmap is null");
                    return;
                }
                Matrix matrix = new Matrix();
                // postScale(-1, 1) flips horizontally, and createBitmap with filtering on applies
                // the flip to a new bitmap.
                matrix.postScale(-1.0F, 1.0F);
                rotate = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                break;
            case 7:
                WLogger.d("FaceRecordFragment","showLastPic ROTATE_CLOCKWISE_270_MIRROR");
                rotateData = sdk.face.app.detect.ServiceRegistry.rotateFrame(data, previewWidth, previewHeight);
                bitmap = yuvToBitmap(rotateData);
                if (bitmap == null) {
                    WLogger.e("FaceRecordFragment","onPreviewFrame bitmap is null");
                    return;
                }
                matrix = new Matrix();
                matrix.postScale(-1.0F, 1.0F);
                rotate = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                break;
            default:
                return;
        }

        final Bitmap input = rotate;
        // Predicates.blur gets the application context and the prepared bitmap; a null result
        // means no backdrop is shown.
        Bitmap blur = Predicates.blur(getActivity().getApplicationContext(), input);
        if (null == blur) {
            WLogger.e("FaceRecordFragment","showLastPic blur is null");
            return;
        }

        showBlurBackground(blur);
    }


}
