/*
 * Runs the number-reading liveness screen: it opens and records the front camera, shows four
 * digits one by one for the user to read aloud, then uploads the recorded video for comparison. In
 * onCreate the fragment passes itself to a new FaceVerifyStatus, and the on* state handlers below
 * (onPreview, onReadNum, onUpload, onFinished and the terminal ones) each redraw the screen and
 * start the next piece of work. The digits come either from the SDK singleton or from a lips
 * request, and the digit display starts only once both the digits and the ready animation are in,
 * as tracked by lipsReady and readyAnimDone. Camera, record and upload outcomes are written into
 * faceCode, faceMsg and faceShowMsg. They end either on a result fragment through resultBundle or
 * in the SDK result listener, after which the activity finishes. The lifecycle methods start and
 * stop the camera session, the sound, the home-key watcher and the wake lock in step with the
 * screen.
 */
package com.webank.facelight.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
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
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.youtufacelive.tools.YTUtils;
import com.webank.facelight.R;
import com.webank.facelight.Request.GetAvdFaceLips;
import com.webank.facelight.Request.GetFaceCompareResultAvdMode;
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
import com.webank.facelight.ui.component.HomeKeyWatcher;
import com.webank.facelight.ui.component.LoadingDialog;
import com.webank.facelight.ui.component.PreviewFrameLayout;
import com.webank.facelight.ui.component.ResultTipDialog;
import com.webank.facelight.wbanalytics.WBAnalyticsService;
import com.webank.mbank.wecamera.WeCameraBuilder;
import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.config.feature.ScaleType;
import com.webank.mbank.wecamera.view.WeCameraView;
import com.webank.mbank.wehttp.WeReq;
import com.webank.normal.thread.ThreadOperate;
import com.webank.normal.tools.WLogger;

import sdk.core.camera.base.CameraListener;
import lib.face.camera.core.FrontCameraHelper;
import sdk.core.camera.base.CameraSession;
import camera.device.v1.V1CameraDeviceFactory;
import camera.feature.Selector;
import camera.feature.selector.PrioritySelector;
import brilanix.log.Logger2;
import brilanix.record.config.RecordConfig;
import app.face.detect.FaceDetector;
import app.face.detect.ScreenWakeLock;
import sdk.core.face.detect.ServiceRegistry;
import app.evretro.callback.BackKeyListener;
import app.evretro.callback.BigNumberFadeOutListener;
import app.evretro.callback.BigTextAnimatorListener;
import app.evretro.callback.CameraErrorHandler2;
import app.evretro.callback.CameraOpenedCallback2;
import app.evretro.callback.MaskRectProvider;
import app.evretro.callback.PreviewFormatSetter2;
import app.evretro.callback.ReadyCountdownTimer;
import app.evretro.callback.StaticTextSupplier;
import app.evretro.callback.UploadFrameHandler;
import app.evretro.callback.VideoPathUploader;
import sdk.core.face.ui.feature.AutoFocus;
import sdk.core.face.ui.feature.ContinuousFocus;
import sdk.core.face.ui.feature.TorchOff;
import sdk.core.face.ui.feature.TorchOn;
import support.util.MiscUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Besides the state handlers, the class serves as the MaskRectProvider: getMeteringRect and
 * getMappedRect expose the head-border circle in preview and view coordinates.
 */
