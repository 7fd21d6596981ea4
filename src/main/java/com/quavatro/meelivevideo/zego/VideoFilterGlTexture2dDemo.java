/*
 * Implements a Zego video filter that gets each captured frame as a GL texture in
 * onProcessCallback and hands a texture back to the client. In one mode it replaces the frame with
 * a static picture, and draws a second highlight picture over it while the capture sound level is
 * above 10. In the other mode it reads the frame back to the CPU, converts it to NV21 for face
 * detection, and runs the native effects engine on it. Setters store values and raise change
 * flags, and processIkcvEffects consumes those flags on the render thread by sending JSON to
 * EffectsNative.applyEffectParam. allocateAndStart must run before frames arrive, GL and native
 * resources are created lazily on the first camera frame, and stopAndDeAllocate releases them and
 * destroys the client.
 */
package com.quavatro.meelivevideo.zego;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.quavatro.inke.effects.CheetahResult;
import com.quavatro.inke.effects.EffectsNative;
import com.quavatro.inke.effects.IKCVEffectsListener;
import com.quavatro.inke.effects.IKCVFaceDetectListener;
import com.quavatro.meelivevideo.EffectsControl;
import com.quavatro.meelivevideo.IKCVAssetsHelper;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.YUVTools;
import com.quavatro.meelivevideo.quality.maidian.Maidian;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.serenegiant.glutils.GLDrawer2D;
import com.serenegiant.glutils.GLHelper;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the effects engine twice: as the object that owns the method named
 * loadImage, and as the listener for effect events.
 */
public class VideoFilterGlTexture2dDemo extends ZegoVideoFilter implements IKCVEffectsListener {
    /**
     * Index values accepted by setBeautyReshape20, which maps each one to a different slot of
     * paramBeautyReshape20; for example BEAUTY_FACE_LITTLE20 (1) writes slot 3.
     */
    public static final int BEAUTY_FACE_THIN20 = 0;
    public static final int BEAUTY_FACE_LITTLE20 = 1;
    public static final int BEAUTY_FACE_NARROW20 = 2;
    public static final int BEAUTY_EYE_ENLARGE20 = 3;
    public static final int BEAUTY_NOSE_THIN20 = 4;
    public static final int BEAUTY_MOUTH20 = 5;
    public static final int BEAUTY_CHIN20 = 6;
    public static final int BEAUTY_FOREHEAD20 = 7;
    /**
     * Full-screen quad corners in the order (1,1), (-1,1), (1,-1), (-1,-1); TEXCOORD pairs each
     * corner with the matching texture corner, so the texture maps without a flip.
     */
    public static final float[] VERTICES = {1.0f, 1.0f, -1.0f, 1.0f, 1.0f, -1.0f, -1.0f, -1.0f,};
    public static final float[] TEXCOORD = {1.0f, 1.0F, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f,};
    /**
     * Static, so the setting is shared by every instance; it gates the face detection step in
     * onProcessCallback.
     */
    public static boolean _isEnableFaceReshape = true;
    /**
     * Static readiness flag set by allocateAndStart once the resource directory is known or
     * copied; onFirstRender creates the native effect handle only while it is true.
     */
    public static boolean _isNEFilesLoadSucceed = false;
    /**
     * Resource root used when the app name matches the fixed value checked in allocateAndStart;
     * publicStrdir is the copied-resources directory used otherwise.
     */
    public static String beautyResPath = null;
    public static String publicStrdir = null;
    /**
     * Size of the frame last passed to detection; the detect callback reports its results against
     * these dimensions.
     */
    public int faceHeight;
    public int facewidth;

    /**
     * Receives every processed texture; set in allocateAndStart and nulled in stopAndDeAllocate,
     * so frames must not arrive after stop.
     */
    public Client mClient = null;
    public ZegoLiveRoom mCurZegoLiveRoom = null;

    /**
     * RGBA readback buffer of width*height*4 bytes, allocated in onFirstRender.
     */
    public ByteBuffer buffer;

    /**
     * Selects the 2.0 or the 1.0 parameter path in processIkcvEffects; enableBeauty10 and
     * enableBeauty20 are one-shot requests that are cleared once handled.
     */
    public  boolean isUseNeBeauty20 = false;
    public  boolean enableBeauty10 = false;
    public  boolean enableBeauty20 = false;
    /**
     * Picture-replacement state: the paths come from setSendPic, and mPreSendPicPath holds the
     * last loaded path so the PNG is decoded only when the path changes.
     */
    public boolean mIsSendPic = false;
    public String mSendPicPath;
    public String mSendHLPicPath;
    public String mPreSendPicPath;
    /**
     * -1 means no texture is loaded; stopAndDeAllocate deletes any loaded texture and resets the
     * id to -1.
     */
    public int sendPicTexId = -1;
    public int sendHLPicTexId = -1;
    public GLDrawer2D mDrawer = null;
    /**
     * mTexMatrix crops the picture to the frame's aspect ratio; mTexHLMatrix stays identity;
     * mTexDisplayMatrix is set to identity in the constructor for the final copy.
     */
    public final float[] mTexMatrix = new float[16];
    public final float[] mTexHLMatrix = new float[16];
    public final float[] mTexDisplayMatrix = new float[16];
    /**
     * Single-thread executor that runs the sound-level polling loop started by setSendPic.
     */
    public ExecutorService mThreadPool = Executors.newSingleThreadExecutor();

