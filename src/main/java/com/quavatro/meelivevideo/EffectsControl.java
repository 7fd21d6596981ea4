/*
 * Builds JSON parameter strings and passes them to EffectsNative.applyEffectParam to configure
 * four beauty effects for a given rotation; the integer constants below identify the effects. The
 * enableBeauty methods send a full setup, while the post20 methods send single strength values.
 * Each call carries a resource_path plus keys specific to its effect. enableBeauty10 turns the
 * white and smooth effects on only when forceWhiteSmooth20 matches the app name in Maidian. The
 * composite post methods just call the single ones in a fixed order.
 */
package com.quavatro.meelivevideo;

import com.quavatro.inke.effects.EffectsNative;
import com.quavatro.meelivevideo.quality.maidian.Maidian;

import org.json.JSONException;
import org.json.JSONObject;

public class EffectsControl {
    
    /**
     * These ids are passed as the effect type to applyEffectParam; the same id with new JSON
     * updates that effect.
     */
    public static final int EFFECT_FACE_BEAUTY = 4003;
    public static final int IKCV_EFFECTS_WHITE20 = 4006;

    public static final int IKCV_EFFECTS_SMOOTH20 = 4005;
    public static final int IKCV_EFFECTS_BEAUTY20 = 4010;

    public static String[] ikcv_beauty_keys = { "beauty_filter", "beauty_smooth",
            "beauty_white", "beauty_redden", "beauty_pink" };
    public static String[] ikcv_reshape_keys = { "reshape_facethin", "reshape_eyeenlarge",
            "reshape_forehead", "reshape_nosethin", "reshape_mouth",
            "reshape_facelittle", "reshape_chin", "reshape_facenarrow",
            "reshape_cheek", "reshape_jaw", };

    /**
     * Order matters: index i of the floats given to post20FaceValueToCV is sent under key i, eight
     * keys in all.
     */
    public static String[] ikcv_beauty_keys20 = { "reshape_facethin",
            "reshape_facelittle", "reshape_facenarrow", "reshape_eyeenlarge",
            "reshape_nosethin", "reshape_mouth", "reshape_chin",
            "reshape_forehead", };

