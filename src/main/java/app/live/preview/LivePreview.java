/*
 * Wraps one media live stream for camera preview, push settings, beauty effects and face-gift
 * stickers. The constructor creates the stream, picks the front camera when the device has at
 * least two cameras, and registers a pipeline that routes stream events back to this instance
 * through a weak reference. Setters pass values through configLiveStreamParam. Queries pass a
 * small result holder whose apply stores the answer, and the caller reads that field as soon as
 * performLiveStreamCommand returns, so it gets the holder's default (0, false or null) if apply
 * has not run by then. Sticker resources live in a folder per URL under the app files dir,
 * downloaded and unzipped on IO threads when needed, and shown for a given number of seconds
 * before faceGiftCallback runs. The pipeline's keepalive event posts encoder stats and drives
 * network-quality toasts, using lastNetworkToastTime as shared state.
 */
package app.live.preview;

import android.hardware.Camera;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;
import android.widget.Toast;

import app.beauty.BeautyManagerHolder;
import live.stats.EncoderSettings;
import app.player.MediaFoundationImpl;

import app.base.AppContext;
import app.base.text.StringUtils2;
import e.k.b.l.network.HttpHelper;

import com.ralteren.qianxi.R;
import com.google.common.base.Predicates;
import com.wellara.mediafoundation.MediaFoundationBiFunction;
import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationLiveStream;
import com.quavatro.ingkee.logger.IKLog;
import com.quavatro.ingkee.mechanism.network.Network;
import com.quavatro.meelivevideo.MediaCamera;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;


import support.util.MiscUtils;

/**
 * Owns a single live stream for its whole lifetime; every instance method reads this.liveStream,
 * and most of them skip their work when it is null.
 */
public class LivePreview {