    /**
     * Written by the polling thread about every 300 ms and read on the render thread; the
     * highlight picture is drawn only while it is above 10.
     */
    public float mCurAudioLevel = 0.0f;
    public boolean needRefreshAudioLevel = false;
    public boolean isPublishAudioMute = false;

    /**
     * 0 means no framebuffer object exists yet.
     */
    public int _frameBufferHandle = 0;
    public boolean mCameraIsFront = true;
    public boolean mCameraisCapMirror = true;

    /**
     * 1.0 smoothing and whitening strengths, sent when mCurBeautyChanged is set; the 20 variants
     * are sent on the 2.0 path.
     */
    public float mCurSmooth = 0.0f;
    public float mCurWhiten = 0.0f;
    public float mCurSmooth20 = 0.0f;
    public float mCurWhiten20 = 0.0f;

    public float mCurLargeEye = 0.0f;
    public float mCurShrinkFace = 0.0f;
    public float mCurShrinkJaw = 0.0f;
    /**
     * paramBeautyReshape20 has 10 slots but only the first 8 are sent; all 10 entries of
     * paramReshape are sent on the 1.0 path.
     */
    public float[] paramBeautyReshape20 = new float[10];
    public float[] paramReshape = new float[10];
    public float mCurFilterValue = 0.0f;
    public boolean mCurFilterChanged = false;  //是否需要开启滤镜标志位
    public boolean isFirstRender = true; //是否第一次OnRender
    public boolean mEnBeauty = false;
    /**
     * These start true so the first processing pass sends the current values even if no setter was
     * called.
     */
    public boolean mCurBeautyChanged = true;
    public boolean mCurBeautyReshapeChanged20 = true;
    public boolean mCurBeautyWhiteChanged20 = true;
    public boolean mCurBeautySmoothChanged20 = true;
    public boolean mIsFourVideo = false;
    public boolean mIsLoadDetectResource = false;
    public boolean mGiftPathChanged = false;
    public boolean isFaceGift = false;
    public String giftPath = null;
    public String resourceRoot;
    public String reshapeModelFile;
    public String whiteFilePath;
    public String whiteFilePath20;
    public String smoothFilePath20;
    public String reshapeFilePath20;
    /**
     * Sized width*height*3/2 for NV21; for example 640x480 gives 460800 bytes.
     */
    public byte[] bufferYUV = null;
    public byte[] bufferData = null;
    /**
     * -1 means no native effects instance; processing and the one-time init both test this value.
     */
    public int mEffectHandle = -1;
    /**
     * Both matrices are set to a vertical flip in onFirstRender before initIkcvEffect passes
     * effectOutputMat4 to setOutput; effectMat4 goes with every process call.
     */
    public float[] effectMat4 = new float[16];
    public float[] effectOutputMat4 = new float[16];
    public final int COUNT_DETECT_FACE_POINT = 106;

    public String mFilterPath = null;

    /**
     * 检测结果回调
     */
    public final EffectsNative.FaceDetectorConfig mDetectResult = new EffectsNative.FaceDetectorConfig(new IKCVFaceDetectListener() {
        @Override
        public void faceDetectResult(CheetahResult[] result) {
            // Reads the static listener on each callback, so results are dropped while no listener
            // is registered.
            VideoEvent.FaceDetectEventListener listener = VideoManager.faceDetectListener;
            if (listener != null) {
                listener.FaceDetectResults(result, facewidth, faceHeight);
            }
        }
    });

    /**
     * onProcessCallback always passes orientation 0, so getDeviceRotation gives 0 and detection
     * runs with CLOCK_ROTATE_0. With 1 and a front camera the result would be 90 and
     * CLOCK_ROTATE_90. The second rotation is fixed at 180.
     */
    private void detectProcess(byte[] data, int width, int height, int cameraOrientation, boolean isMirror) {
        boolean frameMirror = isMirror;
        int originRotation = cameraOrientation;
        int orientation = getDeviceRotation(originRotation, mCameraIsFront);

        orientation = orientation % 360;
        facewidth = width;
        faceHeight = height;
        EffectsNative.detect(mEffectHandle, data, width, height, 0,
                getDetectRotation(orientation).ordinal(),
                getDetectRotation(180).ordinal(),frameMirror,
                System.currentTimeMillis());
    }