    /**
     * 美颜接口，设置美颜参数，美白滤镜等
     * @param isReshape 是否开启整形
     */
    public static void enableBeauty10(String filter10Path, int postRotationDegree, String fin20Path, String faceDetectPath, String tempPath, boolean isReshape, String whitePath) {
        // Sends four effect setups in the order filter, white, smooth, face beauty; any exception,
        // JSON or native, skips the remaining calls and is only printed.
        try {
            JSONObject jobj = new JSONObject();
            JSONObject jobjf = new JSONObject();
            jobjf.put("resource_path", filter10Path);
            //滤镜
            EffectsNative.applyEffectParam(postRotationDegree, IKCV_EFFECTS_BEAUTY20, false, jobjf.toString(), 0);

            boolean isEnableFin = true;
            boolean isNeedForce = forceWhiteSmooth20();
            // The initial true is overwritten, so white and smooth are enabled only when
            // forceWhiteSmooth20 returns true.
            isEnableFin = isNeedForce;

            //美白
            jobj.put("resource_path", fin20Path);
            EffectsNative.applyEffectParam(postRotationDegree, IKCV_EFFECTS_WHITE20, isEnableFin, jobj.toString(), 0);

            //磨皮
            JSONObject jsonBeauty = new JSONObject();
            jsonBeauty.put("resource_path", faceDetectPath);
            EffectsNative.applyEffectParam(postRotationDegree, IKCV_EFFECTS_SMOOTH20, isEnableFin, jsonBeauty.toString(), 0);

            JSONObject jsonFace = new JSONObject();
            jsonFace.put("resource_path", tempPath);
            jsonFace.put("temp_path", tempPath);
            jsonFace.put("white_path", whitePath);
            // reshape_enable is absent from the JSON when isReshape is false, whereas
            // enableBeauty20 sends it as 0.
            if (isReshape) {
                jsonFace.put("reshape_enable", 1);
            } 

            // Inverse of the flag used above, so face-beauty smoothing and the separate smooth
            // effect are never both on: when the app name matches, white and smooth are enabled
            // and smooth_enable is false.
            jsonFace.put("smooth_enable", !forceWhiteSmooth20());
            EffectsNative.applyEffectParam(postRotationDegree, EFFECT_FACE_BEAUTY, true, jsonFace.toString(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 美颜接口，设置美颜参数，美白滤镜等
     * */
    public static void enableBeauty20(String faceDetectPath, String whitePath, int postRotationDegree, String fin20Path, String smoothPath, String filter20Path) {
        // Sends face beauty, white, smooth and filter in that order, all enabled; an exception
        // stops the later calls.
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("resource_path", faceDetectPath);
            jobj.put("temp_path", faceDetectPath);
            jobj.put("white_path", whitePath);
            // Reshape and smoothing inside the face-beauty effect are switched off here, leaving
            // smoothing to the smooth effect.
            jobj.put("reshape_enable", 0); 
            jobj.put("smooth_enable", 0); 
            String json = jobj.toString();
            String msg = "Json: "+json;
            EffectsNative.applyEffectParam(postRotationDegree,  EFFECT_FACE_BEAUTY, true, json, 0);

            JSONObject jsonWhite = new JSONObject();
            jsonWhite.put("resource_path", fin20Path);
            EffectsNative.applyEffectParam(postRotationDegree,  IKCV_EFFECTS_WHITE20, true, jsonWhite.toString(), 0);
            JSONObject jsonEffects = new JSONObject();
            jsonEffects.put("resource_path", smoothPath);
            
            EffectsNative.applyEffectParam(postRotationDegree,  IKCV_EFFECTS_SMOOTH20, true, jsonEffects.toString(), 0);
            
            jobj = new JSONObject();
            jobj.put("resource_path", filter20Path);
            EffectsNative.applyEffectParam(postRotationDegree,  IKCV_EFFECTS_BEAUTY20, true, jobj.toString(), 0);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean forceWhiteSmooth20() {
        // Exact, case-sensitive comparison of Maidian.appName with a fixed app name.
        if (Maidian.appName.equals("inke")) return true;
            return false;
    }

    /**
     * @param floats 调台上的美颜因子
     */
    public static void post20FaceValueToCV(int postRotationDegree, String faceDetectPath, float[] floats) {
        // floats needs at least eight entries: floats[0] goes to reshape_facethin and floats[7] to
        // reshape_forehead, and extra entries are ignored. A shorter array throws
        // ArrayIndexOutOfBoundsException, which is not caught here.
        JSONObject jsonBeauty = new JSONObject();
        try {
            jsonBeauty.put("resource_path", faceDetectPath);
            for (int i = 0; i < ikcv_beauty_keys20.length; ++i) {
                jsonBeauty.put(ikcv_beauty_keys20[i], floats[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even if a put failed, e.g. a NaN value making put throw JSONException, in which
        // case only the keys added before it are included.
        EffectsNative.applyEffectParam(postRotationDegree, EFFECT_FACE_BEAUTY, true, jsonBeauty.toString(), 0);
    }


    /**
     * 发送美白滤镜和磨皮的值
     */
    public static void post20FairValueToCV(int postRotationDegree, float white, float smooth, String smooth20FilterPath, String smoothPath) {
        // White is sent before smooth as two separate native calls.
        post20WhiteValueToCV(postRotationDegree, white, smooth20FilterPath);
        post20SmoothValueToCV(postRotationDegree, smooth, smoothPath);
    }

    /**
     * 美白
     */
    public static void post20WhiteValueToCV(int postRotationDegree, float white, String smooth20FilterPath) {
        JSONObject json = new JSONObject();
        try {
            json.put("resource_path", smooth20FilterPath);
            json.put("beauty_white", white);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even when a put failed, carrying whatever keys were added.
        EffectsNative.applyEffectParam(postRotationDegree, IKCV_EFFECTS_WHITE20, true, json.toString(), 0);
    }

    /**
     * 磨皮
     */
    public static void post20SmoothValueToCV(int postRotationDegree, float smooth, String smoothPath) {
        JSONObject json = new JSONObject();
        try {
            json.put("resource_path", smoothPath);
            json.put("beauty_smooth", smooth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EffectsNative.applyEffectParam(postRotationDegree, IKCV_EFFECTS_SMOOTH20, true, json.toString(), 0);
    }

    /**
     * @param floats 调台上的美颜因子
     */
    public static void post20ValueToCV(int postRotationDegree, float white,
        float smooth, String faceDetectPath, float[] floats, String smooth20FilterPath, String smoothPath) {
        // The white and smooth values go out before the reshape factors.
        post20FairValueToCV(postRotationDegree, white, smooth, smooth20FilterPath, smoothPath);
        post20FaceValueToCV(postRotationDegree, faceDetectPath, floats);
    }
}
