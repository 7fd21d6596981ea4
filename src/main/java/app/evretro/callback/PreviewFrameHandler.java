/*
 * Per-frame work for the live face check. On the first frame after maskState becomes 1, it rotates
 * or mirrors the frame by the config tag, converts it to a bitmap, blurs it and sets it as the
 * fragment's background, once. While a verify step is set, frames go to the face detector in the
 * PREVIEW, FINDFACE and LIVEPREPARE steps, and in FACELIVE only when the throttle allows. Every
 * frame is also queued to WeMediaManager on the work executor and to the preview handler on the
 * upload executor.
 */
package app.evretro.callback;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import com.webank.facelight.config.FaceVerifyConfig;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.facelight.ui.fragment.FaceLiveFragment;
import com.webank.normal.tools.WLogger;
import com.webank.record.WeMediaManager;
import com.webank.record.h264.Util;
import support.util.MiscUtils;
import brilanix.preview.FrameListener;
import brilanix.preview.PreviewFrame;
import sdk.face.app.detect.ServiceRegistry;

/**
 * Callback that handles each frame provided by the camera preview.
 */
public class PreviewFrameHandler implements FrameListener {

    public final FaceLiveFragment fragment;

    public PreviewFrameHandler(FaceLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFrame(PreviewFrame previewFrame) {

        // faceLiveStarted is set after the switch whatever the tag, so an unlisted tag or a null
        // bitmap or blur still uses up the one snapshot.
        if (this.fragment.maskState == 1 && !this.fragment.faceLiveStarted) {
            int apiVersion = Build.VERSION.SDK_INT;
            final byte[] data = previewFrame.data;
            WLogger.d(FaceLiveFragment.LOG_TAG, "showLastPic");
            // Tag 7 runs ServiceRegistry.rotateFrame and then mirrors, 6 rotates 90 degrees, 5
            // rotates 90 degrees and then mirrors, and 1 keeps the frame as is; any other tag
            // draws nothing.
            switch (FaceVerifyConfig.getInstance().getTag()) {
                case 7:
                    WLogger.d(FaceLiveFragment.LOG_TAG, "showLastPic ROTATE_CLOCKWISE_270_MIRROR");
                    // previewHeight is passed first because the fields were stored crosswise on
                    // open, so for a 640x480 preview this passes 640 then 480, the original width
                    // and height.
                    byte[] mirrorData = ServiceRegistry.rotateFrame(data, this.fragment.previewHeight, this.fragment.previewWidth);
                    Bitmap bmp = this.fragment.yuvToBitmap(mirrorData);
                    if (bmp == null) {
                        WLogger.e(FaceLiveFragment.LOG_TAG, "onPreviewFrame bitmap is null");
                    } else {
                        // A (-1, 1) scale flips horizontally, and createBitmap with filtering
                        // builds the mirrored copy of the same size before it is blurred.
                        Matrix matrix = MiscUtils.scaleMatrix(-1.0F, 1.0F);
                        Bitmap bitmapTest = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                                bmp.getHeight(), matrix, true);
                        Bitmap blurBitmap = com.google.common.base.Predicates.blur(
                                this.fragment.getActivity().getApplicationContext(), bitmapTest);
                        if (blurBitmap == null) {
                            WLogger.e(FaceLiveFragment.LOG_TAG, "showLastPic blur is null");
                        } else {
                            this.fragment.setBlurBackground(blurBitmap);
                        }
                    }
                    break;
                case 6:
                    WLogger.d(FaceLiveFragment.LOG_TAG, "showLastPic ROTATE_CLOCKWISE_90");
                    byte[] rotated90 = Util.rotateNV21Degree90(data, this.fragment.previewHeight, this.fragment.previewWidth);
                    Bitmap bmp90 = this.fragment.yuvToBitmap(rotated90);
                    if (bmp90 == null) {
                        WLogger.e(FaceLiveFragment.LOG_TAG, "onPreviewFrame bitmap is null");
                    } else {
                        Bitmap blurBitmap = com.google.common.base.Predicates.blur(
                                this.fragment.getActivity().getApplicationContext(), bmp90);
                        if (blurBitmap == null) {
                            WLogger.e(FaceLiveFragment.LOG_TAG, "showLastPic blur is null");
                        } else {
                            this.fragment.setBlurBackground(blurBitmap);
                        }
                    }
                    break;
                case 5:
                    WLogger.d(FaceLiveFragment.LOG_TAG, "showLastPic ROTATE_CLOCKWISE_90_MIRROR");
                    byte[] rotated90m = Util.rotateNV21Degree90(data, this.fragment.previewHeight, this.fragment.previewWidth);
                    Bitmap bmp90m = this.fragment.yuvToBitmap(rotated90m);
                    if (bmp90m == null) {
                        WLogger.e(FaceLiveFragment.LOG_TAG, "onPreviewFrame bitmap is null");
                    } else {
                        Matrix matrix = MiscUtils.scaleMatrix(-1.0F, 1.0F);
                        Bitmap bitmapTest = Bitmap.createBitmap(bmp90m, 0, 0, bmp90m.getWidth(),
                                bmp90m.getHeight(), matrix, true);
                        Bitmap blurBitmap = com.google.common.base.Predicates.blur(
                                this.fragment.getActivity().getApplicationContext(), bitmapTest);
                        if (blurBitmap != null) {
                            this.fragment.setBlurBackground(blurBitmap);
                        } else {
                            WLogger.e(FaceLiveFragment.LOG_TAG, "showLastPic blur is null");
                        }
                    }
                    break;
                case 1:
                    WLogger.d(FaceLiveFragment.LOG_TAG, "showLastPic ROTATE_CLOCKWISE_0");
                    Bitmap bitmap = this.fragment.yuvToBitmap(data);
                    if (bitmap == null) {
                        WLogger.e(FaceLiveFragment.LOG_TAG, "onPreviewFrame bitmap is null");
                    } else {
                        Bitmap blurBitmap = com.google.common.base.Predicates.blur(
                                this.fragment.getActivity().getApplicationContext(), bitmap);
                        if (blurBitmap != null) {
                            this.fragment.setBlurBackground(blurBitmap);
                        } else {
                            WLogger.e(FaceLiveFragment.LOG_TAG, "showLastPic blur is null");
                        }
                    }
                    break;
            }

            this.fragment.faceLiveStarted = true;
        }

        if (this.fragment.faceVerifyStatus.getCurrentStep() != null) {
            boolean everyFewFramesDetect = false;
            // during the live check, detect only every 100 ms or on every third frame
            if (FaceVerifyConfig.getInstance().needDetectFaceInReflect() &&
                    this.fragment.faceVerifyStatus.getCurrentStep().equals(FaceVerifyStatus.Step.FACELIVE) &&
                    this.fragment.maskState == 0) {
                long currentTime = System.currentTimeMillis();
                // lastSessionTime and sessionCount are static, so the throttle state is shared
                // across fragment instances. For example, with sessionCount at 0 beforehand and
                // frames at T, T+40, T+80 and T+120 ms: T only records the time, T+80 detects as
                // the third count and resets the time, and T+120 is then only 40 ms later and does
                // not detect.
                if (FaceLiveFragment.lastSessionTime == 0) {
                    FaceLiveFragment.lastSessionTime = currentTime;
                } else if (currentTime - FaceLiveFragment.lastSessionTime >= 100L) {
                    FaceLiveFragment.lastSessionTime = currentTime;
                    everyFewFramesDetect = true;
                }
                ++FaceLiveFragment.sessionCount;
                // A frame can meet both the 100 ms rule and the third-frame rule; it then simply
                // sets the same time again.
                if (FaceLiveFragment.sessionCount % 3 == 0) {
                    FaceLiveFragment.lastSessionTime = currentTime;
                    everyFewFramesDetect = true;
                }
            }

            // In FACELIVE the detector runs only when the throttle allows and maskState is 0;
            // PREVIEW, FINDFACE and LIVEPREPARE detect on every frame, and any other step skips
            // detection.
            if (this.fragment.faceVerifyStatus.getCurrentStep().equals(FaceVerifyStatus.Step.PREVIEW) ||
                    this.fragment.faceVerifyStatus.getCurrentStep().equals(FaceVerifyStatus.Step.FINDFACE) ||
                    (this.fragment.faceVerifyStatus.getCurrentStep().equals(FaceVerifyStatus.Step.FACELIVE)
                            && everyFewFramesDetect && this.fragment.maskState == 0) ||
                    this.fragment.faceVerifyStatus.getCurrentStep().equals(FaceVerifyStatus.Step.LIVEPREPARE)) {
                this.fragment.faceDetector.processFrame(previewFrame.data, this.fragment.previewHeight,
                        this.fragment.previewWidth);
            }
        } else {
            WLogger.e(FaceLiveFragment.LOG_TAG, "faceVerifyStatus.getmCurrentStep()=null");
        }

        // The recorder gets the frame's own frameInfo size rather than the crosswise fragment
        // fields; the task runs later on the work executor and reads previewFrame.data when it
        // runs.
        this.fragment.workExecutor.submit(new Runnable() {
            @Override
            public void run() {
                WeMediaManager.getInstance().onPreviewFrame(previewFrame.data,
                        previewFrame.frameInfo.width, previewFrame.frameInfo.height);
            }
        });

        this.fragment.uploadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Both checks run on the upload executor when the task runs, so a handler cleared
                // or a light state of 2 set after the frame arrived still stops the post.
                if (fragment.previewHandler == null) return;
                if (fragment.lastLightState == 2) return;
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putByteArray("frame_data", previewFrame.data);
                bundle.putInt("width", previewFrame.frameInfo.width);
                bundle.putInt("height", previewFrame.frameInfo.height);
                // The value stored under the key "angle" is the fragment's lastLightValue.
                bundle.putDouble("angle", fragment.lastLightValue);
                msg.setData(bundle);
                msg.what = 1;
                fragment.previewHandler.sendMessage(msg);
            }
        });
    }
}