    /**
     * Static, so it changes face detection for every instance from the next frame.
     */
    public static void enableFaceReshape(boolean enable) {
        _isEnableFaceReshape = enable;
        SDKToolkit.INKELOGE("ljc", "VideoFilterGLTex2D::enableFaceReshape: " + enable);
    }

    /**
     * Maps degrees to the engine's rotation enum; any value other than 90, 180 or 270 falls back
     * to CLOCK_ROTATE_0. For example, 45 gives CLOCK_ROTATE_0.
     */
    private EffectsNative.frameRotate getDetectRotation(int rotaion) {
        EffectsNative.frameRotate ret = EffectsNative.frameRotate.CLOCK_ROTATE_0;
        switch(rotaion) {
            case 90:
                ret = EffectsNative.frameRotate.CLOCK_ROTATE_90;
                break;
            case 180:
                ret = EffectsNative.frameRotate.CLOCK_ROTATE_180;
                break;
            case 270:
                ret = EffectsNative.frameRotate.CLOCK_ROTATE_270;
                break;
            case 0:
            default:
                ret = EffectsNative.frameRotate.CLOCK_ROTATE_0;
                break;
        }
        return ret;
    }

    /**
     * glGetError returns one error flag per call, so only that one is logged (for example
     * GL_INVALID_OPERATION logs "op: glError 0x502"), and any other queued flags remain for the
     * next check. Returns true if an error was found.
     */
    public static boolean glCheckError(String op) {
        boolean error = false;
        int error_code = GLES20.glGetError();
        if (error_code != GLES20.GL_NO_ERROR) {
            error = true;
            SDKToolkit.INKELOGE("ljc", op + ": glError 0x" + Integer.toHexString(error_code));
        }
        return error;
    }

    /**
     * Identity display matrix makes the final drawToTex in onProcessCallback a plain copy.
     */
    public VideoFilterGlTexture2dDemo() {
        Matrix.setIdentityM(mTexDisplayMatrix, 0);
    }
    /**
     * The handle check keeps repeated onFirstRender calls, such as when the buffers grow, from
     * creating a second native instance.
     */
    private void initIkcvEffect(int width, int height, boolean isEnableFaceReshape) {
        SDKToolkit.INKELOGE("ljc", "VideoFilterGLTex2D::initNeptune");
        if (mEffectHandle == -1) {
            mEffectHandle = EffectsNative.init(this, "loadImage", width, height, SDKToolkit.getApplicationContext().getAssets());
            // init路径要用 assets
            // external路径要用 自己定义的路径
            EffectsNative.setOutput(mEffectHandle, width, height, -1, effectOutputMat4);
            EffectsNative.addListener(mEffectHandle, this, 0);
            // Chooses the resource root that allocateAndStart prepared: beautyResPath for the
            // matching app name, otherwise the copied directory.
            if (Maidian.appName.equals("inke")) {
                resourceRoot = beautyResPath;
                SDKToolkit.INKELOGE("ljc","VideoFilterGLTex2D::initNeptune:appName == inke resourceRoot:"+resourceRoot);
            } else {
                resourceRoot = publicStrdir;
                SDKToolkit.INKELOGE("ljc", "VideoFilterGLTex2D::initNeptune:appName == other resourceRoot:" + resourceRoot);
            }
            reshapeModelFile = resourceRoot + File.separator + "face_reshape_sensetime.model";
            whiteFilePath = resourceRoot + File.separator + "face_white.png";
            // Only the face alignment detector gets mDetectResult, so only its results reach the
            // face detect listener; the other detectors get null.
            EffectsNative.initDetector(mEffectHandle, resourceRoot, EffectsNative.IKCV_INFER_MASK_FACEALIMENT, mDetectResult);
            // 表情paly部分的初始化
            EffectsNative.initDetector(mEffectHandle, resourceRoot, EffectsNative.IKCV_INFER_MASK_EXPRESSION, null);
            EffectsNative.initDetector(mEffectHandle, resourceRoot, EffectsNative.IKCV_INFER_MASK_LIPSEGMENT, null);
            EffectsNative.initDetector(mEffectHandle, resourceRoot, EffectsNative.IKCV_INFER_MASK_STAR, null);
            EffectsNative.initDetector(mEffectHandle, resourceRoot, EffectsNative.IKCV_INFER_MASK_GUESTURE, null);

            // 美颜2.0的initEffect部分
            whiteFilePath20 = resourceRoot;
            smoothFilePath20 = resourceRoot + "/smooth.zip";
            reshapeFilePath20 = resourceRoot + File.separator + "face_reshape_zip.zip";
            // Raises the one-shot enable flag and the change flags for the chosen path, so the
            // first processIkcvEffects call applies the full parameter set.
            setEnableBeauty20(isUseNeBeauty20);
        }
    }

