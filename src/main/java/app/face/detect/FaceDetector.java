/*
 * Runs each camera preview frame through a face detector and decides what happens next in a face
 * verification flow: it returns early on some step values, asks the user to move or uncover the
 * face, advances the step, or reports a lost face to a listener. processFrame hands detection to a
 * background task on AsyncExecutor.executor, and a callback then checks face size, position, head
 * angles and landmark visibility against thresholds read once in the constructor. The callback
 * either shows a red tip through showRedTip or, on a good frame, resets the UI colour and hands
 * the next step to verifyStatus.a. During the ACTIVEDETECT step it checks the detector's liveness
 * flags and calls onPassed, which ends the live check, saves a best photo if none is stored, and
 * blocks further callbacks for 500 ms. The state that frames share (red mode, the
 * consecutive-frame counters and the flags set while a frame is processed or the detector is torn
 * down) is kept in public fields.
 */
package app.face.detect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

import com.tencent.youtuface.YoutuFaceReflect;
import com.tencent.youtulivecheck.YoutuLiveCheck;
import com.webank.facelight.R;
import com.webank.facelight.config.FaceVerifyConfig;
import com.webank.facelight.listerners.WbCloudFaceNoFaceListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.facelight.wbanalytics.WBAnalyticsService;
import com.webank.normal.thread.ThreadOperate;
import com.webank.normal.tools.WLogger;

