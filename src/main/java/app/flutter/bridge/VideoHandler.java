/*
 * Serves three Flutter calls for local video files. getVideoInfo replies at once with duration,
 * angle, width and height, or duration -1 when it has nothing; dealVideo transcodes to a new mp4
 * on a background thread and replies from the UI thread with its path, size and an md5;
 * getVideoAlbum grabs the frame at position 0 into a new jpg on the calling thread. Both output
 * files are named from the current time in milliseconds under StoragePaths.rootPath and are
 * created empty before any work starts.
 */
package app.flutter.bridge;

import android.text.TextUtils;
import android.util.Base64;

import com.google.common.base.Predicates;
import com.quavatro.ingkee.logger.IKLog;
import com.quavatro.meelivevideo.VideoManager;

import app.VideoInfo;
import app.base.AppContext;
import app.face.detect.ServiceRegistry;
import app.storage2.StoragePaths;
import app.video.DisplayUtil;
import support.util.MiscUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class VideoHandler extends BasePlugin {

    public VideoHandler(String channel) {
        super(channel);
        handlers.put("getVideoInfo", this::readVideoInfo);
        handlers.put("dealVideo", this::convertVideo);
        handlers.put("getVideoAlbum", this::extractVideoFrame);
    }

    public final void readVideoInfo(final MethodCall methodCall, final MethodChannel.Result result) {
        Map<String, Object> map = new HashMap<>();
        if (methodCall != null && methodCall.arguments != null) {
            VideoInfo videoInfo = DisplayUtil.getVideoInfo((String) methodCall.argument("path"));
            // An unreadable file answers like a call without arguments.
            if (videoInfo == null) {
                map.put("duration", -1);
                result.success(map);
                return;
            }
            // Only a readable file gets the four keys; failures carry duration alone.
            map.put("duration", videoInfo.duration);
            map.put("angle", videoInfo.angle);
            map.put("width", videoInfo.width);
            map.put("height", videoInfo.height);
            result.success(map);
        } else {
            map.put("duration", -1);
            result.success(map);
        }
    }

    public final void convertVideo(final MethodCall methodCall, final MethodChannel.Result result) {
        if (methodCall != null && methodCall.arguments != null) {
            String path = methodCall.argument("path");
            String outputVideoPath = StoragePaths.rootPath + System.currentTimeMillis() + ".mp4";
            File file = new File(outputVideoPath);
            // The empty output file is created up front; a failure here is only printed and the
            // transcode still runs.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Transcoding runs on a new thread; the reply is posted back to the UI thread at the
            // end.
            new Thread(() -> {
                int videoWidth = ServiceRegistry.getVideoWidth(path);
                int videoHeight = ServiceRegistry.getVideoHeight(path);

                // Width and height are swapped when the height is the longer side, so the short
                // side ends up in videoHeight before scaling.
                if (videoHeight > videoWidth) {
                    int tmp = videoHeight;
                    videoHeight = videoWidth;
                    videoWidth = tmp;
                }
                int predictWidth, predictHeight;
                // The short side is capped at 720 and never scaled up.
                int minSide = 720;
                // Unreadable sizes, zero or negative, fall back to 720 by 1280.
                if (videoWidth <= 0 || videoHeight <= 0) {
                    //暂定默认值
                    predictHeight = 1280;
                    predictWidth = 720;
                } else {
                    // predictWidth carries the short side and predictHeight the long side at the
                    // source ratio, so the target is never wider than tall: a 2000x1000 source
                    // gives min(1000, 720) = 720 and 2.0 * 720 = 1440, so 720x1440; a 645x430
                    // source gives 430 and 645.
                    predictWidth = Math.min(videoHeight, minSide);
                    predictHeight = (int) (videoWidth * 1.0f / videoHeight * predictWidth);
                }
                // Odd sides drop one pixel to become even, so 645 becomes 644 and the 645x430 case
                // ends as 430x644.
                if (predictWidth % 2 != 0) {
                    predictWidth = predictWidth - 1;
                }
                if (predictHeight % 2 != 0) {
                    predictHeight = predictHeight - 1;
                }
                //转码，需要放到线程中去做
                VideoManager videoManager = new VideoManager(getActivity());
                // Only the boolean outcome is kept; it decides between the full reply and an empty
                // outputVideoPath.
                boolean canFlag = videoManager.convertVideoMp4(path, outputVideoPath, predictWidth, predictHeight, 5000, 24, 48);
                //注意这个方法对象请在回调子线程中每次用完需要释放，以下代码是标准例子，在用完后释放
                videoManager.release();
                videoManager.finalRelease();

                // md5 is the Base64 of an MD5 digest of the output file, read in 4096-byte chunks
                // so the file is never held in memory whole.
                String md5 = "";
                Map<String, Object> map = new HashMap<>();
                if (canFlag) {
                    File file1 = new File(outputVideoPath);
                    byte[] complete;
                    BufferedInputStream bufferedInputStream = null;
                    try {
                        byte[] buffer = new byte[4096];
                        int read;
                        bufferedInputStream = new BufferedInputStream(new FileInputStream(file1), 4096);
                        MessageDigest messageDigest = Predicates.md5Digest();
                        for (read = bufferedInputStream.read(buffer, 0, buffer.length); read > -1; read = bufferedInputStream.read(buffer, 0, buffer.length)) {
                            messageDigest.update(buffer, 0, read);
                        }
                        complete = messageDigest.digest();
                    } catch (Exception e) {
                        complete = null;
                        IKLog.e(e, "获取大文件的md5出错");
                    } finally {
                        Predicates.closeQuietly(bufferedInputStream);
                    }
                    try {
                        // Flag 2 is Base64.NO_WRAP. If complete is null, the md5 stays "".
                        md5 = Base64.encodeToString(complete, 2);
                    } catch (RuntimeException | Error ignored) {
                    }
                    map.put("outputVideoPath", outputVideoPath);
                    map.put("type", "mp4");
                    // length is the output file's size in bytes, read after the digest.
                    map.put("length", file1.length());
                    map.put("md5", md5);
                } else {
                    // A failed transcode sends only this empty path, with no type, length or md5.
                    map.put("outputVideoPath", "");
                }
                // If no activity is available at this point, no reply is posted.
                if (getActivity() != null)
                    getActivity().runOnUiThread(() -> result.success(map));
            }).start();
        }
    }

    public final void extractVideoFrame(final MethodCall methodCall, final MethodChannel.Result result) {
        // getPicOk only means the frame grab was attempted; the file length check below confirms a
        // frame was written.
        boolean getPicOk = false;
        Map<String, String> map = new HashMap<>();
        if (methodCall != null && methodCall.arguments != null) {
            String path = methodCall.argument("path");
            String outputVideoPath = StoragePaths.rootPath + System.currentTimeMillis() + ".jpg";
            File file = new File(outputVideoPath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(path) && MiscUtils.fileExists(path)) {
                VideoManager videoManager = new VideoManager(AppContext.context);
                videoManager.obtainVideoAnyFrame(path, 0, outputVideoPath);
                videoManager.release();
                videoManager.finalRelease();
                getPicOk = true;
            }

            // The jpg was created empty, so a length of zero means nothing was written and the
            // reply carries an empty albumPath, as for a missing path or no arguments.
            if (getPicOk && file.length() > 0) {
                map.put("albumPath", outputVideoPath);
                result.success(map);
            } else {
                map.put("albumPath", "");
                result.success(map);
            }
        } else {
            map.put("albumPath", "");
            result.success(map);
        }
    }
}