    /**
     * Unzips on an IO thread, then hands newDir's path to stringAction1 on the main thread. The
     * path is emitted even when zip is missing or unzip throws IOException, so the action has to
     * judge the result from the directory contents alone.
     */
    public static void unzipResource(File zip, File newDir, Action1<String> stringAction1) {
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        MiscUtils.builder("Java unzipResource file ")
                                .append(zip.exists())
                                .append(" ")
                                .append(zip.getAbsolutePath()).toString();
                        // A missing zip is not an error here; the method still returns newDir's
                        // path.
                        if (zip.exists()) {
                            try {
                                Predicates.unzip(zip.getAbsolutePath(), newDir.getAbsolutePath());
                            } catch (IOException e) {
                                MiscUtils.builder("Java unzipResource error: ").append(e.getMessage()).toString();
                            }
                        }
                        return newDir.getAbsolutePath();
                    }
                }) //解压
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new StringActionWrapper(stringAction1))
                .timeout(5000L, TimeUnit.MILLISECONDS) // 解压超时 5 秒
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object s) {
                    }
                });
    }

    public final Surface surface;
    public MediaFoundationLiveStream liveStream;
    /**
     * Set true only after startPreview opens the camera without throwing, and false after the
     * close command in stopPreview; volatile so other threads see the latest value.
     */
    public volatile boolean previewing;
    public String cover;

    /**
     * Reapplied through setMirror on every startPreview, so a change takes effect on the next
     * preview start.
     */
    public boolean mirrorEnabled = true;


    /**
     * Sent as the "id" field of each keepalive post.
     */
    public String streamId;

    /**
     * -1 means no slot, and the keepalive then omits "slot_id".
     */
    public int slotId = -1;
    public boolean active;
    /**
     * Added to the keepalive as "live_type" only when it is not empty.
     */
    public String liveType;

    // 贴纸播放结束或无法播放时回调
    public Action1<Void> faceGiftCallback;

    /**
     * -1 means no bad-network toast is outstanding; any other value is the
     * System.currentTimeMillis() of the last bad-network toast, used for the 60000 ms throttle.
     */
    public long lastNetworkToastTime = -1;

    /**
     * Creates the stream as soon as the object is built, so liveStream is non-null unless a caller
     * later sets it to null.
     */
    public LivePreview(Surface surface) {
        this.surface = surface;
        //初始liveStream
        this.liveStream = MediaFoundationImpl.getInstance("0.1.1.2").createLiveStream(MediaFoundationConfig.LiveStreamType.AutoFromURL);
        MediaCamera.ikcveffectsCheckLicense("YOUR_EFFECTS_LICENSE_KEY");
        // With fewer than two cameras the camera type is left at the stream's default.
        if(Camera.getNumberOfCameras() >= 2)
            this.liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonCameraTypeWithEnumValue, MediaFoundationLiveStream.LiveStreamCameraType.Front);
        // The pipeline gets this only weakly; the stream also gets this as the sender object.
        this.liveStream.configLiveStreamPipeline(new StreamEventPipeline(this), this);
    }

    /**
     * Returns 0 if the stream does not answer through apply. The keepalive handler treats 30 or
     * more as bad, 0 or less as recovered, and anything in between as no change.
     */
    public int getNetworkQualityBadLevel() {
        VoicePowerCallback result = new VoicePowerCallback();
        this.liveStream.performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType.CommandCommonQueryLiveStreamNetworkQualityBadLevelWithFunc, result, this);
        return result.level;
    }

    /**
     * Result holders typed as the stream's queries answer them.
     */
    public static class VoicePowerCallback implements com.wellara.mediafoundation.MediaFoundationBiFunction<Integer, Object, com.wellara.mediafoundation.MediaFoundationConfig.ResultCode> {

        /**
         * Stays 0 until apply runs; apply unboxes p, so a null answer would throw.
         */
        public int level = 0;

        @Override
        public com.wellara.mediafoundation.MediaFoundationConfig.ResultCode apply(Integer p, Object self) {
            this.level = p;
            return com.wellara.mediafoundation.MediaFoundationConfig.ResultCode.OK;
        }
    }

    public static class IntegerResult implements com.wellara.mediafoundation.MediaFoundationBiFunction<Integer, Object, com.wellara.mediafoundation.MediaFoundationConfig.ResultCode> {

        /**
         * Stays 0 until apply stores the answer.
         */
        public Integer value = 0;

        @Override
        public com.wellara.mediafoundation.MediaFoundationConfig.ResultCode apply(Integer p, Object self) {
            this.value = p;
            return com.wellara.mediafoundation.MediaFoundationConfig.ResultCode.OK;
        }
    }

    public static class BooleanResult implements com.wellara.mediafoundation.MediaFoundationBiFunction<Boolean, Object, com.wellara.mediafoundation.MediaFoundationConfig.ResultCode> {

        /**
         * Stays false until apply runs, so an unanswered query reads as not working.
         */
        public Boolean value = false;

        @Override
        public com.wellara.mediafoundation.MediaFoundationConfig.ResultCode apply(Boolean p, Object self) {
            this.value = p;
            return com.wellara.mediafoundation.MediaFoundationConfig.ResultCode.OK;
        }
    }

    public static class PushUrlCallback implements com.wellara.mediafoundation.MediaFoundationBiFunction<String, Object, com.wellara.mediafoundation.MediaFoundationConfig.ResultCode> {

        /**
         * Stays null until apply stores the URL.
         */
        public String url = null;

        @Override
        public com.wellara.mediafoundation.MediaFoundationConfig.ResultCode apply(String p, Object self) {
            this.url = p;
            return com.wellara.mediafoundation.MediaFoundationConfig.ResultCode.OK;
        }
    }

    /**
     * Returns false when there is no stream, and also when the query is not answered, because of
     * the BooleanResult default.
     */
    public final boolean isLiveStreamWorking() {
        if (this.liveStream == null)
            return false;
        BooleanResult result = new BooleanResult();
        this.liveStream.performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType.CommandCommonQueryLiveStreamWorkingStateWithFunc, result, this);
        return result.value;
    }

    /**
     * Exceptions from the close command are printed and swallowed, and previewing then keeps its
     * old value.
     */
    public void stopPreview() {
        MiscUtils.builder("stopPreview called.").append(previewing).toString();
        try {
            if (this.liveStream != null) {
                this.liveStream.performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType.CommandCommonCloseCameraPreviewWithoutParam, null, this);
                previewing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //查询美颜的列表
    public HashMap<MediaFoundationLiveStream.LiveStreamBeautyEffectType, Boolean> getBeautyAllowList() {
        // Returns null if the stream does not answer; liveStream is used here without a null
        // check.
        BeautyStateResult result = new BeautyStateResult();
        this.liveStream.performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType.CommandCommonQueryBeautyAllowListInfoWithFunc, result, this);
        return result.value;
    }

    public static class BeautyStateResult implements com.wellara.mediafoundation.MediaFoundationBiFunction {

        public HashMap<MediaFoundationLiveStream.LiveStreamBeautyEffectType, Boolean> value = null;

        @Override
        public Object apply(Object p, Object self) {
            // Unchecked cast: any answer that is not a HashMap throws ClassCastException inside
            // apply.
            this.value = (HashMap<MediaFoundationLiveStream.LiveStreamBeautyEffectType, Boolean>) p;
            return com.wellara.mediafoundation.MediaFoundationConfig.ResultCode.OK;
        }
    }

    /**
     * Order: push URL, beauty engine version, open camera, turn FaceReshape off, mark previewing,
     * then apply the mirror. Any exception along the way is printed and a camera-unavailable toast
     * is shown, with previewing left as it was.
     */
    public void startPreview(String pushUrl) {
        MiscUtils.builder("startPreview called.").append(previewing).toString();
        try {
            if (this.liveStream != null) {
                if (liveStream != null) {
                    liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonLiveStreamPushURLWithString, pushUrl);
                }
                //设置美颜版本
                this.liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonBeautyEngineVersionWithString, "newBeautyVersion");
                //打开摄像头
                this.liveStream.performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType.CommandCommonOpenCameraPreviewWithoutParam, null, this);

                //关闭美型
                Object[] object =  new Object[]{MediaFoundationLiveStream.LiveStreamBeautyEffectType.FaceReshape,false};
                // Effect flags go to the stream as an Object[] of {effect type, Boolean}.
                this.liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonBeautyEffectFlagWithStruct, object);
                previewing = true;
                // Called after the camera is opened, so the mirror mode applies to the running
                // preview.
                setMirror(mirrorEnabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AppContext.context, AppContext.getString(R.string.live_camera_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    // 摄像头不可用时的空回调
    public final void onCameraUnavailable() {
    }


    /**
     * exist is false for a null, empty or missing path, and the stream receives the struct {exist,
     * path, null}.
     */
    public void setAvatarCover(String path) {
        boolean exist = !TextUtils.isEmpty(path) && MiscUtils.fileExists(path);
        IKLog.i("setAvatarCover path:" + path + " exist:" + exist);
        if (liveStream != null) {
            liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonMockVideoSourceUsePictureWithStruct, new Object[]{exist, path, null});
        }
    }

    //播放贴纸
    public void playFaceGift(final String url, final int second) {
        // Resolves the sticker folder for url, then takes one of three paths: use the folder as
        // already extracted, unzip an existing zip, or download and unzip. Each path ends by
        // calling stringAction with the folder path.
        final File filezip;
        final File filedir;
        final Action1<String> stringAction = new Action1<String>() {

            // Scans the direct children of path, and the first subdirectory holding more than one
            // entry is loaded as the sticker. If there is none, faceGiftCallback runs at once.
            public void call(String path) {
                String p = "JAVA start play. url=" + path;

                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists() && file.isDirectory()) {
                        for (File sub : file.listFiles()) {
                            // Directories with zero or one entry are skipped, so a folder holding
                            // only one file never counts as a sticker.
                            if (sub.isDirectory() && sub.listFiles() != null && sub.listFiles().length > 1) {
                                //打开贴纸和检测
                                Object[] object =  new Object[]{MediaFoundationLiveStream.LiveStreamBeautyEffectType.Sticker,true};
                                liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonBeautyEffectFlagWithStruct, object);

                                object =  new Object[]{MediaFoundationLiveStream.LiveStreamBeautyEffectType.Detect,true};
                                liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonBeautyEffectFlagWithStruct, object);

                                // The resource is loaded after the Sticker and Detect flags are
                                // switched on.
                                liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonBeautyLoadStickerResourceWithString, sub.getAbsolutePath());

                                // The Handler binds to the calling thread's Looper. The sticker is
                                // turned off after second * 1000 ms, e.g. 5 gives 5000 ms, and
                                // then faceGiftCallback fires.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If liveStream has been set to null before the delay
                                        // ends, the sticker is not turned off and faceGiftCallback
                                        // is not called.
                                        if (liveStream != null) {
                                            Object[] object =  new Object[]{MediaFoundationLiveStream.LiveStreamBeautyEffectType.Sticker,false};
                                            liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonBeautyEffectFlagWithStruct, object);
                                            faceGiftCallback.call(null);
                                        }
                                    }
                                }, second * 1000);

                                // Returning here stops the fallback callback below from also
                                // running.
                                return;
                            }
                        }
                    }
                }
                // Reached when path is empty, is not a directory, or has no suitable subdirectory.
                faceGiftCallback.call(null);
                IKLog.e("faceGift", "faceGift play error not find the dir.");
            }
        };

        String filesDir = AppContext.context.getFilesDir().getAbsolutePath();
        // The folder is files/faceGift/ plus md5Hex(url), so each distinct URL gets its own
        // folder.
        filedir = new File(new File(filesDir, "faceGift").getAbsolutePath(), TextUtils.isEmpty(url) ? "" : Predicates.md5Hex(url));
        String zipName;
        if (TextUtils.isEmpty(url)) {
            zipName = "";
        } else {
            // The zip name is the last segment after splitting on "/". For example, "x/y/gift.zip"
            // splits into ["x","y","gift.zip"], last is 2 and zipName is "gift.zip". For "x/y/",
            // split drops the trailing empty part and zipName is "y". For "//", the array is
            // empty, last is -1 and the whole url is used.
            String[] parts = url.split("/");
            int last = parts.length - 1;
            zipName = last >= 0 ? parts[last] : url;
        }
        filezip = new File(filedir, zipName);

        MiscUtils.builder("JAVA downLoadFile. zip:")
                .append(filezip.getAbsolutePath())
                .append(" dir:")
                .append(filedir.getAbsolutePath()).toString();

        //不需要下载，已经解压
        if (filedir.exists() && filedir.list() != null && filedir.list().length > 0 && !filedir.list()[0].endsWith(".zip")) {
            stringAction.call(filedir.getAbsolutePath());
        }
        // 需要重新解压
        else if (filezip.exists() && filezip.length() > 0) {
            unzipResource(filezip, filedir, stringAction);
        } else {
            //重新下载解压
            Observable.just(filedir)
                    .subscribeOn(Schedulers.io())
                    .doOnNext(new Action1<File>() {
                        @Override
                        public void call(File file) {
                            if (!filedir.exists()) filedir.mkdirs();
                            Predicates.download(url, filezip, new ZipDownloadCallback(LivePreview.this, filezip, filedir, stringAction));
                        }
                    }).subscribe();
        }
    }

    /**
     * level goes into the struct as the boxed Double it arrives as.
     */
    public void setFaceBeauty(MediaFoundationLiveStream.LiveStreamBeautyFaceBeautyType faceBeautyType, Double level) {
        if(liveStream == null) return;
        Object[] object =  new Object[]{faceBeautyType, level};
        liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonBeautyFaceBeautyWithStruct, object);
    }

    /**
     * Applies the reshape in two places: directly on the beauty manager got through a query
     * command with a null sender, and then on the stream as a struct whose level is widened to
     * double.
     */
    public void setFaceReshape(MediaFoundationLiveStream.LiveStreamBeautyFaceReshapeType reshapeType, float level) {
        if(liveStream == null) return;
        Object[] object =  new Object[]{reshapeType, (double) level};

        final MediaFoundationLiveStream liveStream = this.liveStream;
        BeautyManagerHolder holder = new BeautyManagerHolder();
        if (liveStream instanceof MediaFoundationLiveStream) {
            liveStream.performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType.CommandCommonQueryBeautyManagerChannelWithFunc, holder, null);
        }
        // Depends on the query having filled holder.beautyManager before this line runs.
        holder.beautyManager.setFaceReshape(reshapeType.getIntValue(), level);

        this.liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonBeautyFaceReshapeWithStruct, object);
    }

    /**
     * Switches preview and pushed-stream mirroring together: both on, or both off.
     */
    public final void setMirror(boolean mirror) {
        if (this.liveStream != null) {
            MediaFoundationLiveStream.LiveStreamCameraCaptureMirrorMode flag = mirror ?
                    MediaFoundationLiveStream.LiveStreamCameraCaptureMirrorMode.PreviewLiveStreamBothOn : MediaFoundationLiveStream.LiveStreamCameraCaptureMirrorMode.PreviewLiveStreamBothOff;
            this.liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonLiveStreamMirrorModeWithEnumValue, flag);
        }
    }

    /**
     * Holds LivePreview through a WeakReference, so the pipeline does not keep it reachable. Once
     * it has been collected, every event returns GenericError.
     */
    public static class StreamEventPipeline implements MediaFoundationLiveStream.Pipeline {

        public WeakReference<LivePreview> outerRef;

        public StreamEventPipeline(LivePreview preview) {
            this.outerRef = new WeakReference<>(preview);
        }

        @Override
        public MediaFoundationConfig.ResultCode onLiveStreamEvent(final MediaFoundationLiveStream liveStream, Object sender, MediaFoundationLiveStream.LiveStreamSettingType type, Object info) {
            if (this.outerRef == null) return MediaFoundationConfig.ResultCode.GenericError;
            LivePreview preview = this.outerRef.get();
            if (preview == null) return MediaFoundationConfig.ResultCode.GenericError;
            // Cases match on the enum's ordinal, so the numbers depend on the declaration order of
            // LiveStreamSettingType.
            switch (type.ordinal()) {
                // A String payload becomes EncoderSettings' custom value, which the keepalive case
                // later sends as "custom"; any other payload is rejected with CommandTypeMismatch.
                case 68:
                    if (info instanceof String) {  //上报情况
                        EncoderSettings.getInstance().setCustom((String) info);
                    } else {
                        IKLog.e("EventCommonLiveStreamDataTrackingInfo CommandTypeMismatch");
                        return MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                    }
                    break;
                // Builds the keepalive form from preview's fields and the current EncoderSettings
                // values, with the numbers sent as strings.
                case 67: { //上传上报数据
                    final String id = preview.streamId;
                    int width = EncoderSettings.getInstance().width;
                    int height = EncoderSettings.getInstance().height;
                    int bitrate = EncoderSettings.getInstance().bitrate;
                    int encoder = EncoderSettings.getInstance().encoder;
                    String custom = EncoderSettings.getInstance().custom;
                    Map temp = new HashMap<>();
                    temp.put("id", id);
                    temp.put("width", String.valueOf(width));
                    temp.put("height", String.valueOf(height));
                    temp.put("bitrate", String.valueOf(bitrate));
                    temp.put("encoder", String.valueOf(encoder));
                    temp.put("client_version", AppContext.getString(R.string.userhome_versioninfor) + Predicates.versionName(AppContext.context));

                    temp.put("device_identifier", "");
                    temp.put("custom", custom);

                    if (!StringUtils2.isEmpty(preview.liveType))
                        temp.put("live_type", preview.liveType);
                    if (preview.slotId != -1) {
                        // slotId is put as an Integer, unlike the other numeric fields.
                        temp.put("slot_id", preview.slotId);
                    }

                    // KeepLiveCallback receives preview to handle the response.
                    HttpHelper.post("ROOM_LIVE_KEEPALIVE", null, null, temp, new KeepLiveCallback(preview));

                    //网络质量切换提示
                    if (preview.liveStream != null) {
                        // Worked example: quality 35 with the last toast 45000 ms ago shows
                        // nothing, while 70000 ms ago it shows a toast and restarts the clock.
                        // While the field is -1, current minus -1 is far above 60000, so the first
                        // bad reading always shows a toast.
                        int quality = preview.getNetworkQualityBadLevel();
                        if (quality >= 30) { //大于等于30
                            long current = System.currentTimeMillis();
                            if (current - preview.lastNetworkToastTime >= 60000) { //toast逻辑 1分钟
                                String msg = AppContext.getString(R.string.network_to_wifi);
                                // Network.isKind(6) switches to the alternative advice text.
                                if (Network.isKind(6)) {
                                    msg = AppContext.getString(R.string.network_to_4g);
                                }
                                Toast.makeText(AppContext.context, msg, Toast.LENGTH_LONG).show();
                                preview.lastNetworkToastTime = System.currentTimeMillis();
                            }
                        } else if (quality <= 0) {
                            if (preview.lastNetworkToastTime != -1) {
                                long current = System.currentTimeMillis();
                                if (current - preview.lastNetworkToastTime < 60000) { //toast逻辑
                                    Toast.makeText(AppContext.context, AppContext.getString(R.string.network_ok), Toast.LENGTH_LONG).show();
                                }
                                preview.lastNetworkToastTime = -1;
                            }
                        }
                    }
                }
                break;
                // Shows the same toast that startPreview uses on failure, then calls the empty
                // onCameraUnavailable hook.
                case 123: //摄像头不可用
                    Toast.makeText(AppContext.context, AppContext.getString(R.string.live_camera_unavailable), Toast.LENGTH_SHORT).show();
                    preview.onCameraUnavailable();
                    break;
                default:
                    break;
            }
            // Every event not rejected earlier returns OK, including ordinals that no case
            // handles.
            return MediaFoundationConfig.ResultCode.OK;
        }
    }
}