public class FaceReadFragment extends BaseFaceFragment implements
        FaceVerifyStatus.StatusListener, MaskRectProvider {

    private static final String TAG = "FaceReadFragment";

    /**
     * Message codes for uiHandler. BEGIN starts the combined big and small digit animation, STOP
     * starts the big digit fade-out, and DISPLAY makes the big digit visible while charIndex is
     * below 4.
     */
    private static final int MESSAGE_BIG_NUM_DISPLAY = 100;
    private static final int MESSAGE_BIG_NUM_BEGIN = 200;
    private static final int MESSAGE_BIG_NUM_STOP = 300;

    /**
     * Holds every value the result fragment receives: codes, sign, scores and the retry flag. The
     * network-failure paths in uploadVideo write into it before showFailResult adds the rest, and
     * both result methods pass this same instance to switchFragment.
     */
    public Bundle resultBundle = new Bundle();

    public PreviewFrameLayout previewLayout;
    public TextView commandText;
    public WeCameraView cameraView;

    public HeadBorderView headBorderView;
    public HandlerThread cameraThread;
    public Handler cameraHandler;

    public FrontCameraHelper cameraFacingHelper;

    public RelativeLayout unReadWordLayout;
    public ImageView readyTextImage;

    /**
     * 正在读数字的界面
     */
    public TextView bigNumText;
    public AnimatorSet readyAnimSet;
    public AnimatorSet bigTextAnimSet;
    public Animator bigTextFadeIn;
    public Animator bigTextFadeOut;
    public ImageView readyTextChangedImage;
    public ImageView readingGifImage;
    /**
     * Position of the digit being shown. onPreview resets it to 0, and uiHandler reveals the big
     * digit only while it is below 4, which matches the four-character lipString.
     */
    public int charIndex = 0;

    /**
     * 背景色
     */
    public RelativeLayout backgroundMain;

    public View tipView;
    public ImageView backImage;

    /**
     * 小星星们
     */
    public ArrayList<ImageView> faceStarImages = new ArrayList<>();
    public ArrayList<TextView> faceWordViews = new ArrayList<>();

    /**
     * 声音播放
     */
    public SoundPool soundPool;	//声明一个SoundPool
    public int soundId;			//定义一个整型，用load（）；来设置suondID

    /**
     * 设置和状态机
     */
    public WbCloudFaceVerifySdk verifySdk;
    public FaceVerifyStatus verifyStatus;
    public FaceDetector faceDetector;

    public HomeKeyWatcher homeKeyWatcher;
    /**
     * Built with 2 * 60 * 1000 = 120000 ms. It is acquired in onResume and released in onPause, so
     * it is held only while the fragment is in the foreground.
     */
    public ScreenWakeLock timeoutTimer = new ScreenWakeLock(2 * 60 * 1000);

    public boolean isTryAgain;
    /**
     * Set by onPause and showErrorDialog, cleared by onResume and by the dialog's retry button.
     * While it is true, startNumberDisplay and the lips success callback return early, so no
     * digits start behind an error dialog or a paused screen.
     */
    public boolean isPaused;
    /**
     * Set by handleRecordError for any code it does not map. After that, a -1 or -2 is reported as
     * a restart error rather than as an open failure.
     */
    public boolean hasCameraError = false;
    /**
     * Counts the 250 ms rechecks that checkRecordFinished makes while recording is still running.
     */
    public int checkRetryCount = 0;

    /**
     * Set to 1 by setCameraOrientation when it applies the manual rotation.
     */
    public int orientationSet;
    public int cameraId;
    public boolean uploadStarted;
    public int cameraOrientation = 0;

    public ResultTipDialog resultDialog;

    public final LoadingDialog loadingFragment = new LoadingDialog();
    /**
     * The lips callbacks and onReadNum dismiss loadingFragment only when this flag says it was
     * shown.
     */
    public boolean loadingShown = false;
    /**
     * Camera session built in initCamera. It is started in onStart, restarted on a configuration
     * change, and stopped and released in onStop.
     */
    public CameraSession brilaNix;
    /**
     * Kept so that onStop can unregister the same instance that initCamera registered.
     */
    public CameraListener cameraListener;
    /**
     * The digits to read, with spaces removed. startNumberDisplay needs exactly four characters,
     * and the small-digit animation reads one character per position.
     */
    public String lipString;

    /**
     * The two halves of the ready gate. onReadNum clears both, and lipsReady becomes true once the
     * lips arrive, fail or are reused. The digit display starts only when bothReady or
     * isReadyToUpload sees both flags true.
     */
    public boolean readyAnimDone = false; //预备动画是否加载完成
    public boolean lipsReady = false; //限读数字是否获取完成

    /**
     * Signature from a successful upload reply. It is cleared on null replies or results and
     * passed on to the listener or the result bundle.
     */
    public String sign = null;

    public String faceShowMsg = null;
    public String faceCode;
    public String faceMsg;
    public String liveRate;
    public String similarity;
    /**
     * Starts at "1". handleRecordError and an empty video path set it to "0", and an upload reply
     * overrides it only when the reply's retry field is non-null.
     */
    public String retryFlag = "1";

    /**
     * Reused holder for the last camera or record error. reportError fills it and hands it to
     * handleRecordError.
     */
    public ErrorInfo resultInfo = new ErrorInfo();

    /**
     * Preview frame size, read by convertYuvToBitmap and applyPreviewSize. Both fields start at 0
     * and must be filled before either method is used.
     */
    public int previewHeight;
    public int previewWidth;

    /**
     * Routes the camera library's log calls to WLogger at the same level. Each call formats msg
     * with args, then logs the throwable's stack trace as a second entry; Log.getStackTraceString
     * yields an empty string when throwable is null.
     */
    public Logger2.LogPrinter logPrinter = new Logger2.LogPrinter() {
        @Override
        public void debug(String tag, Throwable throwable, String msg, Object... args) {
            WLogger.d(tag, String.format(msg, args));
            WLogger.d(tag, Log.getStackTraceString(throwable));
        }

        @Override
        public void error(String tag, Throwable throwable, String msg, Object... args) {
            WLogger.e(tag, String.format(msg, args));
            WLogger.e(tag, Log.getStackTraceString(throwable));
        }

        @Override
        public void info(String tag, Throwable throwable, String msg, Object... args) {
            WLogger.i(tag, String.format(msg, args));
            WLogger.i(tag, Log.getStackTraceString(throwable));
        }

        @Override
        public void verbose(String tag, Throwable throwable, String msg, Object... args) {
            WLogger.v(tag, String.format(msg, args));
            WLogger.v(tag, Log.getStackTraceString(throwable));
        }

        @Override
        public void warn(String tag, Throwable throwable, String msg, Object... args) {
            WLogger.w(tag, String.format(msg, args));
            WLogger.w(tag, Log.getStackTraceString(throwable));
        }
    };

    /**
     * Bound to the main looper, so the digit animators, which touch views, start on the UI thread
     * whichever thread sends the message. Returning false lets the Handler's own handleMessage run
     * as well, and that method does nothing here.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_BIG_NUM_BEGIN:
                    WLogger.d(TAG, "BIG NUM FADE IN");
                    bigTextAnimSet.start();
                    break;
                case MESSAGE_BIG_NUM_STOP:
                    WLogger.d(TAG, "BIG NUM FADE OUT");
                    bigTextFadeOut.start();
                    break;
                case MESSAGE_BIG_NUM_DISPLAY:
                    WLogger.d(TAG, "BIG NUM STAY");

                    if (charIndex < 4) {

                        // Posted through the view rather than set directly. startNumberDisplay
                        // left the text INVISIBLE, so it already holds its place in the layout and
                        // appearing does not shift the screen.
                        bigNumText.post(new Runnable() {
                            @Override
                            public void run() {
                                bigNumText.setVisibility(View.VISIBLE);
                            }
                        });

                    }
                    break;
            }
            return false;
        }
    });

    /**
     * 设置大字体的色彩
     *
     * @param color Text颜色
     */
    @Override
    public void setColor(final int color) {
        // Posted to the UI thread, as in setTextRes, setProgress and setBlurBitmap, so callers
        // need not be on the main thread.
        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                commandText.setTextColor(color);
            }
        });
    }

    @Override
    public void setMessage(String message) {

    }

    /**
     * 设置大字体
     *
     * @param textRes id
     */
    @Override
    public void setTextRes(final int textRes) {
        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                commandText.setText(textRes);
            }
        });
    }

    @Override
    public void setTip(String tip) {

    }

    @Override
    public void setProgress(final int progress) {
        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress value is passed straight through as the border color int.
                previewLayout.getHeadBorderView().setBorderColor(progress);
            }
        });
    }

    @Override
    public void setHeadBorderRect(RectF headBorderRect) {
        // Unlike the setters around it, this updates the head border directly on the calling
        // thread.
        previewLayout.getHeadBorderView().setFaceRect(headBorderRect);
    }

    /**
     * 设置掩膜
     *
     * @param bitmap
     */
    public void setBlurBitmap(final Bitmap bitmap) {
        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                previewLayout.setBlurImageView(bitmap);
                previewLayout.showBlurImage();
            }
        });
    }

    @Override
    public boolean onPreview() {
        // Entered on the PREVIEW state, both on first resume and after the error dialog's retry.
        // It resets the reading screen: digits hidden, stars fully opaque, small digit labels
        // transparent, charIndex back to 0, both big-digit animators inflated afresh, and the
        // first small-digit animation prepared. It returns true, unlike the other state handlers
        // here, which return false.
        WLogger.i(TAG, "preview");

        playPrompt(R.raw.wbcf_keep_face_in);

        // System bars are hidden again only on a retry, which is set either by the dialog's yes
        // button or by the isTryAgain argument.
        if (isTryAgain) {
            hideSystemUi();
        }
        // Dropping the reference makes the next showErrorDialog build a new dialog with its new
        // title, content and codes. Otherwise the old dialog would be reshown with its old text.
        if (resultDialog != null) {
            resultDialog = null;
        }

        commandText.setText(R.string.wbcf_light_keep_face_in);

        // Color mode "white" gets blue command text and one translucent border color; any other
        // mode gets white text and the other border color.
        if (verifySdk.getColorMode().equals("white")) {
            commandText.setTextColor(getColorRes(R.color.wbcf_sdk_base_blue));
            previewLayout.getHeadBorderView().setBorderColor(Color.parseColor("#80ffffff"));
        } else {
            commandText.setTextColor(getColorRes(R.color.wbcf_white));
            previewLayout.getHeadBorderView().setBorderColor(Color.parseColor("#b3ffffff"));
        }

        bigNumText.setVisibility(View.GONE);
        unReadWordLayout.setVisibility(View.GONE);
        readyTextImage.setVisibility(View.GONE);
        readyTextChangedImage.setVisibility(View.GONE);
        readingGifImage.setVisibility(View.INVISIBLE);

        for (int i = 0; i < faceStarImages.size(); i++) {
            faceStarImages.get(i).setAlpha(1.0f);
        }

        // The four labels are looked up and appended to faceWordViews on each call, and
        // startSmallTextAnimation indexes this list by digit position.
        faceWordViews.add((TextView) findView(R.id.avd_faceWord0));
        faceWordViews.add((TextView) findView(R.id.avd_faceWord1));
        faceWordViews.add((TextView) findView(R.id.avd_faceWord2));
        faceWordViews.add((TextView) findView(R.id.avd_faceWord3));

        for (int i = 0; i < faceWordViews.size(); i++) {
            faceWordViews.get(i).setAlpha(0.0f);
        }

        charIndex = 0;

        WLogger.d(TAG, "Init big text animator!");

        // Both animators need an attached activity for their context; when the activity is null,
        // the fields keep whatever they held before.
        if (getActivity() != null) {
            bigTextFadeIn = AnimatorInflater.loadAnimator(getActivity().getApplicationContext(), R.animator.wbcf_big_text_fadein_animator);
            bigTextFadeIn.setTarget(bigNumText);
            bigTextFadeIn.addListener(new BigTextAnimatorListener(this));
            if (getActivity() != null) {
                bigTextFadeOut = AnimatorInflater.loadAnimator(getActivity().getApplicationContext(), R.animator.wbcf_big_text_fadeout_animator);
                bigTextFadeOut.setTarget(bigNumText);
                bigTextFadeOut.addListener(new BigNumberFadeOutListener(this));
            }
        }
        // Only the first position's small animation is built here. bigTextAnimSet plays it
        // together with bigTextFadeIn once startNumberDisplay sends MESSAGE_BIG_NUM_BEGIN.
        startSmallTextAnimation(charIndex);
        return true;
    }

    /**
     * Static entry used by the lips callback to start the digits once bothReady holds.
     */
    public static void onReadyAnimEnd(FaceReadFragment fragment) {
        fragment.startNumberDisplay();
    }

    /**
     * 开始显示四个小数字
     */
    public final void startNumberDisplay() {
        // Puts the first digit into the big text view, keeps the view INVISIBLE and asks uiHandler
        // to start bigTextAnimSet. It exits silently while paused, which also covers a call that
        // follows showErrorDialog, because that method sets isPaused before the lips callback gets
        // here. A null lipString, or one whose length is not exactly four (such as "123"), opens
        // the lips error dialog with code 41001 instead.
        WLogger.d(TAG, "isPaused: " + isPaused);
        if (isPaused)
            return;
        if (lipString != null && lipString.length() == 4) {
            WLogger.d(TAG, "StartTimerNumShow");
            WLogger.d(TAG, "lipStr.charAt(0)= " + lipString.charAt(0));
            char charFirst = lipString.charAt(0);
            String numFirst = String.valueOf(charFirst);
            bigNumText.setText(numFirst);
            bigNumText.setVisibility(View.INVISIBLE);
            WLogger.d(TAG, "--------------MESSAGE_BIG_NUM_BEGIN-----------------");
            uiHandler.sendEmptyMessage(MESSAGE_BIG_NUM_BEGIN);
        } else {
            WLogger.e(TAG, "lipStr length is " + lipString);
            showErrorDialog(getStringRes(R.string.wbcf_network_fail), getStringRes(R.string.wbcf_lips_fail),
                            "WBFaceErrorDomainNativeProcess", "41001"
                            , "lipStr.length()不为4");
        }
    }

    /**
     * 每个数字淡出动画
     */
    public final void startSmallTextAnimation(final int i) {
        // Builds the animation for digit position i. The star at i fades out, then the label at i
        // fades in, and that sequence runs together with the big-digit fade-in as bigTextAnimSet.
        // It must run after onPreview has inflated bigTextFadeIn, and i must be a valid index into
        // both view lists.
        MiscUtils.logDebugInt("Init small text animator! i=", i, TAG);

        final TextView label=faceWordViews.get(i);
        final ImageView star=faceStarImages.get(i);

        if (getActivity() == null) {
            return;
        }

        Animator bigFadeIn = AnimatorInflater.loadAnimator(getActivity().getApplicationContext(), R.animator.wbcf_small_text_fadein_animator);
        bigFadeIn.setTarget(label);

        Animator starFadeOut = AnimatorInflater.loadAnimator(getActivity().getApplicationContext(), R.animator.wbcf_small_text_fadeout_animator);
        starFadeOut.setTarget(star);

        AnimatorAdapter starAnimatorListener = new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The character is read when the star fade ends, not when the animation is built.
                // So the lipString that arrived after onPreview is the one shown, and it is
                // written while the label is still transparent.
                if (i < 4) {
                    final String smallWord = String.valueOf((lipString.charAt(i)));
                    ThreadOperate.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            label.setText(smallWord);
                        }
                    });
                }
            }
        };
        starFadeOut.addListener(starAnimatorListener);

        // readyAnimSet is kept in a field so that onStop can end and cancel it.
        readyAnimSet = new AnimatorSet();
        readyAnimSet.playSequentially(starFadeOut, bigFadeIn);

        bigTextAnimSet = new AnimatorSet();
        bigTextAnimSet.playTogether(bigTextFadeIn, readyAnimSet);
    }

    /**
     * Supplies empty start, repeat and cancel callbacks, so anonymous listeners only have to write
     * onAnimationEnd.
     */
    public abstract static class AnimatorAdapter implements Animator.AnimatorListener {
        public AnimatorAdapter() {}

        @Override
        public void onAnimationStart(Animator animation) {}

        @Override
        public void onAnimationRepeat(Animator animation) {}

        @Override
        public void onAnimationCancel(Animator animation) {}
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        WLogger.i(TAG, "onConfigurationChanged");
        // A configuration change restarts the preview so the camera picks up the new display
        // state. brilaNix is built in initViews, so this assumes the views were created.
        if (brilaNix.started) {
            brilaNix.stop();

            brilaNix.start();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        WLogger.d(TAG, "onResume");
        isPaused = false;
        // The root view must be focusable in touch mode and focused for setOnKeyListener to
        // receive the back key; BackKeyListener is given this fragment.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new BackKeyListener(this));
        if (homeKeyWatcher != null) {
            homeKeyWatcher.startWatch();
        }

        timeoutTimer.acquireWakeLock(getActivity().getApplicationContext());

        // A FINISHED state is left alone, so coming back to a finished screen does not restart it.
        // Any other state goes back to PREVIEW, the state whose handler here is onPreview.
        FaceVerifyStatus.State currentState = verifyStatus.getCurrentState();
        if (currentState != null && currentState.equals(FaceVerifyStatus.State.FINISHED)) {
            WLogger.e(TAG, "already finished!");
        } else {
            verifyStatus.changeState(FaceVerifyStatus.State.PREVIEW);
        }
    }

    @Override
    public void onStop() {
        WLogger.i(TAG, "onStop");
        super.onStop();

        WLogger.d(TAG, "clear readyAnim");
        // end() moves the running digit animations to their final values and cancel() then stops
        // the set. Listeners are removed from readyAnimSet first.
        if (readyAnimSet != null) {
            readyAnimSet.removeAllListeners();
            readyAnimSet.end();
            readyAnimSet.cancel();
        }

        // Order matters: stop the preview and recording, unregister the listener registered in
        // initCamera, then release the session.
        if (brilaNix != null) {
            brilaNix.stop();
            brilaNix.listeners.unregister(cameraListener);
            brilaNix.release();
        }
        // After this, onStart sees FINISHED and does not start the camera, and onResume does not
        // go back to PREVIEW.
        verifyStatus.changeState(FaceVerifyStatus.State.FINISHED);

        // The detector is told it is shutting down, and its reference to this fragment is cleared.
        faceDetector.isDestroying = true;
        faceDetector.faceLiveView = null;

        releaseSound();
    }

    @Override
    public void initViews() {
        WLogger.d(TAG, "setFragmentView");
        addContentView(R.layout.wbcf_face_read_layout);
        hideTitleBar();
        findClickableView(R.id.wbcf_back_rl);
        unReadWordLayout = (RelativeLayout) findView(R.id.avd_unReadWord);
        readyTextImage = (ImageView) findView(R.id.avd_ready_text);
        readyTextChangedImage = (ImageView) findView(R.id.avd_ready_text_changed);
        bigNumText = (TextView) findView(R.id.ivReadingWord);
        readingGifImage = (ImageView) findView(R.id.avd_reading_gif);
        backgroundMain = (RelativeLayout) findView(R.id.avd_background_main);

        // Star order must match label order: index i in faceStarImages and in faceWordViews is the
        // same digit position.
        faceStarImages.add((ImageView) findView(R.id.avd_faceStar0));
        faceStarImages.add((ImageView) findView(R.id.avd_faceStar1));
        faceStarImages.add((ImageView) findView(R.id.avd_faceStar2));
        faceStarImages.add((ImageView) findView(R.id.avd_faceStar3));

        previewLayout = (PreviewFrameLayout) findView(R.id.avd_previewLayout);
        if (FaceVerifyConfig.getInstance().displayInfoInUI()) {
            previewLayout.getHeadBorderView().setShowInfo(true);
        }

        headBorderView = previewLayout.getHeadBorderView();
        headBorderView.setCircleColor(Color.parseColor("#ffffff"));

        // A 4:3 aspect ratio, matching the 640 x 480 preview size set below.
        previewLayout.setAspectRatio(4.0 / 3.0);

        tipView = (View) findView(R.id.avd_tipHeight);

        RelativeLayout.LayoutParams tipLayoutParams = (RelativeLayout.LayoutParams) tipView.getLayoutParams();

        // The tip view is moved up by 11% of the head border's top edge. With top = 500 px,
        // topMargin = (int) 55.0 = 55 and the tip's top margin becomes 445.
        int leftM = tipView.getLeft();
        int top = HeadBorderView.getBorderRect(getActivity()).top;

        MiscUtils.logDebugInt("origin top=", top, "test");
        int topMargin = (int) (0.11f * top);
        top = top - topMargin;
        WLogger.d("test", "distance=" + topMargin + "; final top=" + top);
        tipLayoutParams.setMargins(leftM, top, tipView.getRight(), tipView.getBottom());
        tipView.setLayoutParams(tipLayoutParams);

        commandText = (TextView) findView(R.id.avd_face_command);
        backImage = (ImageView) findView(R.id.wbcf_avd_back_iv);

        // In white mode the mask is white and the back arrow is tinted dark. mutate() keeps the
        // tint on this drawable instead of on state shared with other users of the resource.
        if (verifySdk.getColorMode().equals("white")) {
            previewLayout.getHeadBorderView().setMaskColor(Color.parseColor("#ffffff"));
            Drawable wrappedDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(getActivity(), R.mipmap.wbcf_back)).mutate();
            DrawableCompat.setTint(wrappedDrawable, Color.parseColor("#171A23"));
            backImage.setImageDrawable(wrappedDrawable);
        }

        headBorderView.setCircleColor(Color.parseColor("#ffffff"));
        previewLayout.setPreviewSize(640, 480);

        cameraView = previewLayout.getCameraView();

        // resultInfo is reset so that an error from an earlier screen does not carry over.
        resultInfo.code = 0;
        resultInfo.message = null;

        // The detector is given the status machine and this fragment as its view before its
        // detection init runs, and the camera is set up only after that.
        faceDetector = new FaceDetector(getActivity().getApplicationContext(), null);
        faceDetector.verifyStatus = verifyStatus;
        faceDetector.faceLiveView = this;
        faceDetector.liveChecker.DoDetectionInit();
        initCamera();
    }

    /**
     * Mutable code and message pair; code 0 with a null message means no error has been recorded.
     */
    public class ErrorInfo {
        public int code = 0;
        public String message = null;
    }

    private void initCamera() {
        WLogger.d(TAG, "initCamera");

        UploadFrameHandler frameHandler = new UploadFrameHandler(this);

        WLogger.d(TAG, "初始化相机错误回调");
        CameraErrorHandler2 onErrorHandler = new CameraErrorHandler2(this);

        // Videos go to an openaccount folder under the app's private files directory.
        // mediaRootPath stays null when the folder is missing and mkdirs fails.
        String mediaRootPath = null;
        File mediaDir = new File(getActivity().getFilesDir().getPath()
                                 + File.separator + "openaccount");
        if (!mediaDir.exists()) {
            boolean mkret = mediaDir.mkdirs();
            if (!mkret) {
                WLogger.i(TAG, "failed to createAdapter media dir!");
            } else {
                mediaRootPath = mediaDir.getPath();
            }
        } else {
            mediaRootPath = mediaDir.getPath();
        }
        // The file name is VID_ plus the current time in milliseconds plus .mp4, so at millisecond
        // 12345 it is VID_12345.mp4. The recorder gets the same name through StaticTextSupplier
        // and the SDK gets the full path, which is how onUpload finds the file.
        String videoName = MiscUtils.concat3("VID_", MiscUtils.newBuilder("").append(System.currentTimeMillis()).toString(), ".mp4");

        String videoPath = MiscUtils.appendTwoStrings(MiscUtils.newBuilder(mediaRootPath), File.separator, videoName);
        MiscUtils.logDebugTriple("test video path=", videoPath, TAG);
        verifySdk.setVideoPath(videoPath);

        WLogger.d(TAG, "初始化相机配置");
        // Front camera rendered into cameraView with a centre crop; camera errors go to
        // CameraErrorHandler2 and library logs go to logPrinter.
        WeCameraBuilder builder = new WeCameraBuilder(getActivity().getApplicationContext()).facing(CameraFacing.FRONT).into(cameraView)
                                  .cameraProvider(new V1CameraDeviceFactory()).logger(logPrinter).error(onErrorHandler)
                                  .scaleType(ScaleType.CROP_CENTER);
        // Each PrioritySelector receives its candidates in the listed order: continuous focus
        // before auto focus, TorchOn before TorchOff, and the activity-aware preview size before
        // the registry default.
        Selector[] focusSelectors = {new ContinuousFocus(), new AutoFocus()};
        WeCameraBuilder focusBuilder = builder.focusMode(new PrioritySelector<>(focusSelectors));
        Selector[] flashSelectors = {new TorchOn(), new TorchOff()};
        WeCameraBuilder flashBuilder = focusBuilder.flashMode(new PrioritySelector<>(flashSelectors));
        Selector[] previewSelectors = {new ActivityAwareFeature(getActivity()), ServiceRegistry.getDefault()};
        // Preview frames go to UploadFrameHandler and the camera configuration goes to
        // PreviewFormatSetter2; both are given this fragment.
        WeCameraBuilder cameraBuilder = flashBuilder.previewSize(new PrioritySelector(previewSelectors))
                                  .previewFrameCallback(frameHandler).cameraConfigCallback(new PreviewFormatSetter2(this));

        // Recorder settings: 16000 Hz audio sampling and a video bit rate of 819200 bit/s, which
        // is 800 x 1024. Output goes to mediaRootPath under the generated name.
        RecordConfig recordConfig = new RecordConfig();
        recordConfig.audioSource = 0;
        recordConfig.videoSource = 1;
        recordConfig.outputFormat = 2;
        recordConfig.videoEncoder = 2;
        recordConfig.audioSamplingRate = 16000;
        recordConfig.videoBitRate = 819200;
        recordConfig.outputPath = mediaRootPath;
        recordConfig.fileNameGenerator = new StaticTextSupplier(this, videoName);

        brilaNix = cameraBuilder.recordConfig(recordConfig).build();

        // Wraps the session so that checkRecordFinished can ask whether recording is still
        // running.
        cameraFacingHelper = new FrontCameraHelper(CameraFacing.FRONT, brilaNix);
        WLogger.d(TAG, "初始化并注册相机适配器");
        cameraListener = new CameraOpenedCallback2(this);

        WLogger.d(TAG, " mBrilaNix.registerCameraListener");
        // Registered after build; onStop unregisters this same cameraListener.
        brilaNix.listeners.register(cameraListener);
    }

    /**
     * Stores the code and message in resultInfo and hands it to handleRecordError, which maps the
     * code to a result. onUpload calls it with -10 for a bad record file.
     */
    public final void reportError(int code, String message) {
        this.resultInfo.code = code;
        this.resultInfo.message = message;

        WLogger.e(TAG, message);

        handleRecordError(this.resultInfo);
    }

    public static void forwardError(FaceReadFragment fragment, int code, String message) {
        fragment.reportError(code, message);
    }

    /**
     * Converts one NV21 preview frame to a Bitmap by compressing it to JPEG at quality 90 and
     * decoding the bytes. The YuvImage and the crop rect use previewWidth and previewHeight, so
     * these must match the frame; a 640 x 480 frame needs 640 * 480 * 3 / 2 = 460800 bytes.
     */
    public final Bitmap convertYuvToBitmap(byte[] data) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.reset();

        Rect rect = new Rect(0, 0, getPreviewWidth(), getPreviewHeight());

        YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, getPreviewWidth(), getPreviewHeight(), null);

        yuvimage.compressToJpeg(rect, 90, baos);

        Bitmap bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());

        try {
            baos.reset();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public RectF getMeteringRect() {

        // The metering area is the head-border circle; getMappedRect maps a camera metering rect
        // back into view coordinates through the preview layout.
        return previewLayout.getHeadBorderRect();
    }

    @Override
    public RectF getMappedRect(Rect meteringRect) {
        return previewLayout.mapToViewRect(meteringRect);
    }

    /**
     * 仅M5机型按屏幕方向手动设置预览旋转角度
     */
    public final void setCameraOrientation(Camera camera, int cameraOrientation) {
        // The display orientation is set by hand only when Build.MODEL equals "M5". Rotation codes
        // 0 to 3 map to 0, 90, 180 and 270 degrees. With cameraOrientation 270 and rotation 1:
        // (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0. With rotation 0: (360 - 270) % 360 = 90.
        if (Build.MODEL.equals("M5")) {
            int rotation = ((WindowManager) getActivity().getSystemService("window")).getDefaultDisplay().getRotation();
            int degrees = 0;
            if (rotation != 0) {
                if (rotation != 1) {
                    if (rotation != 2) {
                        if (rotation == 3) {
                            degrees = 270;
                        }
                    } else {
                        degrees = 180;
                    }
                } else {
                    degrees = 90;
                }
            }
            orientationSet = 1;
            camera.setDisplayOrientation((360 - (cameraOrientation + degrees) % 360) % 360);
        }
    }

    public final void startRequestLips(boolean isRetryChecked) {
        // Fetches the digits to read. Compare type "none" uses the digitlive getlips path and any
        // other type uses the senior getlips4 path; both carry version and csrfToken as query
        // parameters. isRetryChecked is sent as "1" or "0", and onReadNum passes true only when
        // the SDK had no lips from login.
        String curVersion = Param.getVersion();
        String csrfToken = Param.getCsrfToken();
        String urlLips4 = "api/senior/getlips4" + "?version=" + curVersion + "&csrfToken=" + csrfToken;
        String urlLips = urlLips4;
        String compareTypeVar = verifySdk.getCompareType();

        if (compareTypeVar.equals("none")) {
            String urlLips2 = "api/digitlive/getlips" + "?version=" + curVersion + "&csrfToken=" + csrfToken;
            urlLips = urlLips2;
        }

        String isRetry = isRetryChecked ? "1" : "0";

        GetAvdFaceLips.requestExec(verifySdk.getWeOkHttp(), urlLips, compareTypeVar, isRetry, verifySdk.isEncrypt(),
                                   verifySdk.isHasUserInfo(), new WeReq.WeCallback<GetAvdFaceLips.GetAvdFaceLipsResponse>() {
                    @Override
                    public void onStart(WeReq req) {

                    }

                    @Override
                    public void onFailed(WeReq req, int what, int errorCode, String err,
                                         IOException e) {
                        MiscUtils.logDebugTriple("startRequestLips failed:", err, TAG);
                        // lipsReady becomes true on failure too, so the ready gate is not left
                        // waiting; the error dialog sets isPaused, which stops any later digit
                        // display.
                        lipsReady=true;
                        if (loadingShown && loadingFragment != null) {
                            loadingFragment.dismissAllowingStateLoss();
                        }

                        showErrorDialog(getStringRes(R.string.wbcf_network_fail), getStringRes(R.string.wbcf_request_fail),
                                        "WBFaceErrorDomainGetInfoNetwork", "31100"
                                        , "code=" + errorCode + ",msg=" + err);
                    }

                    @Override
                    public void onSuccess(WeReq req, GetAvdFaceLips.GetAvdFaceLipsResponse resp) {
                        String resultCode;
                        String resultDetail;
                        WLogger.d(TAG, "startRequestLips");
                        // The flag is set before the paused check, so a paused screen still has it
                        // set for the next gate check.
                        lipsReady=true;
                        if (isPaused) {
                            WLogger.d(TAG, "request onSuccess ispaused");
                            return;
                        }
                        if (loadingShown && loadingFragment != null) {
                            loadingFragment.dismissAllowingStateLoss();
                        }
                        if (resp == null) {
                            WLogger.w(TAG, "baseResponse is null!");
                            showErrorDialog(getStringRes(R.string.wbcf_network_fail),
                                            getStringRes(R.string.wbcf_network_error),
                                            "WBFaceErrorDomainGetInfoServer", "31200"
                                            , "baseResponse is null!");
                        } else {
                            GetAvdFaceLips.Result result = resp.result;
                            resultCode = resp.code;
                            resultDetail = resp.msg;
                            // Code "0" with a result carries the digits. Any other code, a null
                            // result or a null response opens the error dialog, with either the
                            // server's code or 31200.
                            if (resultCode.equals("0")) {
                                if (result == null) {
                                    WLogger.w(TAG, "result is null!");
                                    showErrorDialog(getStringRes(R.string.wbcf_network_fail),
                                                    getStringRes(R.string.wbcf_network_error),
                                                    "WBFaceErrorDomainGetInfoServer", "31200"
                                                    , "result为空");
                                } else {
                                    lipString = result.lips;
                                    MiscUtils.appendAndDebugLog(MiscUtils.newBuilder("get lipstr: "), lipString, TAG);
                                    //去掉所有空格
                                    if (lipString != null) {
                                        // Spaces are stripped, so "1 2 3 4" becomes "1234", the
                                        // four characters startNumberDisplay expects. The cleaned
                                        // string is also stored in the SDK.
                                        lipString = lipString.replaceAll(" ", "");
                                    }
                                    MiscUtils.appendAndDebugLog(MiscUtils.newBuilder("new lipstr: "), lipString, TAG);
                                    verifySdk.setLipString(lipString);

                                    // An empty result only opens the dialog; it does not return,
                                    // so the gate check below still runs.
                                    if (lipString == null || lipString.length() == 0) {
                                        WLogger.e(TAG, "lipStr error,is null!");
                                        showErrorDialog(getStringRes(R.string.wbcf_network_fail),
                                                        getStringRes(R.string.wbcf_lips_fail),
                                                        "WBFaceErrorDomainGetInfoServer",
                                                        resultCode, resultDetail + "lipStr == null or lipStr.length() == 0");
                                    }
                                }
                            } else {
                                WLogger.w(TAG, "baseResponse code:" + resultCode + "; Msg: " + resultDetail);
                                showErrorDialog(getStringRes(R.string.wbcf_network_fail), getStringRes(R.string.wbcf_network_error),
                                                "WBFaceErrorDomainGetInfoServer", resultCode, resultDetail);
                            }
                        }

                        // Runs on every success path, even after an error dialog. If the ready
                        // animation is also done, onReadyAnimEnd calls startNumberDisplay, which
                        // then returns at once because showErrorDialog has already set isPaused.
                        if (bothReady(FaceReadFragment.this)) {
                            //开始数数逻辑
                            WLogger.d(TAG, "Ready animation finished");
                            onReadyAnimEnd(FaceReadFragment.this);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });

    }

    public void handleRecordError(ErrorInfo result) {
        // Maps a camera or record error code to the result fields and reports a native failure.
        // The state becomes FINISHED for every code, unknown ones included. -20 and -21 give
        // 41004, -10 gives 41006, and -1 and -2 give 41003; each of these sets retryFlag to "0".
        // Any other code only sets hasCameraError and returns without a result. For example,
        // reportError(-10, ...) from onUpload ends as 41006 in showFailResult.
        if (getActivity()==null) {
            return;
        }

        verifyStatus.changeState(FaceVerifyStatus.State.FINISHED);

        switch (result.code) {
            case -21:
            case -20: {
                WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "num_media_record_failed", result.message, null);
                faceCode = "41004";
                faceMsg = MiscUtils.newBuilder("media record failed,").append(result.message).toString();
                faceShowMsg = "视频录制失败";
                retryFlag = "0";
                break;
            }
            //视频大小不符合要求
            case -10: {
                WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "num_file_size_error",
                                                      MiscUtils.newBuilder("视频大小不满足要求：").append(result.message).toString(), null);
                faceCode = "41006";
                faceMsg = MiscUtils.newBuilder("FILE_SIZE_ERROR,").append(result.message).toString();
                faceShowMsg = "视频大小不满足要求";
                retryFlag = "0";
                break;
            }
            case -2:
            case -1: {
                // The first -1 or -2 is reported as an open or preview failure. Once an unmapped
                // code has set hasCameraError, it is reported as a restart error, still with code
                // 41003.
                if (!hasCameraError) {
                    WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "num_camera_init_failed", result.message, null);
                    faceCode = "41003";
                    faceMsg = MiscUtils.newBuilder("open/preview failed,").append(result.message).toString();
                    faceShowMsg = getStringRes(R.string.wbcf_open_camera_permission);
                    retryFlag = "0";
                } else {
                    WLogger.w(TAG, "restart camera error");
                    WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "num_restart_camera_error", result.message, null);
                    faceCode = "41003";
                    faceMsg = MiscUtils.newBuilder("restart camera error,").append(result.message).toString();
                    faceShowMsg = getStringRes(R.string.wbcf_open_camera_permission);
                    retryFlag = "0";
                }
                break;
            }
            default: {
                hasCameraError = true;
                return;
            }
        }
        WLogger.e(TAG, faceShowMsg + ": " + result.message);
        reportCameraFail("WBFaceErrorDomainNativeProcess");
    }

    /**
     * 显示预览错误的界面
     */
    public final void showErrorDialog(final String title, final String content, final String domain, final String code, final String reason) {
        // Pauses the flow and marks the state FINISHED at once, on the calling thread, before the
        // dialog is posted, so callbacks that arrive in the meantime see both. The dialog is built
        // only when resultDialog is null and is otherwise reused as it is. Yes clears isPaused,
        // sets isTryAgain and returns to PREVIEW. No reports a failed result with the given
        // domain, code, content and reason and a null sign, then finishes the activity.
        isPaused = true;
        verifyStatus.changeState(FaceVerifyStatus.State.FINISHED);
        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultDialog == null) {
                    //当活体检测的页面为一个fragment时 ，通过getActivity()来获取当前的activity 并设置给dialog
                    if (getActivity() == null)
                        return;
                    resultDialog = new ResultTipDialog(getActivity()).setTitleText(title).setContentText(content)
                            .setYesText(getStringRes(R.string.wbcf_try_again)).setNoText(getStringRes(R.string.wbcf_no_try));
                    resultDialog.setOnTipClickListener(new ResultTipDialog.OnTipClickListener() {
                        @Override
                        public void onYes() {
                            if (resultDialog != null) {
                                resultDialog.dismiss();
                            }
                            isTryAgain = true;
                            isPaused = false;
                            verifyStatus.changeState(FaceVerifyStatus.State.PREVIEW);
                        }

                        @Override
                        public void onNo() {
                            if (resultDialog != null) {
                                resultDialog.dismiss();
                            }
                            WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "num_returnresult", code + "," + reason
                                                                  , null);
                            verifySdk.setIsFinishedVerify(true);
                            if (verifySdk.getWbFaceVerifyResultListener() != null) {
                                WbFaceVerifyResult result = ((MiscUtils) null).createVerifyResult(false);
                                result.setOrderNo(verifySdk.getOrderNo());
                                result.setSign(null);
                                WbFaceError error = new WbFaceError();
                                error.setDomain(domain);
                                error.setCode(code);
                                error.setDesc(content);
                                error.setReason(reason);
                                result.setError(error);
                                verifySdk.getWbFaceVerifyResultListener().onFinish(result);
                            }
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });
                }
                // Showing a dialog on a finishing activity is skipped.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                resultDialog.show();
            }
        });
    }

    @Override
    public boolean onPrepare() {
        return false;
    }

    @Override
    public boolean onReadNum() {
        // Entered for the reading step. It clears both ready flags, plays the read-aloud prompt,
        // styles the command text and border, and shows the ready images. readyTextChangedImage is
        // reset to zero width, and measure(0, 0) gives the unconstrained width of readyTextImage.
        // ReadyCountdownTimer is started with 3500, 10 and that width. The digits are fetched
        // last.
        WLogger.i(TAG, "readNum");
        readyAnimDone = false;
        lipsReady = false;

        playPrompt(R.raw.wbcf_read_loudly);

        commandText.setText(R.string.wbcf_read_num);
        // The blue comes from the theme attribute and falls back to Color.BLUE when the attribute
        // is missing.
        commandText.setTextColor(getActivity().obtainStyledAttributes(new int[]{R.attr.wbcfSdkBaseBlue}).getColor(0, Color.BLUE));
        updateBorderColor();

        WLogger.d(TAG, "Start Timer Ready Show！");
        backgroundMain.setVisibility(View.VISIBLE);
        readyTextImage.setVisibility(View.VISIBLE);
        readyTextChangedImage.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
        readyTextChangedImage.setLayoutParams(params);
        readyTextImage.measure(0, 0);
        int measuredWidth = readyTextImage.getMeasuredWidth();
        new ReadyCountdownTimer(this, 3500L, 10L, measuredWidth).start2();

        // Where the digits come from. Compare type "none" always requests them with retry flag
        // "0", and so does a retry. Otherwise the digits from login are reused, and only when
        // login had none is a request sent with retry flag "1".
        if (verifySdk.getCompareType().equals("none")) {
            WLogger.d(TAG, "仅进行活体检测，需要重新拉取唇语");
        } else if (!isTryAgain) {
            if (verifySdk.getLipString() != null) {
                WLogger.d(TAG, "Login already has lips!");
                WLogger.d(TAG, "already has lips! update UI!");
                lipsReady = true;
                if (isPaused) {
                    WLogger.d(TAG, "request onSuccess ispaused");
                    return false;
                }
                lipString = verifySdk.getLipString();
                if (loadingShown && loadingFragment != null) {
                    loadingFragment.dismissAllowingStateLoss();
                }
                // Reused digits start the display only if the ready animation has already
                // finished.
                if (isReadyToUpload()) {
                    WLogger.d(TAG, "Ready animation finished");
                    startNumberDisplay();
                }
                return false;
            }
            WLogger.d(TAG, "Oops! Login didnt get lips!Try again!");
            startRequestLips(true);
            return false;
        }
        startRequestLips(false);
        return false;
    }

    @Override
    public boolean onUpload() {
        releaseSound();
        WLogger.i(TAG, "upload");
        backgroundMain.setVisibility(View.GONE);
        readingGifImage.setVisibility(View.GONE);
        unReadWordLayout.setVisibility(View.GONE);
        commandText.setText("验证中");
        commandText.setTextColor(getColorRes(R.color.wbcf_white));
        commandText.setVisibility(View.VISIBLE);
        updateBorderColor();

        // The wave grows from the strip below the head circle to the circle's height. With layout
        // height 1600, top 400 and bottom 1000: initHeight = 600 and endHeight = 600. It is
        // started with 5000 and 0.4f and finished by the upload callbacks.
        previewLayout.getDynamicWave().setVisibility(View.VISIBLE);
        float top = previewLayout.getHeadBorderRect().top;
        float bottom = previewLayout.getHeadBorderRect().bottom;
        float height = previewLayout.getHeight();
        float initHeight = height - bottom;
        float endHeight = bottom - top;
        WLogger.d(TAG, "top=" + top + ";bottom=" + bottom + ";height=" + height + ";init=" + initHeight + ";end =" + endHeight);
        previewLayout.getDynamicWave().setInitHeight(initHeight);
        previewLayout.getDynamicWave().setEndHeight(endHeight);
        previewLayout.getDynamicWave().startWave(5000, 0.4f);

        WLogger.d(TAG, "checkRecordFile");
        String videoPath = verifySdk.getVideoPath();
        MiscUtils.logDebugTriple("checkRecordFile videoPath=", videoPath, TAG);
        String errorMsg;
        if (videoPath != null) {
            File file = new File(videoPath);
            WLogger.e(TAG, MiscUtils.newBuilder("checkRecordFile The Record File Size =").append(file.length()).toString());
            // The record file is accepted from 200000 to 3000000 bytes inclusive; 150000 bytes is
            // too small. Both out-of-range cases and a null path go to reportError(-10), which
            // handleRecordError turns into 41006.
            if (file.length() > 3000000L) {
                WLogger.e(TAG, MiscUtils.newBuilder("The Record File Size is too Big! outFile length=").append(file.length()).toString());
                errorMsg = "The Record File Size is too Big! outFile length=" + file.length();
            } else if (file.length() < 200000L) {
                WLogger.e(TAG, MiscUtils.newBuilder("The Record File Size is too small! outFile length=").append(file.length()).toString());
                errorMsg = "The Record File Size is too small! outFile length=" + file.length();
            } else {
                // A flow that has already finished, for example after the back button, stops here.
                if (verifyStatus.getCurrentState().equals(FaceVerifyStatus.State.FINISHED)) {
                    WLogger.d(TAG, "On finish Step,No more works!");
                    return false;
                }
                WLogger.d(TAG, "startFaceUplaod!");
                WLogger.d(TAG, "Start Detect Thread!");
                // The background thread is created once and reused. VideoPathUploader is posted on
                // it with a 1000 ms delay, so the work it runs is off the UI thread.
                if (cameraThread == null) {
                    WLogger.e(TAG, "start camera thread");
                    cameraThread = new HandlerThread("CameraBackground");
                    cameraThread.start();
                    cameraHandler = new Handler(cameraThread.getLooper());
                }
                if (cameraHandler != null) {
                    cameraHandler.postDelayed(new VideoPathUploader(this), 1000L);
                }
                return false;
            }
        } else {
            WLogger.e(TAG, "mCamera.getMediaFile is null!");
            errorMsg = "The Record File Path is null!";
        }
        reportError(-10, errorMsg);
        return false;
    }

    /**
     * 设置人脸框的颜色
     */
    @Override
    public boolean onFindFace() {
        WLogger.i(TAG, "findFace");
        updateBorderColor();
        return false;
    }

    @Override
    public boolean onFinished() {
        WLogger.i(TAG, "finished!");
        // Sound is released on every path into the finished state.
        releaseSound();
        return false;
    }

    @Override
    public boolean onOutOfTime() {
        // Ends the session with code 41007, passing the current sign field. The listener, if set,
        // gets the failure; any open dialog is closed and the activity finishes.
        verifySdk.setIsFinishedVerify(true);
        if (verifySdk.getWbFaceVerifyResultListener() != null) {
            WbFaceVerifyResult result = MiscUtils.createVerifyResult(false);
            result.setOrderNo(verifySdk.getOrderNo());
            result.setSign(sign);
            WbFaceError error = new WbFaceError();
            error.setDomain("WBFaceErrorDomainNativeProcess");
            error.setCode("41007");
            error.setDesc("未检测到人脸，请确保人脸正对框内");
            error.setReason("预检测人脸超时");
            result.setError(error);
            verifySdk.getWbFaceVerifyResultListener().onFinish(result);
        }

        if (resultDialog != null) {
            resultDialog.dismiss();
            resultDialog = null;
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
        return false;
    }

    @Override
    public boolean onRiskControlExceeded() {
        // Same ending as onOutOfTime but with code 41010, with the error built through the
        // MiscUtils helpers.
        verifySdk.setIsFinishedVerify(true);

        if (verifySdk.getWbFaceVerifyResultListener() != null) {
            WbFaceVerifyResult result = ((MiscUtils) null).createVerifyResult(false);

            WbFaceError _val = ((MiscUtils) null).buildFaceError(verifySdk, result, null
                                                                 , "WBFaceErrorDomainNativeProcess", "41010");
            ((MiscUtils) null).applyFaceError(_val, "风险控制超出次数", "风险控制超出次数",
                                              result, _val);

            verifySdk.getWbFaceVerifyResultListener().onFinish(result);
        }

        if (resultDialog != null) {
            resultDialog.dismiss();
            resultDialog = null;
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
        return false;
    }

    @Override
    public boolean onActiveDetect() {
        return false;
    }

    @Override
    public boolean onLiveCheck() {
        return false;
    }

    @Override
    public boolean onResultWaiting() {
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the back area registered in initViews is handled. The state is set to FINISHED
        // first, then a cancel result with code 41000 goes to the listener and the activity
        // finishes.
        if (id == R.id.wbcf_back_rl) {
            WLogger.d(TAG, "onLeftClick() ");
            verifyStatus.changeState(FaceVerifyStatus.State.FINISHED);
            verifySdk.setIsFinishedVerify(true);
            if (verifySdk.getWbFaceVerifyResultListener() != null) {
                WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "num_facepage_exit_self", "左上角返回", null);
                WbFaceVerifyResult result = new WbFaceVerifyResult();
                result.setIsSuccess(false);
                WbFaceError val = MiscUtils.buildFaceError(verifySdk, result, null, "WBFaceErrorDomainNativeProcess", "41000");

                MiscUtils.applyFaceError(val, "用户取消", "左上角返回键：用户验证中取消", result, val);
                verifySdk.getWbFaceVerifyResultListener().onFinish(result);
            }
            if (resultDialog != null) {
                resultDialog.dismiss();
                resultDialog = null;
            }
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WLogger.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // isTryAgain comes from the fragment arguments; without arguments it keeps its default of
        // false.
        if (getArguments() != null) {
            isTryAgain = getArguments().getBoolean("isTryAgain");
            WLogger.d(TAG, MiscUtils.newBuilder("isTryAgain =").append(isTryAgain).toString());
        }
        verifySdk = WbCloudFaceVerifySdk.getInstance();
        // The status machine receives this fragment as its listener, so its state changes land in
        // the on* handlers here.
        verifyStatus = new FaceVerifyStatus(this);
        WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "num_facepage_enter", null, null);
        homeKeyWatcher = new HomeKeyWatcher(getActivity().getApplicationContext());
        homeKeyWatcher.setOnHomePressedListener(new HomeKeyHandler(verifySdk, resultDialog, getActivity(), verifyStatus));

        // The detection model is loaded from the location verifySdk gives, or from the bundled
        // assets when that location is null. On failure the session ends at once with code 41012
        // and the activity finishes.
        String YTModelLoc = verifySdk.getYtModelLoc();
        boolean isSuccess = false;
        if (YTModelLoc != null) {
            WLogger.d(TAG, "YTModelLoc=" + YTModelLoc);
            isSuccess = YTUtils.initModel(getActivity().getApplicationContext(), YTModelLoc);
        } else {
            WLogger.d(TAG, "use assets YTModelLoc");
            isSuccess = YTUtils.initModel(getActivity().getApplicationContext());
        }

        if (!isSuccess) {
            WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "num_returnresult", "初始化模型失败", null);

            verifyStatus.changeState(FaceVerifyStatus.State.FINISHED);
            verifySdk.setIsFinishedVerify(true);
            if (verifySdk.getWbFaceVerifyResultListener() != null) {
                WbFaceVerifyResult result = ((MiscUtils) null).createVerifyResult(false);

                WbFaceError _val = ((MiscUtils) null).buildFaceError(verifySdk, result, null
                                                                     , "WBFaceErrorDomainNativeProcess", "41012");
                ((MiscUtils) null).applyFaceError(_val, "初始化模型失败，请重试", "初始化模型失败", result, _val);


                verifySdk.getWbFaceVerifyResultListener().onFinish(result);
            }
            if (resultDialog != null) {
                resultDialog.dismiss();
                resultDialog = null;
            }
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WLogger.i(TAG, "onDestroy");
        releaseSound();
        // Pending big-digit messages are removed before the handler is dropped, so none run after
        // destroy.
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler = null;
    }

    @Override
    public void onPause() {
        WLogger.d(TAG, "onPause");
        super.onPause();
        // isPaused blocks startNumberDisplay and the lips success path until onResume clears it.
        isPaused = true;
        releaseSound();

        if (homeKeyWatcher != null) {
            homeKeyWatcher.stopWatch();
        }
        timeoutTimer.releaseWakeLock();
    }

    @Override
    public void onStart() {
        WLogger.d(TAG, "onStart");
        super.onStart();
        // The camera restarts on each start unless the flow has already finished, which includes
        // any start after onStop, because onStop marks the state FINISHED.
        FaceVerifyStatus.State currentState = verifyStatus.getCurrentState();
        if (currentState != null && currentState.equals(FaceVerifyStatus.State.FINISHED)) {
            WLogger.e(TAG, "already finished!");
            return;
        }
        if (brilaNix !=null) {
            brilaNix.start();
        }
    }

    public final void moveToUploadState() {
        // Advances to UPLOAD unless the flow has already finished; checkRecordFinished calls it
        // once recording has stopped or the wait has run out.
        if (verifyStatus.getCurrentState().equals(FaceVerifyStatus.State.FINISHED)) {
            WLogger.d(TAG, "On finish Step,No more works!");
            return;
        }
        verifyStatus.changeState(FaceVerifyStatus.State.UPLOAD);

    }

    /**
     * SoundPool.load is asynchronous, so the prompt is played from this completion callback.
     * streamId holds the id that load returned, and play uses full volume on both channels,
     * priority 1, no loop and normal rate.
     */
    public static final class SoundLoadListener implements android.media.SoundPool.OnLoadCompleteListener {

        public int streamId;

        public SoundLoadListener(int streamId) {
            this.streamId = streamId;
        }

        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            WLogger.d(TAG, "PlayVoice BEGIN");
            soundPool.play(streamId, 1, 1, 1, 0, 1);
        }
    }

    public void playPrompt(int prompt) {
        // Each call creates a new one-stream SoundPool on the system stream and loads the given
        // raw resource; playback starts in SoundLoadListener. Nothing happens when the fragment is
        // detached or when verifySdk turns voice off, and any exception is only logged.
        WLogger.d(TAG, "PlayVoice IN");

        if (getActivity() == null) {
            return;
        }

        if (!verifySdk.isPlayVoice()) {
            WLogger.d(TAG, "Dont PlayVoice");
            return;
        }

        WLogger.d(TAG, "PlayVoice IN");

        try {
            soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 1);

            soundId = soundPool.load(getActivity().getApplicationContext(), prompt, 1);

            soundPool.setOnLoadCompleteListener(new SoundLoadListener(soundId));
        } catch (Exception e) {
            WLogger.e(TAG, MiscUtils.logExceptionAndAppend(e, "playVoice exception:").append(e.toString()).toString());
        }
    }

    public final void releaseSound() {
        // Runs from onPause, onStop, onDestroy, onUpload and onFinished, so it must tolerate
        // repeated calls. After the first release soundPool is null, and later calls do nothing. A
        // soundId that is not positive skips the release.
        if (soundPool != null && soundId > 0) {
            soundPool.stop(soundId);
            soundPool.release();
            // Unregister the listener
            soundPool.setOnLoadCompleteListener(null);
            soundPool = null;
        }
    }

    public final int getColorRes(int colorId) {
        // Resources are looked up only while attached. Detached callers get 0 and a logged error
        // instead of an exception from getResources; getStringRes below returns an empty string in
        // the same case.
        if (isAdded()) {
            return getResources().getColor(colorId);
        } else {
            WLogger.e(TAG, "the faceRecordFragment is not attached to Activity");
            return 0;
        }
    }

    public final String getStringRes(int stringId) {
        if (isAdded()) {
            return getResources().getString(stringId);
        } else {
            WLogger.e(TAG, "the faceRecordFragment is not attached to Activity");
            return "";
        }
    }

    public void hideSystemUi() {
        if (Build.VERSION.SDK_INT < 19) {
            View v = this.getActivity().getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getActivity().getWindow().getDecorView();

            int systemUiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(systemUiFlags);
        }
    }

    public static void runRecordCheck(FaceReadFragment r) {
        r.checkRecordFinished();
    }

    public final void checkRecordFinished() {
        // Waits for the recorder to stop before moving to UPLOAD, polling every 250 ms on the UI
        // thread. checkRetryCount is raised after each rerun, so starting from 0 the reruns see 0
        // through 6: seven delayed checks, about 1750 ms, before it logs and moves on anyway. If
        // recording has stopped at any check, it moves on at once.
        WLogger.i(TAG, MiscUtils.newBuilder("checkRecordIsFinished! checkIsRecordStoppedNum=")
                  .append(checkRetryCount).toString());

        if (cameraFacingHelper.isRecording()) {
            if (checkRetryCount <= 5) {
                ThreadOperate.runOnUiThreadDelay((new Runnable() {
                    @Override
                    public void run() {
                        FaceReadFragment.runRecordCheck(FaceReadFragment.this);
                        checkRetryCount++;
                    }
                }), 250);
                return;
            } else {
                WLogger.i(TAG, "error: media record do not finish, but check start==========");
            }
        }
        moveToUploadState();
    }

    /**
     * 预备动画和唇语数字是否都已就绪
     *
     * @return
     */
    public final boolean isReadyToUpload() {
        // 需要确定两件事情都完成
        return this.readyAnimDone && this.lipsReady;
    }

    /**
     * Same test as isReadyToUpload, as a static helper for the lips callback: true only when both
     * the ready animation and the digits are in.
     */
    public static boolean bothReady(FaceReadFragment fragment) {
        return fragment.readyAnimDone && fragment.lipsReady;
    }

    public final void uploadVideo(String videoPath) {
        String result;

        // An empty path fails locally with 41006 through reportCameraFail, without any request.
        if (TextUtils.isEmpty(videoPath)) {
            result = "videoPath is empty";
            WLogger.i(result);
            faceCode = "41006";
            faceMsg = "Media_FILE_IO_FAILED,video is null!";
            faceShowMsg = getStringRes(R.string.wbcf_video_record_failed);
            retryFlag = "0";
            reportCameraFail("WBFaceErrorDomainNativeProcess");
            return;
        }
        WLogger.d(TAG, "startFaceUplaod!");
        WBAnalyticsService.trackCustomKVEvent(getActivity().getApplicationContext(), "num_uploadpage_enter", null, null);

        String facecomparePath = "api/senior/facecompareFour";

        // The compare type picks the request. "sourceImage" sends the photo type and data to the
        // facecompareFour path. "none" sends to the digitlive appupload path. Any other type goes
        // to facecompareFour with the type itself. Each failure and success callback first lets
        // the wave finish over 1000 ms and handles the reply in its finish listener.
        String compareType = verifySdk.getCompareType();

        if (compareType.equals("sourceImage")) {
            String photoType = verifySdk.getSrcPhotoType();
            String photoStr = verifySdk.getSrcPhotoString();

            boolean isHasUserInfo = verifySdk.isHasUserInfo();
            GetFaceCompareResultAvdMode.requestExec(verifySdk.getWeOkHttp(), facecomparePath, photoType, photoStr, isHasUserInfo
                                                    , videoPath, new WeReq.WeCallback<GetFaceCompareResultAvdMode.GetResultAvdModeResponse>() {
                        @Override
                        public void onStart(WeReq req) {

                        }

                        @Override
                        public void onFailed(WeReq req, int what, final int errorCode, final String err,
                                             IOException e) {
                            // Network failure gives 51100, with faceMsg built from the library's
                            // values: errorCode 5 with err "x" gives "code=5,msg=x". Both are
                            // written to the fields and to resultBundle before the compare-network
                            // failure is shown.
                            previewLayout.getDynamicWave().finishWave(1000, new DynamicWave.OnWaveFinishListener() {
                                @Override
                                public void onWaveFinish() {
                                    WLogger.w(TAG, "upload failed！" + err);
                                    faceCode = "51100";
                                    faceMsg = MiscUtils.newBuilder("code=").append(errorCode).append(",msg=").append(err).toString();
                                    resultBundle.putString("faceCode", faceCode);
                                    resultBundle.putString("faceMsg", faceMsg);
                                    resultBundle.putString("isRetry", retryFlag);

                                    showFailResult(FaceReadFragment.this, "WBFaceErrorDomainCompareNetwork");
                                }
                            });
                        }

                        @Override
                        public void onSuccess(WeReq req, final GetFaceCompareResultAvdMode.GetResultAvdModeResponse resp) {

                            previewLayout.getDynamicWave().finishWave(1000, new DynamicWave.OnWaveFinishListener() {
                                @Override
                                public void onWaveFinish() {
                                    // Reply handling. Code "0" takes the sign and shows success. A
                                    // non-zero code, a null code (set to 51200), a null result
                                    // (sign cleared) or a null response (51200, sign cleared)
                                    // shows a compare-server failure. Missing scores become a
                                    // fixed placeholder text, and retryFlag changes only when the
                                    // reply carries one.
                                    if (resp != null) {
                                        GetFaceCompareResultAvdMode.Result result1 = resp.result;
                                        faceCode = resp.code;
                                        faceMsg = resp.msg;
                                        if (result1 != null) {
                                            WLogger.i(TAG, MiscUtils.newBuilder("Avd Mode upload  faceCode=").append(faceCode)
                                                      .append("; faceMsg=").append(faceMsg).append("; retry=").append(result1.retry).toString());

                                            String tmpRetryFlag = result1.retry;
                                            if (tmpRetryFlag != null) {
                                                retryFlag = tmpRetryFlag;
                                            }

                                            liveRate = result1.liveRate;
                                            similarity = result1.similarity;

                                            if (liveRate == null) {
                                                liveRate = "分数为空";
                                            }
                                            if (similarity == null) {
                                                similarity = "分数为空";
                                            }

                                            if (faceCode != null) {
                                                if (faceCode.equals("0")) {
                                                    WLogger.i(TAG, "Avd Mode verify success!");
                                                    sign = result1.sign;
                                                    showSuccessResult(FaceReadFragment.this);
                                                } else {
                                                    WLogger.i(TAG, "Avd Mode verify failed!");
                                                    showFailResult(FaceReadFragment.this, "WBFaceErrorDomainCompareServer");
                                                }
                                            } else {
                                                WLogger.e(TAG, "Avd Mode upload failed! faceCode is null!");
                                                faceCode = "51200";
                                                showFailResult(FaceReadFragment.this, "WBFaceErrorDomainCompareServer");
                                            }
                                        } else {
                                            WLogger.e(TAG, MiscUtils.newBuilder("Avd Mode upload failed! result is null! baseResponse.code:")
                                                      .append(resp.code).append("; baseResponse.msg:")
                                                      .append(resp.msg).toString());
                                            sign = null;
                                            showFailResult(FaceReadFragment.this, "WBFaceErrorDomainCompareServer");
                                        }
                                    } else {
                                        WLogger.i(TAG, "Avd Mode upload failed! baseResponse is null！");
                                        faceCode = "51200";
                                        faceMsg = "返回baseResponse为空";
                                        sign = null;
                                        showFailResult(FaceReadFragment.this, "WBFaceErrorDomainCompareServer");
                                    }

                                }
                            });
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
        } else if (compareType.equals("none")) {
            facecomparePath = "api/digitlive/appupload";
            GetFaceCompareResultAvdMode.requestExec(verifySdk.getWeOkHttp(), facecomparePath, compareType, videoPath, verifySdk.isEncrypt(), new
                                                            WeReq.WeCallback<GetFaceCompareResultAvdMode.GetResultAvdModeResponse>() {
                                                                @Override
                                                                public void onStart(WeReq req) {

                                                                }

                                                                @Override
                                                                public void onFailed(WeReq req, int what, final int errorCode, final String err, IOException e) {
                                                                    previewLayout.getDynamicWave().finishWave(1000, new DynamicWave.OnWaveFinishListener() {
                                                                        @Override
                                                                        public void onWaveFinish() {
                                                                            WLogger.w(TAG, MiscUtils.newBuilder("upload failed！").append(err).toString());
                                                                            faceCode = "51100";
                                                                            faceMsg = MiscUtils.newBuilder("code=").append(errorCode).append(",msg=").append(err).toString();
                                                                            resultBundle.putString("faceCode", faceCode);
                                                                            resultBundle.putString("faceMsg", faceMsg);
                                                                            resultBundle.putString("isRetry", retryFlag);
                                                                            showFailResult(FaceReadFragment.this, "WBFaceErrorDomainCompareNetwork");
                                                                        }
                                                                    });
                                                                }

                                                                @Override
                                                                public void onSuccess(WeReq req, final GetFaceCompareResultAvdMode.GetResultAvdModeResponse resp) {
                                                                    previewLayout.getDynamicWave().finishWave(1000, new DynamicWave.OnWaveFinishListener() {
                                                                        @Override
                                                                        public void onWaveFinish() {
                                                                            if (resp != null) {
                                                                                GetFaceCompareResultAvdMode.Result result1 = resp.result;


                                                                                faceCode = resp.code;
                                                                                faceMsg = resp.msg;
                                                                                if (result1 != null) {
                                                                                    WLogger.i(TAG, MiscUtils.newBuilder("Avd Mode upload  faceCode=").append(faceCode)
                                                                                              .append("; faceMsg=").append(faceMsg).append("; retry=").append(result1.retry).toString());

                                                                                    String tmpRetryFlag = result1.retry;
                                                                                    if (tmpRetryFlag != null) {
                                                                                        retryFlag = tmpRetryFlag;
                                                                                    }

                                                                                    liveRate = result1.liveRate;
                                                                                    similarity = result1.similarity;

                                                                                    if (liveRate == null) {
                                                                                        liveRate = "分数为空";
                                                                                    }
                                                                                    if (similarity == null) {
                                                                                        similarity = "分数为空";
                                                                                    }

                                                                                    if (faceCode != null) {
                                                                                        if (faceCode.equals("0")) {
                                                                                            WLogger.i(TAG, "Avd Mode verify success!");
                                                                                            sign = result1.sign;
                                                                                            showSuccessResult(FaceReadFragment.this);
                                                                                            return;
                                                                                        }
                                                                                        WLogger.i(TAG, "Avd Mode verify failed!");
                                                                                    } else {
                                                                                        WLogger.e(TAG, "Avd Mode upload failed! faceCode is null!");
                                                                                        faceCode = "51200";
                                                                                    }
                                                                                } else {
                                                                                    WLogger.e(TAG, MiscUtils.newBuilder("Avd Mode upload failed! result is null! baseResponse.code:")
                                                                                              .append(resp.code).append("; baseResponse.msg:")
                                                                                              .append(resp.msg).toString());
                                                                                    sign = null;
                                                                                }
                                                                            } else {
                                                                                WLogger.i(TAG, "Avd Mode upload failed! baseResponse is null！");
                                                                                faceCode = "51200";
                                                                                faceMsg = "返回baseResponse为空";
                                                                                sign = null;
                                                                            }

                                                                            // Reached by every non-success path above: a
                                                                            // non-zero code, a null code, a null result or a
                                                                            // null response.
                                                                            showFailResult(FaceReadFragment.this, "WBFaceErrorDomainCompareServer");
                                                                        }
                                                                    });
                                                                }

                                                                @Override
                                                                public void onFinish() {

                                                                }
                                                            }
            );
        } else {
            // Any other compare type: the same call shape as "none" but on the facecompareFour
            // path, with identical reply handling.
            GetFaceCompareResultAvdMode.requestExec(verifySdk.getWeOkHttp(), facecomparePath, compareType, videoPath, verifySdk.isEncrypt(), new
                                                            WeReq.WeCallback<GetFaceCompareResultAvdMode.GetResultAvdModeResponse>() {
                                                                @Override
                                                                public void onStart(WeReq req) {

                                                                }

                                                                @Override
                                                                public void onFailed(WeReq req, int what, final int errorCode, final String err, IOException e) {
                                                                    previewLayout.getDynamicWave().finishWave(1000, new DynamicWave.OnWaveFinishListener() {
                                                                        @Override
                                                                        public void onWaveFinish() {
                                                                            WLogger.w(TAG, MiscUtils.newBuilder("upload failed！").append(err).toString());
                                                                            faceCode = "51100";
                                                                            faceMsg = MiscUtils.newBuilder("code=").append(errorCode).append(",msg=").append(err).toString();
                                                                            resultBundle.putString("faceCode", faceCode);
                                                                            resultBundle.putString("faceMsg", faceMsg);
                                                                            resultBundle.putString("isRetry", retryFlag);
                                                                            showFailResult(FaceReadFragment.this, "WBFaceErrorDomainCompareNetwork");
                                                                        }
                                                                    });
                                                                }

                                                                @Override
                                                                public void onSuccess(WeReq req, final GetFaceCompareResultAvdMode.GetResultAvdModeResponse resp) {
                                                                    previewLayout.getDynamicWave().finishWave(1000, new DynamicWave.OnWaveFinishListener() {
                                                                        @Override
                                                                        public void onWaveFinish() {
                                                                            if (resp != null) {
                                                                                GetFaceCompareResultAvdMode.Result result1 = resp.result;
                                                                                faceCode = resp.code;
                                                                                faceMsg = resp.msg;
                                                                                if (result1 != null) {
                                                                                    WLogger.i(TAG, MiscUtils.newBuilder("Avd Mode upload  faceCode=").append(faceCode)
                                                                                              .append("; faceMsg=").append(faceMsg).append("; retry=").append(result1.retry).toString());

                                                                                    String tmpRetryFlag = result1.retry;
                                                                                    if (tmpRetryFlag != null) {
                                                                                        retryFlag = tmpRetryFlag;
                                                                                    }

                                                                                    liveRate = result1.liveRate;
                                                                                    similarity = result1.similarity;

                                                                                    if (liveRate == null) {
                                                                                        liveRate = "分数为空";
                                                                                    }
                                                                                    if (similarity == null) {
                                                                                        similarity = "分数为空";
                                                                                    }

                                                                                    if (faceCode != null) {
                                                                                        if (faceCode.equals("0")) {
                                                                                            WLogger.i(TAG, "Avd Mode verify success!");
                                                                                            sign = result1.sign;
                                                                                            showSuccessResult(FaceReadFragment.this);
                                                                                            return;
                                                                                        }
                                                                                        WLogger.i(TAG, "Avd Mode verify failed!");
                                                                                    } else {
                                                                                        WLogger.e(TAG, "Avd Mode upload failed! faceCode is null!");
                                                                                        faceCode = "51200";
                                                                                    }
                                                                                } else {
                                                                                    WLogger.e(TAG, MiscUtils.newBuilder("Avd Mode upload failed! result is null! baseResponse.code:")
                                                                                              .append(resp.code).append("; baseResponse.msg:")
                                                                                              .append(resp.msg).toString());
                                                                                    sign = null;
                                                                                }
                                                                            } else {
                                                                                WLogger.i(TAG, "Avd Mode upload failed! baseResponse is null！");
                                                                                faceCode = "51200";
                                                                                faceMsg = "返回baseResponse为空";
                                                                                sign = null;
                                                                            }

                                                                            showFailResult(FaceReadFragment.this, "WBFaceErrorDomainCompareServer");
                                                                        }
                                                                    });
                                                                }

                                                                @Override
                                                                public void onFinish() {

                                                                }
                                                            }
            );
        }
    }

    public static void showSuccessResult(FaceReadFragment ref) {
        // Does nothing when the activity is gone or finishing. When the SDK shows a success page,
        // the result fields go into resultBundle and the activity switches to the result fragment.
        // Otherwise the listener gets a success result with sign and scores, and the activity
        // finishes. The similarity key is written as "similiraty" in both result methods.
        if (ref.getActivity() == null) {
            WLogger.d(TAG, "successToResultPage Activity is null");
            return;
        }
        if (ref.getActivity().isFinishing()) {
            WLogger.d(TAG, "successToResultPage Activity is finishing!");
            return;
        }

        WLogger.d(TAG, "successToResultPage");
        WBAnalyticsService.trackCustomKVEvent(ref.getActivity().getApplicationContext(), "num_returnresult", "刷脸成功", null);

        if (ref.verifySdk.isShowSuccessPage()) {
            ref.resultBundle.putBoolean("FACE_UPLOAD_VERIFY_SUCCESS", true);
            ref.resultBundle.putBoolean("faceLocalError", false);
            ref.resultBundle.putString("faceCode", ref.faceCode);
            ref.resultBundle.putString("faceMsg", ref.faceMsg);
            ref.resultBundle.putString("sign", ref.sign);
            ref.resultBundle.putString("isRetry", ref.retryFlag);
            ref.resultBundle.putString("liveRate", ref.liveRate);
            ref.resultBundle.putString("similiraty", ref.similarity);
            ((FaceVerifyActivity) ref.getActivity()).switchFragment(FaceVerifyActivity.FragmentType.FaceResultFragment,
                                                       ref.resultBundle);
            return;
        } else {
            ref.verifySdk.setIsFinishedVerify(true);
            if (ref.verifySdk.getWbFaceVerifyResultListener() != null) {
                WbFaceVerifyResult result = MiscUtils.createVerifyResult(true);
                result.setOrderNo(ref.verifySdk.getOrderNo());
                result.setSign(ref.sign);
                result.setLiveRate(ref.liveRate);
                result.setSimilarity(ref.similarity);
                result.setError(null);
                ref.verifySdk.getWbFaceVerifyResultListener().onFinish(result);
            }

            if (ref.resultDialog != null) {
                ref.resultDialog.dismiss();
                ref.resultDialog = null;
            }

            if (ref.getActivity() != null) {
                ref.getActivity().finish();
            }
            return;
        }
    }

    public static void showFailResult(FaceReadFragment ref, final String desc) {
        // Does nothing when the activity is gone or finishing; otherwise it marks FINISHED and
        // reports faceCode and faceMsg to analytics. The native-process domain marks a local
        // error: the result page gets faceLocalError true plus faceShowMsg, and the listener's
        // error description uses faceShowMsg, while other domains use faceMsg. With the fail page
        // off, the listener gets the failure and the activity finishes.
        if (ref.getActivity() == null) {
            WLogger.d(TAG, "Activity is null");
            return;
        }
        if (ref.getActivity().isFinishing()) {
            WLogger.d(TAG, "Activity is finishing!");
            return;
        }

        WLogger.d(TAG, "failToResultPage");
        ref.verifyStatus.changeState(FaceVerifyStatus.State.FINISHED);
        WBAnalyticsService.trackCustomKVEvent(ref.getActivity().getApplicationContext(), "num_returnresult", ref.faceCode + "," + ref.faceMsg, null);

        if (ref.verifySdk.isShowFailPage()) {
            ref.resultBundle.putBoolean("FACE_UPLOAD_VERIFY_SUCCESS", false);
            if (desc.equals("WBFaceErrorDomainNativeProcess")) {
                ref.resultBundle.putBoolean("faceLocalError", true);
                ref.resultBundle.putString("faceShowMsg", ref.faceShowMsg);
            } else {
                ref.resultBundle.putBoolean("faceLocalError", false);
            }
            ref.resultBundle.putString("faceCode", ref.faceCode);
            ref.resultBundle.putString("faceMsg", ref.faceMsg);
            ref.resultBundle.putString("sign", ref.sign);
            ref.resultBundle.putString("liveRate", ref.liveRate);
            ref.resultBundle.putString("similiraty", ref.similarity);
            ref.resultBundle.putString("isRetry", ref.retryFlag);
            ((FaceVerifyActivity) ref.getActivity()).switchFragment(FaceVerifyActivity.FragmentType.FaceResultFragment,
                                                       ref.resultBundle);
            return;
        } else {
            ref.verifySdk.setIsFinishedVerify(true);
            if (ref.verifySdk.getWbFaceVerifyResultListener() != null) {
                WbFaceVerifyResult result = MiscUtils.createVerifyResult(false);
                result.setOrderNo(ref.verifySdk.getOrderNo());
                result.setSign(ref.sign);
                result.setLiveRate(ref.liveRate);
                result.setSimilarity(ref.similarity);
                WbFaceError error = new WbFaceError();
                error.setDomain(desc);
                error.setCode(ref.faceCode);
                error.setDesc(desc.equals("WBFaceErrorDomainNativeProcess") ?
                              ref.faceShowMsg : ref.faceMsg);
                error.setReason(ref.faceMsg);
                result.setError(error);

                ref.verifySdk.getWbFaceVerifyResultListener().onFinish(result);
            }
            if (ref.resultDialog != null) {
                ref.resultDialog.dismiss();
                ref.resultDialog = null;
            }
            if (ref.getActivity() != null) {
                ref.getActivity().finish();
            }
            return;
        }
    }

    public final void reportCameraFail(String domain) {
        // Posts showFailResult to the UI thread, because it switches fragments or finishes the
        // activity. handleRecordError and uploadVideo use it for local failures.
        WLogger.d(TAG, "camera fail, need trans thread");
        final String tmpDomain = domain;
        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showFailResult(FaceReadFragment.this, tmpDomain);
            }
        });
    }

    /**
     * Handles the home key with the references given at construction. It marks FINISHED, reports a
     * cancel with code 41000 to the listener, dismisses the dialog it holds and finishes the
     * activity; a long press is only logged.
     */
    public static class HomeKeyHandler implements HomeKeyWatcher.OnHomePressedListener {
        public WbCloudFaceVerifySdk verifySdk;
        public ResultTipDialog resultDialog;
        public Activity activity;
        public FaceVerifyStatus verifyStatus;

        public HomeKeyHandler(WbCloudFaceVerifySdk verifySdk, ResultTipDialog resultDialog, Activity activity, FaceVerifyStatus verifyStatus) {
            this.verifySdk = verifySdk;
            this.resultDialog = resultDialog;
            this.activity = activity;
            this.verifyStatus = verifyStatus;
        }

        @Override
        public void onHomePressed() {
            WLogger.e(TAG, "onHomePressed");
            WBAnalyticsService.trackCustomKVEvent(activity.getApplicationContext(), "num_facepage_exit_self", "点击home键", null);
            verifyStatus.changeState(FaceVerifyStatus.State.FINISHED);
            verifySdk.setIsFinishedVerify(true);
            if (verifySdk.getWbFaceVerifyResultListener() != null) {
                WbFaceVerifyResult result = MiscUtils.createVerifyResult(false);

                WbFaceError val = MiscUtils.buildFaceError(verifySdk, result, null, "WBFaceErrorDomainNativeProcess", "41000");
                MiscUtils.applyFaceError(val, "用户取消", "手机home键：用户验证中取消", result, val);

                verifySdk.getWbFaceVerifyResultListener().onFinish(result);
            }
            if (resultDialog != null) {
                resultDialog.dismiss();
                resultDialog = null;
            }
            activity.finish();
        }

        @Override
        public void onHomeLongPressed() {
            WLogger.e(TAG, "onHomeLongPressed");
        }
    }

    /**
     * 在UI线程设置预览尺寸
     */
    public void applyPreviewSize() {
        // Posts the size to the UI thread because it resizes a view. previewHeight is passed first
        // and previewWidth second, where initViews passed 640 then 480.
        WLogger.e(TAG, MiscUtils.newBuilder("FaceLiveFragmentNew  setPreviewSize").append(Thread.currentThread().getName()).toString());
        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                previewLayout.setPreviewSize(previewHeight, previewWidth);
            }
        });
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public final void updateBorderColor() {
        // Border color for the reading and upload steps: one blue for white mode and another for
        // any other mode.
        if (verifySdk.getColorMode().equals("white")) {

            headBorderView.setBorderColor(Color.parseColor("#007eff"));
        } else {
            headBorderView.setBorderColor(Color.parseColor("#409eff"));
        }
    }
}