    public static void loadBeautyResPath(String resPath) {
        beautyResPath = resPath;
    }

    /**
     * Must run on the GL thread with the context current. The framebuffer and drawer are created
     * once, but the pixel buffers are reallocated on every call; for example 1280x720 gives
     * 3686400 RGBA bytes and 1382400 NV21 bytes.
     */
    private void onFirstRender(final int width, final int height) {
        if (_frameBufferHandle == 0) {
            int[] frameBuffer = new int[1];
            GLES20.glGenFramebuffers(1, frameBuffer, 0);
            _frameBufferHandle = frameBuffer[0];
        }

        if (mDrawer == null) {
            mDrawer = new GLDrawer2D(VERTICES, TEXCOORD, false);
            mDrawer.initRenderTex(width, height);
        }

        int size = width * height;
        buffer = ByteBuffer.allocate(size * 4);
        bufferData = new byte[buffer.capacity()];
        bufferYUV = new byte[size * 3 / 2];

        // Matrices are reset and flipped here, before initIkcvEffect reads effectOutputMat4.
        Matrix.setIdentityM(effectMat4, 0);
        Matrix.scaleM(effectMat4, 0, 1.0f, -1.0f, 1.0f);
        Matrix.setIdentityM(effectOutputMat4, 0);
        Matrix.scaleM(effectOutputMat4, 0, 1.0f, -1.0f, 1.0f);

        if (_isNEFilesLoadSucceed) {
            initIkcvEffect(width, height, _isEnableFaceReshape);
        } else {
            SDKToolkit.INKELOGE("ljc", "VideoFilterGLTex2D NE files is not copy to cache!");
        }
        glCheckError("VideoFilterGLTex2D::onFirstRender");
        SDKToolkit.INKELOGE("ljc", "VideoFilterGLTex2D::onFirstRender");
    }

