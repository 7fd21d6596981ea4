/*
 * Per-frame work for the face-reading screen. In the FINDFACE step each frame goes to the face
 * detector. On the first frame of the UPLOAD step, the frame is rotated or mirrored by the config
 * tag, turned into a bitmap, blurred and set as the fragment's blur bitmap, once. A null step is
 * only logged.
 */
package app.evretro.callback;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;

import com.webank.facelight.config.FaceVerifyConfig;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.facelight.ui.fragment.FaceReadFragment;
import com.webank.normal.tools.WLogger;
import com.webank.record.h264.Util;
import support.util.MiscUtils;
import sdk.face.app.detect.ServiceRegistry;
import brilanix.preview.FrameListener;
import brilanix.preview.PreviewFrame;

/**
 * Callback that handles each frame provided by the camera preview during face reading.
 */
public class UploadFrameHandler implements FrameListener {

    public final FaceReadFragment readFragment;

    public UploadFrameHandler(FaceReadFragment fragment) {
        this.readFragment = fragment;
    }

    @Override
    public void onFrame(PreviewFrame previewFrame) {
        if (this.readFragment.verifyStatus.getCurrentStep() != null) {
            if (this.readFragment.verifyStatus.getCurrentStep().equals(FaceVerifyStatus.Step.FINDFACE)) {
                // Width is passed before height here, the reverse of the order used by
                // PreviewFrameHandler, and the values come from the read fragment's own fields.
                this.readFragment.faceDetector.processFrame(previewFrame.data, this.readFragment.previewWidth, this.readFragment.previewHeight);
            }

            // uploadStarted is set after the switch for any tag, so only the first UPLOAD frame is
            // used, even if the bitmap or blur came back null.
            if (this.readFragment.verifyStatus.getCurrentStep().equals(FaceVerifyStatus.Step.UPLOAD) && !this.readFragment.uploadStarted) {
                int apiVersion = Build.VERSION.SDK_INT;
                final byte[] data = previewFrame.data;
                WLogger.d("FaceReadFragment", "showLastPic");
                // Tag 7 runs rotateFrame and then mirrors, 6 rotates 90 degrees, 5 rotates 90
                // degrees and then mirrors, and 1 is unchanged; any other tag draws nothing.
                switch (FaceVerifyConfig.getInstance().getTag()) {
                    case 7:
                        WLogger.d("FaceReadFragment", "showLastPic ROTATE_CLOCKWISE_270_MIRROR");
                        // Rotation takes width and then height, the same order as the detector
                        // call above.
                        final byte[] mirrorData = ServiceRegistry.rotateFrame(data, this.readFragment.previewWidth, this.readFragment.previewHeight);
                        Bitmap bmp = this.readFragment.convertYuvToBitmap(mirrorData);
                        if (bmp == null) {
                            WLogger.e("FaceReadFragment", "onPreviewFrame bitmap is null");
                        } else {
                            // A (-1, 1) scale flips horizontally, and createBitmap applies it with
                            // filtering into a new bitmap of the same size.
                            Matrix matrix = MiscUtils.scaleMatrix(-1.0F, 1.0F);
                            Bitmap bitmapTest = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                                    bmp.getHeight(), matrix, true);
                            // Blurring needs the application context, so getActivity() must be
                            // non-null when this frame arrives.
                            Bitmap blurBitmap = com.google.common.base.Predicates.blur(this.readFragment.getActivity().getApplicationContext(), bitmapTest);
                            if (blurBitmap == null) {
                                WLogger.e("FaceReadFragment", "showLastPic blur is null");
                            } else {
                                // setBlurBitmap is called only with a non-null blurred image.
                                this.readFragment.setBlurBitmap(blurBitmap);
                            }
                        }
                        break;
                    case 6:
                        WLogger.d("FaceReadFragment", "showLastPic ROTATE_CLOCKWISE_90");
                        final byte[] rotated90 = Util.rotateNV21Degree90(data, this.readFragment.previewWidth, this.readFragment.previewHeight);
                        Bitmap bmp90 = this.readFragment.convertYuvToBitmap(rotated90);
                        if (bmp90 == null) {
                            WLogger.e("FaceReadFragment", "onPreviewFrame bitmap is null");
                        } else {
                            Bitmap blurBitmap = com.google.common.base.Predicates.blur(this.readFragment.getActivity().getApplicationContext(), bmp90);
                            if (blurBitmap == null) {
                                WLogger.e("FaceReadFragment", "showLastPic blur is null");
                            } else {
                                this.readFragment.setBlurBitmap(blurBitmap);
                            }
                        }
                        break;
                    case 5:
                        WLogger.d("FaceReadFragment", "showLastPic ROTATE_CLOCKWISE_90_MIRROR");
                        byte[] rotated90m = Util.rotateNV21Degree90(data, this.readFragment.previewWidth, this.readFragment.previewHeight);
                        Bitmap bmp90m = this.readFragment.convertYuvToBitmap(rotated90m);
                        if (bmp90m == null) {
                            WLogger.e("FaceReadFragment", "onPreviewFrame bitmap is null");
                        } else {
                            Matrix mirrorMatrix = MiscUtils.scaleMatrix(-1.0F, 1.0F);
                            Bitmap bitmapTest = Bitmap.createBitmap(bmp90m, 0, 0, bmp90m.getWidth(),
                                    bmp90m.getHeight(), mirrorMatrix, true);
                            Bitmap blurBitmap = com.google.common.base.Predicates.blur(this.readFragment.getActivity().getApplicationContext(), bitmapTest);
                            if (blurBitmap != null) {
                                this.readFragment.setBlurBitmap(blurBitmap);
                            } else {
                                WLogger.e("FaceReadFragment", "showLastPic blur is null");
                            }
                        }
                        break;
                    case 1:
                        WLogger.d("FaceReadFragment", "showLastPic ROTATE_CLOCKWISE_0");
                        // Tag 1 converts the unrotated frame directly.
                        Bitmap bitmap = this.readFragment.convertYuvToBitmap(data);
                        if (bitmap == null) {
                            WLogger.e("FaceReadFragment", "onPreviewFrame bitmap is null");
                        } else {
                            Bitmap blurBitmap = com.google.common.base.Predicates.blur(this.readFragment.getActivity().getApplicationContext(), bitmap);
                            if (blurBitmap != null) {
                                this.readFragment.setBlurBitmap(blurBitmap);
                            } else {
                                WLogger.e("FaceReadFragment", "showLastPic blur is null");
                            }
                        }
                        break;
                }

                this.readFragment.uploadStarted = true;
            }

        } else {
            // With no step set, both detection and the upload snapshot are skipped.
            WLogger.e("FaceReadFragment", "faceVerifyStatus.getmCurrentStep()=null");
        }
    }
}
