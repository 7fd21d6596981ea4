/*
 * Camera helpers. One method decides from cached preferences whether face effects are enabled. The
 * other opens the camera with the requested facing to pick a preview size and caches it in a
 * static array. Sizes are sorted by width, and the adapted standard size is preferred, then the
 * first size of at least 640x368, then the widest. Once a nonzero width is cached, later calls for
 * that camera return it without opening the camera.
 */
package media.player.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;

import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.device_adapt.AdaptFeature;

import support.util.MiscUtils;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraPreviewUtils {

    static {
        // builds the log tag; the result is not kept
        MiscUtils.newBuilder("MediaFoundation").
                append(CameraPreviewUtils.class.getName()).toString();
    }
    // 保存前后摄像头Preview的w h
    public static int[] previewWH = { 0, 0, 0, 0 };

    /**
     * Returns true only when encParamTab.st_beauty_live is 1 and the hardcode flag is 1. A missing
     * string falls back to "Null", which is not a JSON object, so parsing throws and the result
     * stays false; a null context also gives false.
     */
    public static boolean isFaceEffectSupported(Context context) {
        if (context == null) {
            return false;
        }

        SharedPreferences pref = context.getSharedPreferences("inkeKeyForCache",
                Context.MODE_PRIVATE);

        String sdk_param = pref.getString("sdk_ext_param_str", "Null");
        int hardcode = pref.getInt("inkeKeyForHardcode", 0);

        boolean gpuBeauty = false;

        try {
            JSONObject sdk_param_obj = new JSONObject(sdk_param);
            JSONObject trackObj = sdk_param_obj.getJSONObject("encParamTab");
            int st_beauty_live = trackObj.getInt("st_beauty_live");
            Log.e("GPUBeautyForLiving is " + st_beauty_live + "!");

            if (st_beauty_live == 1 && hardcode == 1) {
                gpuBeauty = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Neptune Error: " + e.getMessage());
        }

        return gpuBeauty;
    }

    /**
     * 得到相机的分辨率
     *
     * @param cameraId
     *            摄像头index,前置是1
     * @return width/height
     */
    public static int[] queryPreviewWH(int cameraId) {
        // Only 0 and 1 are accepted; any other id returns null, which callers must handle.
        if (cameraId < 0 || cameraId > 1) {
            Log.e("getCapWidthAndHeight param invaild cameraId=" + cameraId);
            return null;
        }

        // For example, camera 1 uses slots 2 (width) and 3 (height).
        int index = cameraId * 2;

        if (previewWH[index] == 0) {
            Camera camera;
            List previewSizes;
            Camera.Parameters parameters;
            camera = null;
            // CameraInfo.facing is 0 for back and 1 for front, so cameraId selects by facing. The
            // loop stops at the first matching camera whether or not it opens.
            for (int j = 0; j < Camera.getNumberOfCameras(); ++j) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(j, cameraInfo);
                if (cameraInfo.facing != cameraId) {
                    continue;
                }
                try {
                    camera = Camera.open(j);
                } catch (Exception e) {
                    Log.e("devtag", MiscUtils.newBuilder("getPreWHFromCamera open lcamera is error， e=").append(e.toString()).toString());
                    camera = null;
                }
                break;
            }
            // If no camera opened, the cache is left unchanged and its current values are
            // returned.
            if (camera == null) {
                Log.e("devtag", "open lcamera is null");
            } else {
                try {
                    parameters = camera.getParameters();
                } catch (Exception e2) {
                    parameters = null;
                }
                int standardCapturePruductWidth = AdaptFeature.getInstance().GetPreviewWH()[0];
                int standardCapturePruductHeight = AdaptFeature.getInstance().GetPreviewWH()[1];

                if (null != parameters) {
                    previewSizes = parameters.getSupportedPreviewSizes();
                    // Sorting is ascending by width, and equal widths keep their listed order, so
                    // "first" in the searches below means narrowest.
                    Collections.sort(previewSizes, new SizeWidthComparator());
                    int m;
                    for (m = 0; m < previewSizes.size(); m++) {
                        Camera.Size s = (Camera.Size) previewSizes.get(m);
                        if (s.height == standardCapturePruductHeight && s.width == standardCapturePruductWidth) {
                            break;
                        }
                    }
                    if (m == previewSizes.size()) {
                        m = -1;
                    }
                    Log.e("devtag","get wh standardSizePos: " + m);
                    int k = -1;
                    if (-1 == m) {
                        // no exact match: take the first size of at least 640x368, else the largest
                        int n = -1;
                        for (n = 0; n < previewSizes.size(); n++) {
                            Camera.Size size = (Camera.Size) previewSizes.get(n);
                            // Example: with sizes 320x240, 640x480 and 1280x720 and no exact
                            // match, 640x480 is chosen. If no size reaches 640x368, the last,
                            // widest size is taken.
                            if (size.height >= 368 && size.width >= 640) {
                                k = n;
                                break;
                            }
                        }
                        if (-1 != k)
                            m = k;
                        else
                            m = previewSizes.size() - 1;
                    }
                    Camera.Size s = (Camera.Size) previewSizes.get(m);
                    if (s != null)
                        Log.e("devtag", MiscUtils.newBuilder("pre get w: ").append(s.width).append(" h:").append(s.height).toString());
                    previewWH[index] = s.width;
                    previewWH[(index + 1)] = s.height;
                } else {
                    Log.e("devtag", "get previewWH fail set to zero");
                    previewWH[index] = 0;
                    previewWH[(index + 1)] = 0;
                }

                // Releasing the camera once parameters are read leaves it free for capture
                // elsewhere.
                camera.release();

            }
        }
        // A new array is returned, so callers cannot alter the cache through it.
        int result[] = new int[2];
        result[0] = previewWH[index];
        result[1] = previewWH[(index + 1)];
        return result;
    }
}