    /**
     * Setters only overwrite values and raise flags, so only the latest value of each setting is
     * sent. Each flag is cleared once the update is sent, so an update goes out once rather than
     * on every frame. Returns the texture produced by EffectsNative.process.
     */
    private int processIkcvEffects(int textureId, int width, int height) {
        //保留最后一次参数进行处理
        if(isUseNeBeauty20) {
            // One-shot switch to the 2.0 engine mode, requested through setEnableBeauty20.
            if(enableBeauty20) {
                enableBeauty20 = false;
                EffectsControl.enableBeauty20(resourceRoot, whiteFilePath, mEffectHandle, whiteFilePath20,smoothFilePath20,reshapeFilePath20);
            }
            try {
                if (mCurBeautyWhiteChanged20) {
                    // Each flag is cleared before its JSON is built, so a JSONException drops that
                    // update instead of retrying it on every frame.
                    mCurBeautyWhiteChanged20 = false;
                    JSONObject json = new JSONObject();
                    json.put("resource_path",whiteFilePath20);
                    json.put("beauty_white",mCurWhiten20);
                    String strParam = json.toString();
                    EffectsNative.applyEffectParam(mEffectHandle,
                            4006,
                            true,
                            strParam,
                            0);
                }
                if (mCurBeautySmoothChanged20) {
                    mCurBeautySmoothChanged20 = false;
                    JSONObject json = new JSONObject();
                    json.put("resource_path",smoothFilePath20);
                    json.put("beauty_smooth",mCurSmooth20);
                    String strParam = json.toString();
                    EffectsNative.applyEffectParam(mEffectHandle,
                            4005,
                            true,
                            strParam,
                            0);
                }
                if (mCurBeautyReshapeChanged20) {
                    mCurBeautyReshapeChanged20 = false;
                    JSONObject json=new JSONObject();
                    json.put("resource_path",reshapeFilePath20);
                    // Sends slots 0 to 7, which are the slots setBeautyReshape20 writes.
                    for (int i=0;i<8;i++) {
                        json.put(EffectsControl.ikcv_beauty_keys20[i],paramBeautyReshape20[i]);
                    }
                    String strParam = json.toString();
                    EffectsNative.applyEffectParam(mEffectHandle,
                            4010,
                            true,
                            strParam,
                            0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // One-shot switch back to the 1.0 mode, requested by setEnableBeauty20(false).
            if(enableBeauty10) {
                enableBeauty10 = false;
                EffectsControl.enableBeauty10(reshapeFilePath20, mEffectHandle, whiteFilePath20,smoothFilePath20,resourceRoot,true,whiteFilePath);
            }
            if (mCurBeautyChanged) {
                JSONObject json=new JSONObject();
                try {
                    // beauty20 优化
                    if(EffectsControl.forceWhiteSmooth20()) {
                        EffectsControl.post20WhiteValueToCV(mEffectHandle, mCurWhiten, whiteFilePath20);
                        EffectsControl.post20SmoothValueToCV(mEffectHandle, mCurSmooth, smoothFilePath20);
                    }else {
                        json.put("resource_path", resourceRoot);
                        json.put("temp_path", resourceRoot);
                        json.put("white_path", whiteFilePath);
                        json.put("beauty_smooth", mCurSmooth);
                        json.put("beauty_white", mCurWhiten);
                    }

                    // Sends all ten reshape values that setFaceParam indexes directly.
                    for (int i = 0; i < 10; i++) {
                        json.put(EffectsControl.ikcv_reshape_keys[i],paramReshape[i]);
                    }
                    String strParam = json.toString();
                    SDKToolkit.INKELOGE("ljc","[VideoFilterGlTexture2dDemo mCurBeautyChanged] strParam:"+strParam);
                    EffectsNative.applyEffectParam(mEffectHandle, 4003, true, strParam, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mCurBeautyChanged  = false;
            }
        }
        // The filter is applied on both paths, using the same effect id as the 1.0 beauty call but
        // with the filter keys; filter_path is omitted while no filter has been loaded.
        if (mCurFilterChanged) {
            JSONObject json=new JSONObject();
            try {
                json.put("resource_path",resourceRoot);
                json.put("temp_path",resourceRoot);
                json.put("white_path",whiteFilePath);
                if(mFilterPath != null)
                    json.put("filter_path",mFilterPath);
                json.put("beauty_filter", mCurFilterValue);
                String strParam = json.toString();
                SDKToolkit.INKELOGE("ljc","[VideoFilterGlTexture2dDemo mCurFilterChanged] strParam:"+strParam);
                EffectsNative.applyEffectParam(mEffectHandle, 4003, true, strParam, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCurFilterChanged = false;
        }
        // A non-empty path turns the sticker on; a null or empty path sends false with an empty
        // string to turn it off.
        if (mGiftPathChanged) {
            if (giftPath != null && !giftPath.isEmpty()) {
                JSONObject json=new JSONObject();
                try {
                    json.put("path", giftPath);
                    String strParam = json.toString();
                    EffectsNative.applyEffectParam(mEffectHandle, 5003, true, strParam, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                EffectsNative.applyEffectParam(mEffectHandle, 5003, false, "", 0);
            }
            mGiftPathChanged = false;
        }

        return EffectsNative.process(mEffectHandle, textureId, effectMat4, System.currentTimeMillis());
    }

    /**
     * Attaches the texture to the framebuffer object, reads RGBA rows from the bottom-left origin,
     * then detaches it and rebinds the default framebuffer so later drawing does not go into this
     * texture. The buffer must hold width*height*4 bytes, and the final clear() resets its
     * position so buffer.get reads from the start.
     */
    private void readPixels(int textureId, ByteBuffer buffer, int width, int height) {
        buffer.clear();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, _frameBufferHandle);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);

        //detachFrameBuffer
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        buffer.clear();
    }

    /**
     * Resets isFirstRender and forces the beauty and filter parameters to be resent, since the GL
     * and native resources are rebuilt after a stop.
     */
    @Override
    public void allocateAndStart(Client client) {
        SDKToolkit.INKELOGE("ljc", "allocateAndStart in tex2d");
        mCurBeautyChanged = true;
        mClient = client;
        isFirstRender = true;
        mCurBeautyChanged = true;
        mCurFilterChanged = true;
        final String[] nefiles = {"face_reshape_eagle.model",
                "face_white.png",
                "face_white_new.png", "face_mask_.png",
                "face_reshape_zip.zip",
                "FaceAliment.zip",
                "FaceExpression.zip",
                "LipSegment.zip",
                "HandDetect1.zip",
                "HandDetect2.zip",
        };
        // For the matching app name with beautyResPath set, the resources are marked ready without
        // copying; if beautyResPath is still null, the flag stays false and the check repeats on
        // the next start. Otherwise the listed files are copied into the external resource
        // directory, and strdir stays null if there is no context or no external files dir.
        if (!_isNEFilesLoadSucceed) {
            if (beautyResPath != null && Maidian.appName.equals("inke")) {
                _isNEFilesLoadSucceed = true;
            } else if (!Maidian.appName.equals("inke")) {
                String strdir = null;
                if (SDKToolkit.getApplicationContext() != null && SDKToolkit.getApplicationContext().getExternalFilesDir(null) != null) {
                    strdir = IKCVAssetsHelper.pathResource(SDKToolkit.getApplicationContext());
                }
                _isNEFilesLoadSucceed = IKCVAssetsHelper.copyResources(SDKToolkit.getApplicationContext(), nefiles, strdir);
                publicStrdir = strdir;
            }
        }
    }

    /**
     * mEnBeauty gates the whole readback, detection and effects branch; when false, camera frames
     * pass through unchanged.
     */
    public void enableBeauty(boolean enabled) {
        String message = "2dDemo enableBeauty:" + enabled;
        mEnBeauty = enabled;
    }

    /**
     * The filter is applied on the next camera frame through mCurFilterChanged.
     */
    public void loadFilter(String filterPath) {
        SDKToolkit.INKELOGE("ljc", "2dDemo mloadFilter:"+filterPath);
        mFilterPath = filterPath;

        mCurFilterChanged = true;
    }

    /**
     * Decodes the image and uploads it into texture faceMask on unit 1, then restores unit 0 as
     * the active unit. If decoding fails, the texture is bound but left unchanged.
     */
    public void loadImage(String imagePath, int faceMask, boolean isFace) {
        InputStream is;
        try {
            is = new FileInputStream(imagePath);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, faceMask);
            if (bitmap != null) {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            }
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            String e_message = "loadImage faild: " + imagePath;
        }
    }

    /**
     * These three callbacks only forward to the interface's default methods.
     */
    @Override
    public void onEffectPlayEnd(String s) {
        IKCVEffectsListener.super.onEffectPlayEnd(s);
    }

    @Override
    public void onGamePlay(String s) {
        IKCVEffectsListener.super.onGamePlay(s);
    }

    @Override
    public void onTriggered(String s) {
        IKCVEffectsListener.super.onTriggered(s);
    }

   /**
    * Forwards engine info reports to the SDK log callback.
    */
   @Override
    public void onInfoReport(String s) {
        SDKToolkit.logCallback(s);
    }

    /**
     * The buffer-queue methods below are stubs, because frames arrive as textures through
     * onProcessCallback.
     */
    @Override
    public int supportBufferType() {
        return 32;
    }

    @Override
    public ByteBuffer getInputBuffer(int index) {
        return null;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return null;
    }

    @Override
    public int dequeueInputBuffer(int width, int height, int timeout) {
        return 0;
    }

    @Override
    public void queueInputBuffer(int index, int width, int height, int strides, long presentationTimeMills) {

    }

    /**
     * Synchronized, so render-thread work does not interleave with other synchronized calls on
     * this instance.
     */
    @Override
    synchronized public void onProcessCallback(int textureID, int width, int height, long presentationTimeMills){
        if (mIsSendPic) {
            // Compares by reference, so the picture reloads whenever setSendPic supplies a
            // different String object, and is skipped when the same object is passed again.
            if (mSendPicPath != null && mSendPicPath != mPreSendPicPath) {
                mPreSendPicPath = mSendPicPath;
                if (mDrawer == null) {
                    mDrawer = new GLDrawer2D(VERTICES, TEXCOORD, false);
                    mDrawer.initRenderTex(width, height);
                }
                int[] texID = GLHelper.loadTextureFromPNG(null, mSendPicPath,null);
                if (texID != null) {
                    sendPicTexId = texID[0];
                    SDKToolkit.INKELOGE("ljc", "pic w:" + texID[1] + " h:" + texID[2] + " tex w:" + width + " h:" + height);
                    Matrix.setIdentityM(mTexMatrix, 0);
                    Matrix.setIdentityM(mTexHLMatrix, 0);
                    // picture width scaled to the texture's aspect ratio
                    int conpicw = texID[2] * width / height;

                    if (conpicw < texID[1]) {
                        float disX = (float) (texID[1] - conpicw) / 2 / texID[1];
                        float scaleX = (float) conpicw / (float) texID[1];
                        SDKToolkit.INKELOGE("ljc", "disX:" + disX + " scaleX:" + scaleX);
                        Matrix.translateM(mTexMatrix, 0, disX, 0.0f, 0.0f);
                        Matrix.scaleM(mTexMatrix, 0, scaleX, 1.0f, 0.0f);
                    } else if (conpicw > texID[1]) {
                        float scale = (float) (texID[1]) / (float) conpicw;
                        int conh = (int) ((float) texID[2] / scale);
                        float disY = (float) (conh - texID[2]) / 2 / conh;
                        Matrix.translateM(mTexMatrix, 0, 0.0f, disY, 0.0f);
                        Matrix.scaleM(mTexMatrix, 0, 1.0f, scale, 0.0f);
                    }
                }
                // The highlight picture reloads only along with a main picture change, and
                // mTexHLMatrix gets no aspect correction.
                if (mSendHLPicPath != null) {
                    texID = GLHelper.loadTextureFromPNG(null, mSendHLPicPath,null);
                    if (texID != null) {
                        sendHLPicTexId = texID[0];
                        SDKToolkit.INKELOGE("ljc", "pic HL w:" + texID[1] + " h:" + texID[2] + " tex w:" + width + " h:" + height);
                    }
                }
            }
            if (mDrawer != null) {
                // The camera texture is discarded, and the picture is drawn into the drawer's
                // render texture instead.
                textureID = mDrawer.drawToTex(sendPicTexId, mTexMatrix, 0, width, height, 0);
                // The sound level is refreshed every 300 ms by the polling loop, so the highlight
                // follows the microphone with up to that much delay.
                if (null != mCurZegoLiveRoom && !isPublishAudioMute && mCurAudioLevel > 10 &&  sendHLPicTexId != -1) {
                    textureID = mDrawer.drawToTex(sendHLPicTexId, mTexHLMatrix, 0, width, height, 0);
                }
            }
            // Leaves blending on with premultiplied-alpha blending after the picture draws; the
            // camera branch turns it off again.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
            // Lazy GL setup runs on the first non-picture frame. It allocates the framebuffer, the
            // drawer and the pixel buffers sized for this width and height. It runs again to
            // reallocate the pixel buffers when a later frame is larger.
            if (isFirstRender || buffer.capacity() < width * height * 4) {
                onFirstRender(width, height);
                isFirstRender = false;
            }
            if (mEnBeauty) {
                readPixels(textureID, buffer, width, height);
                // Copies the RGBA bytes out and converts them to NV21, which is the format handed
                // to detection.
                buffer.get(bufferData, 0, bufferData.length);
                YUVTools.ARGBToNV21(bufferData, this.bufferYUV, width, height);
                if(_isEnableFaceReshape && this.bufferYUV != null) {
                    // Orientation 0 is passed, so detection always uses CLOCK_ROTATE_0 for the
                    // frame.
                    detectProcess(this.bufferYUV, width,height,0,mCameraisCapMirror);
                }

                // Without a native handle, for example when the resources were not ready, only the
                // readback and the copy below run.
                if (mEffectHandle != -1) {
                    textureID = processIkcvEffects(textureID, width, height);
                }

                if (mDrawer != null) {
                    // Copies the result into the drawer's render texture with the identity matrix,
                    // so the client always gets the drawer's texture in this branch.
                    textureID = mDrawer.drawToTex(textureID, mTexDisplayMatrix, 0, width, height, 0);
                    glCheckError("drawToTex");
                }
            }
        }
        // mClient must be set by allocateAndStart; every frame from either branch is delivered
        // here.
        mClient.onProcessCallback(textureID,width,height,presentationTimeMills);
    }

    /**
     * Must run with the GL context current. Clearing needRefreshAudioLevel ends the polling loop
     * within about 300 ms, and nulling mPreSendPicPath makes the next picture load again after
     * restart.
     */
    @Override
    public void stopAndDeAllocate() {
        needRefreshAudioLevel = false;
        SDKToolkit.INKELOGE("ljc", "stopAndDeAllocate in tex2d");
        if (-1 != mEffectHandle) {
            EffectsNative.uninit(mEffectHandle);
            mEffectHandle = -1;
        }
        if (_frameBufferHandle != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{_frameBufferHandle}, 0);
            _frameBufferHandle = 0;
        }

        if (mDrawer != null) {
            mDrawer.release();
            mDrawer = null;
        }
        if (sendPicTexId != -1) {
            GLHelper.deleteTex(sendPicTexId);
            sendPicTexId = -1;
        }
        if (sendHLPicTexId != -1) {
            GLHelper.deleteTex(sendHLPicTexId);
            sendHLPicTexId = -1;
        }

        glCheckError("stopAndDeAllocate");
        mClient.destroy();
        mClient = null;
        mPreSendPicPath = null;
    }

    /**
     * 0 sets the filter strength, 1 smoothing and 2 whitening; any other type is only logged.
     */
    public void setParamBeauty(int paramType, float value) {
        SDKToolkit.INKELOGE("ljc", "2dDemo setParamBeauty type:" + paramType + " value" + value);
        //smooth 1
        if(paramType == 0) {
            mCurFilterValue = value;
            mCurFilterChanged = true;
        }else if(paramType == 2) {
            mCurWhiten = value;
            mCurBeautyChanged = true;
        }else if(paramType == 1) {
            mCurSmooth = value;
            mCurBeautyChanged = true;
        }
    }

    /**
     * Front camera: 1 gives 90 and 2 gives 270. Back camera: these two are swapped. 3 gives 180
     * for both cameras, and any other value gives 0.
     */
    private int getDeviceRotation(int rotation, boolean cameraIsFront) {
        int totalRotation = 0;
        switch (rotation) {
            case 0:
                totalRotation = 0;
                break;
            case 1:
                if (cameraIsFront == true) {
                    totalRotation = 90;
                } else {
                    totalRotation = 270;
                }
                break;
            case 2:
                if (cameraIsFront == true) {

                    totalRotation = 270;
                } else {

                    totalRotation = 90;
                }
                break;
            case 3:
                totalRotation = 180;
                break;
        }
        return totalRotation;
    }

    /**
     * type indexes paramReshape directly, so it must be 0 to 9; the parameter named mCurWhiten
     * shadows the field, and the field is left unchanged.
     */
    public void setFaceParam(int type, float mCurWhiten) {
        SDKToolkit.INKELOGE("ljc", "2dDemo setFaceParam type:" + type + " value" + mCurWhiten);
        paramReshape[type] = mCurWhiten;
        mCurBeautyChanged = true;
    }

    /**
     * Starts at most one polling loop, guarded by needRefreshAudioLevel; the loop runs until
     * stopAndDeAllocate clears the flag.
     */
    public void setSendPic(boolean isSend, String sendPicPath, String sendHLPicPath) {
        SDKToolkit.INKELOGE("ljc", "VideoFilterGlTexture2dDemo setSendPic isSend=" + isSend);
        mSendPicPath = sendPicPath;
        mIsSendPic = isSend;
        mSendHLPicPath = sendHLPicPath;
        if (!needRefreshAudioLevel) {
            needRefreshAudioLevel = true;
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Reads the room's capture level about every 300 ms; an interrupt is printed
                    // and the loop keeps running.
                    while (needRefreshAudioLevel) {
                        if (mCurZegoLiveRoom != null) {
                            mCurAudioLevel = mCurZegoLiveRoom.getCaptureSoundLevel();
                        }
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    SDKToolkit.INKELOGE("ljc", "a level thread out");
                }
            });
        }
    }

    public void setZegoLiveRoom(ZegoLiveRoom zegoroom) {
        mCurZegoLiveRoom = zegoroom;
    }

    public void setCameraIsFront(boolean front) {
        mCameraIsFront = front;
    }

    public void setCameraIsMirror(boolean mirror) {
        mCameraisCapMirror = mirror;
    }

    public void setIsPublishAudioMute(boolean isMute) {
        isPublishAudioMute = isMute;
    }

    /**
     * A null or empty path removes the sticker on the next processed frame.
     */
    public void setFaceSticker(String targetPath, boolean isFace) {
        isFaceGift = isFace;
        giftPath = targetPath;
        mGiftPathChanged = true;
    }

    public void setFourVideo(boolean isFour) {
        SDKToolkit.INKELOGE("ljc", "setFourVideo isFour="+isFour);
        mIsFourVideo = isFour;
    }

    /**
     * Unlike the flag-based setters, this applies the parameter at once on the calling thread; a
     * null parameter is ignored.
     */
    public void setEffectsParams(int effectsps, boolean isStar, String strParam, int triggerNum) {
        if(strParam == null) {
            return;
        }
        EffectsNative.applyEffectParam(mEffectHandle,effectsps,isStar,strParam,triggerNum);
    }

    /**
     * Switches the path only, without raising the enable or change flags that setEnableBeauty20
     * raises.
     */
    public void setIsUseNeBeauty20(boolean isUseNeBeauty20) {
        this.isUseNeBeauty20 = isUseNeBeauty20;
    }

    public void setBeautyWhiteParams20(float value) {
        mCurWhiten20 = value;
        mCurBeautyWhiteChanged20 = true;
    }

    public void setBeautySmoothParams20(float value) {
        mCurSmooth20 = value;
        mCurBeautySmoothChanged20 = true;
    }

    /**
     * An unknown index writes no slot but still raises the flag, so the current values are resent.
     */
    public void setBeautyReshape20(int index, float value) {
        switch(index) {
            case BEAUTY_FACE_THIN20:
                paramBeautyReshape20[0] = value;
                break;
            case BEAUTY_FACE_LITTLE20:
                paramBeautyReshape20[3] = value;
                break;
            case BEAUTY_FACE_NARROW20:
                paramBeautyReshape20[7] = value;
                break;
            case BEAUTY_EYE_ENLARGE20:
                paramBeautyReshape20[4] = value;
                break;
            case BEAUTY_NOSE_THIN20:
                paramBeautyReshape20[5] = value;
                break;
            case BEAUTY_MOUTH20:
                paramBeautyReshape20[1] = value;
                break;
            case BEAUTY_CHIN20:
                paramBeautyReshape20[6] = value;
                break;
            case BEAUTY_FOREHEAD20:
                paramBeautyReshape20[2]= value;
                break;
        }
        mCurBeautyReshapeChanged20 = true;
    }

    /**
     * Enabling marks all three 2.0 settings changed so the full set is resent after the switch;
     * disabling requests the 1.0 mode and resends the 1.0 parameters.
     */
    public void setEnableBeauty20(boolean isEnable) {
        if(isEnable) {
            isUseNeBeauty20 = true;
            enableBeauty20 = true;
            /**
             * 开启美颜2.0时，切换都需要更新美颜参数和各项因子
             */
            mCurBeautyReshapeChanged20 = true;
            mCurBeautyWhiteChanged20 = true;
            mCurBeautySmoothChanged20 = true;
        } else {
            isUseNeBeauty20 = false;
            enableBeauty10 = true;
            mCurBeautyChanged = true;
        }
    }


}