import app.evretro.callback.MaskRectProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class FaceDetector {
    /**
     * Detector that does both per-frame face detection and the best-photo live check; startDetect
     * must run DoDetectionInit on it before frames are processed.
     */
    public YoutuLiveCheck liveChecker = null;

    /**
     * Latest frame handed to the detector; it is replaced on each frame that passes the
     * isProcessing gate.
     */
    public byte[] frameData = null;

    /**
     * Pass ranges for the face-size ratio, the yaw, pitch and roll angles, the share of hidden
     * landmarks per region (lightPointsPercent) and the per-landmark visibility cutoff
     * (lightPointsVis), all parsed once from SDK strings in the constructor.
     */
    public float lightFaceAreaMin, lightFaceAreaMax, lightFaceYawMin, lightFaceYawMax, lightFacePitchMin, lightFacePitchMax, lightFaceRollMin, lightFaceRollMax, lightPointsPercent, lightPointsVis;

    /**
     * Written by the background task and returned to the callback; if liveChecker were null, it
     * would keep the previous frame's value.
     */
    public YoutuLiveCheck.FaceStatus faceStatus = null;

    public WbCloudFaceVerifySdk verifySdk = WbCloudFaceVerifySdk.getInstance();

    public WbCloudFaceNoFaceListener noFaceListener;

    public Context context;

    public FaceVerifyStatus verifyStatus;

    public FaceVerifyStatus.Mode compareMode;

    /**
     * Set by onPassed and cleared 500 ms later by its timer; while it is true, onResult ignores
     * every frame, so one action cannot pass twice.
     */
    public boolean stepDone;

    public MaskRectProvider faceLiveView;

    /**
     * Area of faceBgRect, used as the denominator of the face-size percent.
     */
    public float faceBgArea;

    /**
     * Assigned only in the FINDFACE, ACTPREPARE and LIVEPREPARE branches when a face is found; the
     * FACELIVE and ACTIVEDETECT branches read it, so one of those steps must have seen a face
     * first.
     */
    public RectF faceBgRect;

    /**
     * Only toRect reads it, doubling detector coordinates when it is above 640.
     */
    public int previewWidth;

    /**
     * Volatile because the background task reads and writes it while frames keep arriving; when it
     * is true, the task skips detection and returns null.
     */
    public volatile boolean isProcessing;

    /**
     * Makes StartLiveCheck run at most once per ACTIVEDETECT round; reset clears it.
     */
    public boolean liveCheckStarted;

    public SoundPool soundPool;
    /**
     * Key 0 holds the sound loaded in the constructor, and onPassed plays it.
     */
    public HashMap<Integer, Integer> soundIds = new HashMap<>();

    /**
     * True after any red tip; while it holds, a good frame only counts toward blueCount and does
     * not advance until more than two good frames have been seen.
     */
    public boolean isRedMode;
    /**
     * String resource of the last red tip, or 0 if none has been shown; the timeout report looks
     * it up as text.
     */
    public int lastRedTip = 0;
    /**
     * Counts repeated requests for the same red tip, so a shown tip changes only after the same
     * new tip has come in more than twice.
     */
    public int sameRedCount;
    /**
     * Good frames seen since the last showRedTip call, which sets it back to 0.
     */
    public int blueCount;

    /**
     * Consecutive frames for which FRPoseCheck returned 1; any other result sets it back to 0, and
     * more than 2 raises the closed-eyes tip.
     */
    public int closeEyesCount;
    public int closeEyesResult;
    /**
     * When set, processFrame, the background task, the callback, showRedTip and resetUiColor all
     * return without doing work.
     */
    public boolean isDestroying;

    /**
     * Reads the compare mode and all thresholds from the WbCloudFaceVerifySdk singleton.
     * Float.parseFloat throws if any threshold string is not a number, so the SDK config must be
     * filled in before this object is built.
     */
    public FaceDetector(Context context, WbCloudFaceNoFaceListener noFaceListener) {
        this.context = context;
        this.noFaceListener = noFaceListener;
        compareMode = verifySdk.getCompareMode();

        if (liveChecker == null) {
            liveChecker = new YoutuLiveCheck();
            // The blink safety level applies only in ACT mode and is set on YoutuLiveCheck as a
            // static call, so it affects the class and not only this instance.
            if (compareMode.equals(FaceVerifyStatus.Mode.ACT)) {
                YoutuLiveCheck.setSafetyLevel(verifySdk.getBlinkSafetyLevel());
                WLogger.d("FaceDetect", "blink safelevel=" + YoutuLiveCheck.getSafetyLevel());
            }
        }

        // A one-stream SoundPool loads the success sound only for ACT with voice on; onPassed
        // plays soundIds.get(0) whenever isPlayVoice is true.
        if (compareMode.equals(FaceVerifyStatus.Mode.ACT) && verifySdk.isPlayVoice()) {
            soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
            soundIds.put(0, soundPool.load(this.context, R.raw.wbcf_good, 1));
        }

        lightFaceAreaMin = Float.parseFloat(verifySdk.getLightFaceAreaMin());
        lightFaceAreaMax = Float.parseFloat(verifySdk.getLightFaceAreaMax());
        lightFaceYawMin = Float.parseFloat(verifySdk.getLightFaceYawMin());
        lightFaceYawMax = Float.parseFloat(verifySdk.getLightFaceYawMax());
        lightFacePitchMin = Float.parseFloat(verifySdk.getLightFacePitchMin());
        lightFacePitchMax = Float.parseFloat(verifySdk.getLightFacePitchMax());
        lightFaceRollMin = Float.parseFloat(verifySdk.getLightFaceRollMin());
        lightFaceRollMax = Float.parseFloat(verifySdk.getLightFaceRollMax());
        lightPointsPercent = Float.parseFloat(verifySdk.getLightPointsPercent());
        lightPointsVis = Float.parseFloat(verifySdk.getLightPointsVis());
        WLogger.d("FaceDetect", "lightFaceAreaMin=" + lightFaceAreaMin + "; lightFaceAreaMax=" + lightFaceAreaMax +
                "; lightFaceYawMin=" + lightFaceYawMin + "; lightFaceYawMax=" + lightFaceYawMax + "; lightFacePitchMin=" +
                lightFacePitchMin + "; lightFacePitchMax=" + lightFacePitchMax + "; lightFaceRollMin=" + lightFaceRollMin +
                "; lightFaceRollMax=" + lightFaceRollMax + "; lightPointsPercent=" + lightPointsPercent + "; lightPointsVis=" + lightPointsVis);
    }

    /**
     * Entry point for each preview frame. It returns at once when destroying or when the step
     * value is PREVIEW, READNUM, UPLOAD, ERROR, OUTOFTIME or FINISHED, and otherwise submits
     * detection plus a result callback to the shared executor. The step is read again inside the
     * task and the callback because it can change before either runs.
     */
    @SuppressWarnings("unchecked")
    public void processFrame(final byte[] data, final int width, final int height) {
        if (isDestroying) {
            return;
        }
        // The value from verifyStatus.d() is compared with c_2 constants throughout the class;
        // only frames outside the listed values are queued.
        FaceVerifyStatus.c_2 step = verifyStatus.d();
        if (step.equals(FaceVerifyStatus.c_2.PREVIEW) ||
                step.equals(FaceVerifyStatus.c_2.READNUM) ||
                step.equals(FaceVerifyStatus.c_2.UPLOAD) ||
                step.equals(FaceVerifyStatus.c_2.ERROR) ||
                step.equals(FaceVerifyStatus.c_2.OUTOFTIME) ||
                step.equals(FaceVerifyStatus.c_2.FINISHED)) {
            return;
        }
        // Background part: it runs face detection and the optional closed-eyes check on this
        // frame. It returns the detected status or null, and null is what the callback treats as
        // no face.
        Callable detectCallable = new

                Callable() {
                    @Override
                    public YoutuLiveCheck.FaceStatus call() {
                        YoutuLiveCheck.FaceStatus FaceStatus = null;
                        // Only one frame is processed at a time. A frame that arrives while
                        // another is in progress returns the null local FaceStatus without running
                        // detection.
                        if (isProcessing == false) {
                            isProcessing = true;
                            frameData = data;

                            // On null data the flag is released before returning, so later frames
                            // can still be processed.
                            if (frameData == null) {
                                WLogger.i("FrameData is null!");
                                isProcessing = false;
                                return null;
                            }
                            if (isDestroying) {
                                WLogger.d("FaceDetect", "isFinishing true");
                                return null;
                            }
                            // Unlike the outer check, READNUM is not in this list, so a frame
                            // queued before the step changed is still detected.
                            FaceVerifyStatus.c_2 step = verifyStatus.d();
                            if (step.equals(FaceVerifyStatus.c_2.PREVIEW) ||
                                    step.equals(FaceVerifyStatus.c_2.UPLOAD) ||
                                    step.equals(FaceVerifyStatus.c_2.ERROR) ||
                                    step.equals(FaceVerifyStatus.c_2.OUTOFTIME) ||
                                    step.equals(FaceVerifyStatus.c_2.FINISHED)) {
                                WLogger.d("FaceDetect", "isFinishing true");
                                return null;
                            }

                            // The boolean argument and the tag from FaceVerifyConfig go straight
                            // to the detector; rgb_sum is a one-element output buffer that nothing
                            // here reads.
                            if (liveChecker != null) {
                                float[] rgb_sum = new float[1];
                                faceStatus = liveChecker.DoDetectionProcessWithRotation(frameData,
                                        width, height, true, FaceVerifyConfig.getInstance().getTag(), rgb_sum);
                            }
                            // Runs only when a face was found. For example, results 1, 1, 1 in a
                            // row bring closeEyesCount to 3, which is enough for the closed-eyes
                            // tip, while a 0 in between starts the count again.
                            if (verifySdk.isEnableCloseEyes() && faceStatus != null) {
                                closeEyesResult = YoutuFaceReflect.getInstance().FRPoseCheck(frameData, width, height, FaceVerifyConfig.getInstance().getTag());
                                if (closeEyesResult == 1) {
                                    closeEyesCount++;
                                    WLogger.d("FaceDetect", "闭眼帧增加，现在为：" + closeEyesCount);
                                } else {
                                    closeEyesCount = 0;
                                    if (closeEyesResult != 0) {
                                        WLogger.e("FaceDetect", "检测闭眼异常：" + closeEyesResult);
                                    }
                                }
                            }
                            // Released only on this path; the callback sees the status only after
                            // this task has returned it.
                            isProcessing = false;
                            return faceStatus;
                        } else {
                            return FaceStatus;
                        }
                    }
                };
        // Turns a detection result into UI and step changes. The order is: the timeout check, then
        // the face-present branch by step value, then the no-face branch. Every path that reaches
        // the end shows a red tip through showRedTip.
        AsyncExecutor.ResultCallback resultCallback = new AsyncExecutor.ResultCallback<YoutuLiveCheck.FaceStatus>() {
            @Override
            public void onResult(final YoutuLiveCheck.FaceStatus status) {
                // While stepDone is set, frames arriving in the 500 ms after a passed action are
                // dropped.
                if (isDestroying || stepDone) {
                    return;
                }
                boolean isOutOftime = false;
                FaceVerifyStatus.c_2 step = verifyStatus.d();
                if (step.equals(FaceVerifyStatus.c_2.PREVIEW) ||
                        step.equals(FaceVerifyStatus.c_2.READNUM) ||
                        step.equals(FaceVerifyStatus.c_2.UPLOAD) ||
                        step.equals(FaceVerifyStatus.c_2.ERROR) ||
                        step.equals(FaceVerifyStatus.c_2.OUTOFTIME) ||
                        step.equals(FaceVerifyStatus.c_2.FINISHED)) {
                    return;
                }
                // every step except FACELIVE must finish within 15 seconds
                if (!verifyStatus.d().equals(FaceVerifyStatus.c_2.FACELIVE) && System.currentTimeMillis() - verifyStatus.e() > 15000) {
                    // On a timeout, the report event name is chosen by compare mode, and an
                    // ExitRunnable is posted to the UI thread. No tip is shown for the frame.
                    FaceVerifyStatus.c_2 currentStep = verifyStatus.d();
                    WLogger.e("FaceDetect", "the current step:" + currentStep + " out of time, curThread=" + Thread.currentThread().getName());
                    isOutOftime = true;
                    WLogger.d("FaceDetect", "prepare report out of time");
                    // When verifyStatus.b() is true, the report detail is the step plus
                    // verifyStatus.c(); otherwise it is the step plus the last red tip text.
                    if (verifyStatus.b()) {
                        WBAnalyticsService.trackCustomKVEvent(context, "active_facepage_exit_timeout", currentStep + "," + verifyStatus.c(), null);
                    } else {
                        // lastRedTip is still 0 if no red tip was ever shown.
                        String lastRed = lastRedTip == 0 ? "" : context.getResources().getString(lastRedTip);
                        String detail = currentStep + "," + lastRed;
                        if (verifySdk.getCompareMode().equals(FaceVerifyStatus.Mode.REFLECTION)) {
                            WBAnalyticsService.trackCustomKVEvent(context, "light_facepage_exit_timeout", detail, null);
                        } else if (verifySdk.getCompareMode().equals(FaceVerifyStatus.Mode.ACT)) {
                            WBAnalyticsService.trackCustomKVEvent(context, "active_facepage_exit_timeout", detail, null);
                        } else if (verifySdk.getCompareMode().equals(FaceVerifyStatus.Mode.NUM)) {
                            WBAnalyticsService.trackCustomKVEvent(context, "num_facepage_exit_timeout", detail, null);
                        }

                    }
                    // The ExitRunnable receives this detector and runs on the UI thread.
                    ThreadOperate.runOnUiThread(new ExitRunnable(FaceDetector.this));

                }
                if (isOutOftime) {
                    return;
                }
                int tipsRes;
                // Any detected face sets isEverFace, so a later null frame counts as a lost face
                // in the risk counter.
                if (status != null) {
                    WLogger.d("FaceDetect", "is Ever Face!");
                    verifySdk.setIsEverFace(true);
                    // In these three step values the face must fit the frame and face forward
                    // before the flow moves on.
                    if (step.equals(FaceVerifyStatus.c_2.FINDFACE) || step.equals(FaceVerifyStatus.c_2.ACTPREPARE) ||
                            step.equals(FaceVerifyStatus.c_2.LIVEPREPARE)) {
                        if (FaceVerifyConfig.getInstance().displayInfoInUI()) {
                            if (faceLiveView != null) {
                                faceLiveView.setTip("角度p|y|r=" + status.pitch + "|" + status.yaw + "|" + status.roll);
                            }
                        }
                        // The detector box is turned into preview coordinates by toRect, then
                        // mapped into view space by the provider. The face rectangle and the
                        // metering rectangle are compared in that space.
                        Rect YTRect = toRect(status);
                        WLogger.d("FaceDetect", "YTRect=" + YTRect.toString());
                        if (faceLiveView == null) {
                            WLogger.e("FaceDetect", "mFaceLiveView null");
                            return;
                        }
                        RectF rectF = faceLiveView.getMappedRect(YTRect);
                        faceLiveView.setHeadBorderRect(rectF);
                        // faceBgRect and faceBgArea are refreshed here on each such frame, and the
                        // FACELIVE and ACTIVEDETECT branches later reuse them.
                        faceBgRect = faceLiveView.getMeteringRect();
                        faceBgArea = faceBgRect.width() * faceBgRect.height();
                        float faceArea = rectF.width() * rectF.height();
                        WLogger.d("FaceDetect", "faceArea=" + faceArea);
                        boolean containsFace = faceBgRect.contains(rectF);
                        if (containsFace) {
                            WLogger.d("FaceDetect", "faceArea=" + faceArea + "; faceBgArea=" + faceBgArea);
                            // Ratio of face area to frame area. For example, a 300x400 face inside
                            // a 500x600 frame gives 120000/300000 = 0.4, which passes when
                            // lightFaceAreaMin is 0.3 and lightFaceAreaMax is 0.7.
                            float percent = faceArea / faceBgArea;
                            WLogger.d("FaceDetect", "人脸占人脸框的percent=" + percent);

                            if (FaceVerifyConfig.getInstance().displayInfoInUI()) {
                                if (faceLiveView != null) {
                                    faceLiveView.setMessage("人脸占人脸框的percent=" + percent);
                                }
                            }
                            // Checks run in a fixed order and the first failure picks the tip:
                            // size, top margin, yaw, pitch, roll, eyes, nose, mouth, then closed
                            // eyes.
                            if (percent < lightFaceAreaMin) {
                                WLogger.e("FaceDetect", "人脸太小！");
                                tipsRes = R.string.wbcf_light_near;
                            } else if (percent > lightFaceAreaMax) {
                                WLogger.e("FaceDetect", "人脸太大！");
                                tipsRes = R.string.wbcf_light_faraway;
                            } else {
                                WLogger.i("FaceDetect", "人脸大小合适！");
                                // The face top must sit at least one eighth of the frame height
                                // below the frame top. For a frame with top 100 and height 600 the
                                // limit is 175, so a face whose top is 150 gets the out-of-box
                                // tip.
                                if (rectF.top < faceBgRect.top + faceBgRect.height() / 8.0f) {
                                    WLogger.e("FaceDetect", "人脸下移一点！");
                                    tipsRes = R.string.wbcf_out_box;
                                } else {
                                    // Too low a pitch gives the head-up tip and too high gives the
                                    // head-down tip; yaw and roll outside their ranges both give
                                    // the same side tip.
                                    if (status.yaw < lightFaceYawMin || status.yaw > lightFaceYawMax) {
                                        WLogger.w("FaceDetect", "侧脸了 yaw=" + status.yaw);
                                        tipsRes = R.string.wbcf_no_head_side;
                                    } else if (status.pitch < lightFacePitchMin) {
                                        WLogger.w("FaceDetect", "仰头了 pitch=" + status.pitch);
                                        tipsRes = R.string.wbcf_no_head_up;
                                    } else if (status.pitch > lightFacePitchMax) {
                                        WLogger.w("FaceDetect", "低头了 pitch=" + status.pitch);
                                        tipsRes = R.string.wbcf_no_head_down;
                                    } else if (status.roll < lightFaceRollMin || status.roll > lightFaceRollMax) {
                                        WLogger.w("FaceDetect", "歪头了 roll=" + status.roll);
                                        tipsRes = R.string.wbcf_no_head_side;
                                    } else {
                                        WLogger.i("FaceDetect", "人脸端正！");
                                        // left eye landmarks: 0-7, 16-23 and 88
                                        int leftEyeThreshold = (int) (17f * lightPointsPercent);
                                        // Each eye region has 17 landmarks. With
                                        // lightPointsPercent 0.5 the threshold is (int) 8.5 = 8,
                                        // so 9 or more landmarks below lightPointsVis count as
                                        // covered.
                                        WLogger.d("FaceDetect", "左眼部配准点阈值=" + leftEyeThreshold);
                                        int count = 0;
                                        // A landmark counts as hidden when its visibility is below
                                        // lightPointsVis; pointsVis must have at least 90 entries,
                                        // since indices 88 and 89 are read.
                                        for (int i = 0; i < 8; i++) {
                                            if (status.pointsVis[i] < lightPointsVis) {
                                                count++;
                                            }
                                        }
                                        for (int i = 16; i < 24; i++) {
                                            if (status.pointsVis[i] < lightPointsVis) {
                                                count++;
                                            }
                                        }
                                        if (status.pointsVis[88] < lightPointsVis) {
                                            count++;
                                        }
                                        boolean isLeftCovered = false;
                                        if (count > leftEyeThreshold) {
                                            WLogger.d("FaceDetect", "左眼部被挡住，count=" + count);
                                            isLeftCovered = true;
                                        }
                                        // right eye landmarks: 8-15, 24-31 and 89
                                        int rightEyeThreshold = (int) (17f * lightPointsPercent);
                                        // Same rule as the left eye, over indices 8-15, 24-31 and
                                        // 89.
                                        WLogger.d("FaceDetect", "右眼部配准点阈值=" + rightEyeThreshold);
                                        int count2 = 0;
                                        for (int i = 8; i < 16; i++) {
                                            if (status.pointsVis[i] < lightPointsVis) {
                                                count2++;
                                            }
                                        }
                                        for (int i = 24; i < 32; i++) {
                                            if (status.pointsVis[i] < lightPointsVis) {
                                                count2++;
                                            }
                                        }
                                        if (status.pointsVis[89] < lightPointsVis) {
                                            count2++;
                                        }
                                        boolean isRightCovered = false;
                                        if (count2 > rightEyeThreshold) {
                                            WLogger.d("FaceDetect", "右眼部被挡住，count=" + count2);
                                            isRightCovered = true;
                                        }
                                        // Covering either eye is enough for the eyes tip; nose and
                                        // mouth are checked only when both eyes are visible.
                                        if (isLeftCovered || isRightCovered) {
                                            tipsRes = R.string.wbcf_no_eyes;
                                        } else {
                                            // The nose uses the 13 landmarks 32-44. With
                                            // lightPointsPercent 0.5 the threshold is (int) 6.5 =
                                            // 6.
                                            int noseThreshold = (int) (13f * lightPointsPercent);
                                            WLogger.d("FaceDetect", "鼻子配准点阈值=" + noseThreshold);
                                            int count3 = 0;
                                            for (int i = 32; i < 45; i++) {
                                                if (status.pointsVis[i] < lightPointsVis) {
                                                    count3++;
                                                }
                                            }
                                            if (count3 > noseThreshold) {
                                                WLogger.d("FaceDetect", "鼻子被挡住，count=" + count3);
                                                tipsRes = R.string.wbcf_no_nose;
                                            } else {
                                                // The mouth uses the 22 landmarks 45-66. With
                                                // lightPointsPercent 0.5 the threshold is 11.
                                                int mouthThreshold = (int) (22f * lightPointsPercent);
                                                WLogger.d("FaceDetect", "嘴巴配准点阈值=" + mouthThreshold);
                                                int count4 = 0;

                                                for (int i = 45; i < 67; i++) {
                                                    if (status.pointsVis[i] < lightPointsVis) {
                                                        count4++;
                                                    }
                                                }
                                                if (count4 > mouthThreshold) {
                                                    WLogger.d("FaceDetect", "嘴巴被挡住，count=" + count4);
                                                    tipsRes = R.string.wbcf_no_mouth;
                                                } else {
                                                    // Reached only when every geometric check has
                                                    // passed; the closed-eyes count comes from the
                                                    // background task and needs at least three closed
                                                    // frames in a row.
                                                    if (verifySdk.isEnableCloseEyes() && closeEyesCount > 2) {
                                                        WLogger.e("FaceDetect", "需要提示闭眼了");
                                                        tipsRes = R.string.wbcf_no_close_eyes;
                                                    } else {
                                                        WLogger.i("FaceDetect", status.illumination_score + " 角度p|y|r=" + status.pitch + "|" +
                                                                status.yaw + "|" + status.roll + " 模糊度=" + status.blur_score);
                                                        // In red mode, good frames are counted before
                                                        // anything advances. blueCount goes 0, 1, 2, 3 over
                                                        // four good frames, and only the frame that sees 3
                                                        // clears red mode; showRedTip sets the count back to
                                                        // 0.
                                                        if (isRedMode) {
                                                            WLogger.d("FaceDetect", "红想变蓝，blueCount=" + blueCount);
                                                            // Once red mode is cleared, the next step handed to
                                                            // verifyStatus.a depends on compare mode:
                                                            // LIVEPREPARE for REFLECTION, ACTPREPARE for ACT and
                                                            // READNUM for NUM. This happens only when the step
                                                            // value is FINDFACE.
                                                            if (blueCount > 2) {
                                                                WLogger.d("FaceDetect", "红变蓝成功！");
                                                                isRedMode = false;
                                                                if (step.equals(FaceVerifyStatus.c_2.FINDFACE)) {
                                                                    resetUiColor();
                                                                    if (compareMode.equals(FaceVerifyStatus.Mode.REFLECTION)) {
                                                                        verifyStatus.a(FaceVerifyStatus.c_2.LIVEPREPARE);
                                                                    } else if (compareMode.equals(FaceVerifyStatus.Mode.ACT)) {
                                                                        WLogger.i("youtu", "=================END FindFace======================");
                                                                        verifyStatus.a(FaceVerifyStatus.c_2.ACTPREPARE);
                                                                    } else if (compareMode.equals(FaceVerifyStatus.Mode.NUM)) {
                                                                        WLogger.i("youtu", "=================END FindFace======================");
                                                                        verifyStatus.a(FaceVerifyStatus.c_2.READNUM);
                                                                    }

                                                                }
                                                            }
                                                            // Also counts the frame that cleared red mode;
                                                            // either way this frame ends without a tip.
                                                            blueCount++;
                                                            return;
                                                        }
                                                        // Without red mode, a single good frame in FINDFACE
                                                        // restores the normal colours and moves on by the
                                                        // same mode mapping. In ACTPREPARE and LIVEPREPARE a
                                                        // good frame only returns, leaving the step as it
                                                        // is.
                                                        if (step.equals(FaceVerifyStatus.c_2.FINDFACE)) {
                                                            resetUiColor();
                                                            if (compareMode.equals(FaceVerifyStatus.Mode.REFLECTION)) {
                                                                verifyStatus.a(FaceVerifyStatus.c_2.LIVEPREPARE);
                                                            } else if (compareMode.equals(FaceVerifyStatus.Mode.ACT)) {
                                                                WLogger.i("youtu", "=================END FindFace======================");
                                                                verifyStatus.a(FaceVerifyStatus.c_2.ACTPREPARE);
                                                            } else if (compareMode.equals(FaceVerifyStatus.Mode.NUM)) {
                                                                WLogger.i("youtu", "=================END FindFace======================");
                                                                verifyStatus.a(FaceVerifyStatus.c_2.READNUM);
                                                            }

                                                        }
                                                        // The return skips showRedTip, so a good frame never
                                                        // turns the UI red.
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // A face not inside the frame that is at least as large as it gets the
                            // move-away tip; a smaller one gets the out-of-box tip.
                            if (rectF.width() * rectF.height() >= faceBgArea) {
                                tipsRes = R.string.wbcf_light_faraway;
                                WLogger.e("FaceDetect", "人脸大于框框！");
                            } else {
                                WLogger.d("FaceDetect", "框框不包含人脸。");
                                tipsRes = R.string.wbcf_out_box;
                            }
                        }
                    } else {
                        // During FACELIVE only the position matters: a face still inside
                        // faceBgRect is ignored, and a face that leaves it is reported to the
                        // listener.
                        if (step.equals(FaceVerifyStatus.c_2.FACELIVE)) {
                            WLogger.e("FaceDetect", "人脸在屏幕内！");
                            Rect YTRect = toRect(status);
                            WLogger.d("FaceDetect", "YTRect=" + YTRect.toString());
                            if (faceLiveView == null) {
                                WLogger.e("FaceDetect", "mFaceLiveView null");
                                return;
                            }
                            RectF rectF = faceLiveView.getMappedRect(YTRect);
                            if (faceBgRect.contains(rectF)) {
                                return;
                            }
                            WLogger.e("FaceDetect", "变光过程中人脸偏移出框");
                            noFaceListener.onDetectNoFaceInFaceLive();
                            return;
                        }
                        // During ACTIVEDETECT a face inside the frame is checked for the action
                        // set in verifyStatus.c(); a face outside it causes a reset unless one is
                        // already marked.
                        if (step.equals(FaceVerifyStatus.c_2.ACTIVEDETECT)) {
                            WLogger.e("FaceDetect", "人脸在屏幕内！");

                            Rect YTRect = toRect(status);
                            WLogger.d("FaceDetect", "YTRect=" + YTRect.toString());
                            if (faceLiveView == null) {
                                WLogger.e("FaceDetect", "mFaceLiveView null");
                                return;
                            }
                            RectF rectF = faceLiveView.getMappedRect(YTRect);
                            WLogger.d("FaceDetect", "YTScreenRect=" + YTRect.toString());
                            WLogger.d("FaceDetect", "mFaceBgRect=" + faceBgRect.toString());
                            boolean containsFace = faceBgRect.contains(rectF);
                            if (containsFace) {
                                // The best-photo live check starts only when verifyStatus.a() is
                                // true, and liveCheckStarted keeps it from starting again until
                                // reset.
                                if (verifyStatus.a() && !liveCheckStarted) {
                                    WLogger.d("FaceDetect", "开始拿最佳照片");
                                    liveChecker.StartLiveCheck();
                                    liveCheckStarted = true;
                                }
                                WLogger.i("FaceDetect",
                                        status.illumination_score + " 角度p|y|r=" + status.pitch + "|" +
                                                status.yaw + "|" + status.roll);

                                resetUiColor();

                                // The first 300 ms after verifyStatus.e() are ignored for each
                                // action, so a flag left over from earlier frames cannot pass it.
                                // After that, a liveness flag equal to 1 calls onPassed.
                                FaceVerifyStatus.b_2 action = verifyStatus.c();
                                if (action.equals(FaceVerifyStatus.b_2.BLINKING)) {
                                    WLogger.d("FaceDetect", "blink nowTime=" + System.currentTimeMillis());
                                    if (System.currentTimeMillis() - verifyStatus.e() <= 300) {
                                        return;
                                    }
                                    if (status.liveness_eye == 1) {
                                        WLogger.i("FaceDetect", "liveness_eye wbcf_blinking pass");
                                        onPassed();
                                        return;
                                    } else {
                                        WLogger.i("FaceDetect", "liveness_eye wbcf_blinking fail");
                                        return;
                                    }
                                } else if (action.equals(FaceVerifyStatus.b_2.OPENMOUTH)) {
                                    if (System.currentTimeMillis() - verifyStatus.e() <= 300) {
                                        return;
                                    }
                                    if (status.liveness_mouth == 1) {
                                        WLogger.i("FaceDetect", "liveness_mouth open pass");
                                        onPassed();
                                        return;
                                    } else {
                                        WLogger.i("FaceDetect", "liveness_mouth open fail");
                                        return;
                                    }
                                } else if (action.equals(FaceVerifyStatus.b_2.SHAKEHEAD)) {
                                    if (System.currentTimeMillis() - verifyStatus.e() <= 300) {
                                        return;
                                    }
                                    if (status.liveness_head == 1) {
                                        WLogger.i("FaceDetect", "liveness_head shaking pass");
                                        onPassed();
                                        return;
                                    } else {
                                        WLogger.i("FaceDetect", "liveness_head shaking fail");
                                        return;
                                    }
                                } else {
                                    return;
                                }

                            } else {
                                WLogger.e("FaceDetect", "活体检测过程中人脸偏移出框或者遮挡");

                                if (verifySdk.isReset()) {
                                    WLogger.d("livili", "already in reset");
                                    return;
                                }
                                reset();
                            }
                        }
                        // Face frames in any other step value fall through to here and end with no
                        // tip.
                        return;
                    }
                } else {
                    WLogger.i("FaceDetect", "faceStatus null");
                    // Only a face-to-no-face change adds to the control count, because isEverFace
                    // is set on face frames and cleared here. The tenth such change makes the
                    // count exceed 9, which reports the event and hands ERROR to verifyStatus.a.
                    if (verifySdk.isEverFace()) {
                        verifySdk.setIsEverFace(false);
                        verifySdk.addControlCount();
                        WLogger.d("FaceDetect", "noface after control count=" + verifySdk.getControlCount());
                        if (verifySdk.getControlCount() > 9) {
                            WLogger.e("FaceDetect", "风险控制超过次数，错误退出！");
                            if (verifySdk.getCompareMode().equals(FaceVerifyStatus.Mode.REFLECTION)) {
                                WBAnalyticsService.trackCustomKVEvent(context, "light_returnresult", "风险控制超过次数", null);
                            } else if (verifySdk.getCompareMode().equals(FaceVerifyStatus.Mode.ACT)) {
                                WBAnalyticsService.trackCustomKVEvent(context, "active_returnresult", "风险控制超过次数", null);
                            } else if (verifySdk.getCompareMode().equals(FaceVerifyStatus.Mode.NUM)) {
                                WBAnalyticsService.trackCustomKVEvent(context, "num_returnresult", "风险控制超过次数", null);
                            }
                            verifyStatus.a(FaceVerifyStatus.c_2.ERROR);
                        }
                    }
                    // A lost face during ACTIVEDETECT resets the action unless the SDK is already
                    // marked as reset; no tip is shown.
                    if (step.equals(FaceVerifyStatus.c_2.ACTIVEDETECT)) {
                        WLogger.e("FaceDetect", "active detect red!");
                        if (verifySdk.isReset()) {
                            WLogger.d("FaceDetect", "already in reset");
                            return;
                        }
                        reset();
                        return;
                    }
                    // A lost face during FACELIVE only notifies the listener.
                    if (step.equals(FaceVerifyStatus.c_2.FACELIVE)) {
                        WLogger.e("FaceDetect", "人脸去哪儿了？");
                        noFaceListener.onDetectNoFaceInFaceLive();
                        return;
                    }
                    // Every other step value gets the no-face red tip.
                    tipsRes = R.string.wbcf_light_no_face;
                }
                // Reached by all tip paths: every failed check in the three face-finding steps, a
                // face outside the frame, and no face outside ACTIVEDETECT and FACELIVE.
                showRedTip(tipsRes);
            }
        };
        // The task and the callback are wrapped together, so the callback receives what the task
        // returns for this frame.
        AsyncExecutor.executor.submit(new CallableTask(detectCallable, resultCallback));
    }

    /**
     * Converts a detector box to a preview Rect, scaled by 2 when previewWidth is over 640. The
     * box is moved up by 20 and narrowed by 20 on each side. For example, x=100, y=50, w=80 and
     * h=90 at width 1280 give left 220, top 80, right 340, bottom 260.
     */
    public final Rect toRect(YoutuLiveCheck.FaceStatus status) {
        int times;
        if (previewWidth > 640) {
            times = 2;
        } else {
            times = 1;
        }
        // The width comes out as w*times-40 and the height as h*times, so very narrow boxes can
        // end with right below left.
        return new Rect(status.x * times + 20, status.y * times - 20,
                (status.x * times - 20) + status.w * times,
                (status.y * times - 20) + status.h * times);
    }

    /**
     * Initializes the detector and starts the best-photo live check. It must run before frames are
     * processed and before finishBestPhoto.
     */
    public void startDetect() {
        WLogger.d("FaceDetect", "do detect init");
        liveChecker.DoDetectionInit();

        WLogger.d("FaceDetect", "开始拿最佳照片");
        liveChecker.StartLiveCheck();
    }

    /**
     * Shows a red tip with debouncing. A first tip, or any tip while not in red mode, is shown at
     * once. In red mode, a new tip is only stored; after the stored tip has been asked for three
     * more times, the next call shows its own tip. For example, after B, B, B, B, a fifth call
     * with C shows C. blueCount is cleared each time.
     */
    public final void showRedTip(final int tipsRes) {

        if (isDestroying) {
            WLogger.d("FaceDetect", "isDestroying");
            return;
        }
        blueCount = 0;
        // lastRedTip is 0 until the first tip, so the first red tip always takes the direct path.
        if (isRedMode && lastRedTip != 0) {
            // an already red tip only changes after the same new tip came more than twice
            if (sameRedCount > 2) {
                WLogger.d("FaceDetect", "已切换成提示语=" + context.getResources().getText(tipsRes));
                ThreadOperate.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (faceLiveView != null) {
                            faceLiveView.setColor(context.getResources().getColor(R.color.wbcf_red));
                            faceLiveView.setProgress(context.getResources().getColor(R.color.wbcf_red));
                            faceLiveView.setTextRes(tipsRes);
                        }
                    }
                });
                sameRedCount = 0;
                lastRedTip = tipsRes;
            } else {
                WLogger.d("FaceDetect", "红色想要切换提示语，上一次=" + lastRedTip + ";new=" + tipsRes);
                // A different tip replaces the stored one and starts the count again, so tips that
                // alternate never get past the debounce.
                if (lastRedTip == tipsRes) {
                    sameRedCount++;
                    WLogger.d("FaceDetect", "sameCount+1, now samCount=" + sameRedCount);
                } else {
                    WLogger.d("FaceDetect", "不足三次，切换提示语失败");
                    sameRedCount = 0;
                    lastRedTip = tipsRes;
                }
            }

        } else {
            // Coming from the normal colours, the tip is shown immediately and becomes the
            // baseline for the debounce.
            WLogger.d("FaceDetect", "直接切换 蓝变红或者第一次变红 lastRedStatus=" + lastRedTip + ";new=" + tipsRes);
            sameRedCount = 0;
            lastRedTip = tipsRes;
            ThreadOperate.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (faceLiveView != null) {
                        faceLiveView.setColor(context.getResources().getColor(R.color.wbcf_red));
                        faceLiveView.setProgress(context.getResources().getColor(R.color.wbcf_red));
                        faceLiveView.setTextRes(tipsRes);
                    }
                }
            });
        }
        // Red mode is set even when the tip was only stored. A red tip in LIVEPREPARE or
        // ACTPREPARE hands FINDFACE back to verifyStatus.a, so the user has to be framed again.
        isRedMode = true;
        if (verifyStatus.d().equals(FaceVerifyStatus.c_2.LIVEPREPARE) || verifyStatus.d().equals(FaceVerifyStatus.c_2.ACTPREPARE)) {
            WLogger.e("FaceDetect", "准备时无脸！重新开始！");
            verifyStatus.a(FaceVerifyStatus.c_2.FINDFACE);
        }
    }

    /**
     * Writes the bitmap as a quality-99 JPEG named BEST_IMG_<millis>.jpg under the app files
     * directory and stores its path in the SDK. A null bitmap or a failed open returns without
     * setting any path.
     */
    public void saveBestPhoto(Bitmap bitmap) {
        WLogger.d("FaceDetect", "save best photo");
        FileOutputStream outStream = null;
        if (bitmap == null) {
            WLogger.e("FaceDetect", "Image is null!");
            return;
        }
        // If mkdirs fails, the method only logs and goes on; the open that follows then throws and
        // ends the method.
        File wbImage = new File(context.getFilesDir().getPath() + File.separator + "WebankImage");
        if (!wbImage.exists()) {
            boolean mkdir = wbImage.mkdirs();
            if (!mkdir) {
                WLogger.i("FaceDetect", "failed to createAdapter media dir!");
            }
        }
        String format = "BEST_IMG_" + System.currentTimeMillis() + ".jpg";
        File file = new File(wbImage, format);
        try {
            outStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // outStream is open here, since a failed open returns above.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 99, outStream);
        // Errors from flush and close are only printed, and the path is still stored afterwards.
        try {
            outStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        WLogger.d("FaceDetect", "saved best photo：" + format);
        // onPassed checks the stored path, so once this is set a later pass does not save the
        // photo again.
        verifySdk.setPicPath(wbImage.getPath() + File.separator + format);
    }

    /**
     * Always ends the live check and fetches its image, but saves the image only when
     * isStillRunning is true.
     */
    public void finishBestPhoto(boolean isStillRunning) {
        WLogger.d("FaceDetect", "结束拿最佳照片：" + isStillRunning);
        liveChecker.EndLiveCheck();
        Bitmap GetResultImg = liveChecker.GetResultLiveCheckImage();
        if (isStillRunning) {
            WLogger.d("FaceDetect", "prepare GetResultLiveCheckImage success!");
            saveBestPhoto(GetResultImg);
        }
    }

    /**
     * Restores the normal frame colours on the UI thread: a blue border when the colour mode is
     * "white", white otherwise, with the progress always blue. In REFLECTION mode it also sets the
     * check-ok text.
     */
    public final void resetUiColor() {

        if (isDestroying) {
            WLogger.d("FaceDetect", "isDestroying");
            return;
        }
        ThreadOperate.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (faceLiveView != null) {
                    if (verifySdk.getColorMode().equals("white")) {
                        faceLiveView.setColor(context.getResources().getColor(R.color.wbcf_sdk_base_blue));
                    } else {
                        faceLiveView.setColor(context.getResources().getColor(R.color.wbcf_white));
                    }

                    faceLiveView.setProgress(context.getResources().getColor(R.color.wbcf_sdk_base_blue));
                    if (compareMode.equals(FaceVerifyStatus.Mode.REFLECTION)) {
                        faceLiveView.setTextRes(R.string.wbcf_face_check_ok);
                    }
                }

            }
        });

    }

    /**
     * Ends the live check and clears liveCheckStarted, so the next ACTIVEDETECT frame with a face
     * starts it again. It also tells the listener of a lost face when the step value is
     * ACTIVEDETECT.
     */
    public final void reset() {
        WLogger.d("FaceDetect", "reset");
        // The reset flag is set first; callers check isReset and skip repeated resets while it is
        // set.
        verifySdk.setReset(true);
        liveChecker.EndLiveCheck();
        liveCheckStarted = false;
        if (verifyStatus.d().equals(FaceVerifyStatus.c_2.ACTIVEDETECT)) {
            noFaceListener.onDetectNoFaceInFaceLive();
        }

    }

    /**
     * Handles a passed action. It sets stepDone, plays the success sound if voice is on, ends the
     * live check when verifyStatus.a() is true, and saves the best photo only if no path was
     * stored earlier. After 500 ms it calls verifyStatus.f() and clears stepDone.
     */
    public final void onPassed() {
        stepDone = true;
        if (verifySdk.isPlayVoice()) {
            soundPool.play(soundIds.get(0), 1, 1, 1, 0, 1);
        }

        // A null result image still goes to saveBestPhoto, which logs and returns without a path.
        if (verifyStatus.a()) {
            liveChecker.EndLiveCheck();

            // take the best image now if none was saved during preparation
            if (TextUtils.isEmpty(verifySdk.getPicPath())) {
                WLogger.e("FaceDetect", "act prepare didnt Get best image!");
                Bitmap GetResultImg = liveChecker.GetResultLiveCheckImage();
                if (GetResultImg == null) {
                    WLogger.e("FaceDetect", "act detect didnt Get best image!");
                }
                WLogger.d("FaceDetect", "act detect Get best image!");
                saveBestPhoto(GetResultImg);
            }


        }
        // Frames keep arriving during these 500 ms, but the callback drops them because stepDone
        // is still true.
        new CountDownTimer(500, 500) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                verifyStatus.f();
                stepDone = false;
            }

        }.start2();
    }


}
