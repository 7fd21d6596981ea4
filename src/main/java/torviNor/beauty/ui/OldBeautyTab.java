/*
 * Drives the classic beauty panel. A radio group picks no beauty or one of four preset levels, and
 * four seek bars tune whitening, smoothing, eye enlarging and face thinning. Choosing a level
 * copies that level's preset entries into the seek bars and the BeautyConfig. The seek bar
 * callbacks turn progress into parameters, and sendParams passes them to the listener. Ending a
 * drag or choosing a level can send a TrackBeautyClick, and saveConfig stores the config through
 * the navigator after createConfig first loaded it from SharedPrefs.
 */
package torviNor.beauty.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import beautykit.panel.config.BaseConfig;
import beautykit.panel.config.BeautyConfig;
import app.storage.JsonCache;
import app.storage.SharedPrefs;

import com.quavatro.ingkee.tracker.Trackers;
import com.wellara.mediafoundation.MediaFoundationLiveStream.LiveStreamBeautyFaceReshapeType;
import torviNor.beauty.track.TrackBeautyClick;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老版美颜界面
 */
public class OldBeautyTab extends BaseTab implements RadioGroup.OnCheckedChangeListener , SeekBar.OnSeekBarChangeListener {
    /**
     * Each table holds four entries, one per level 0 to 3; for example, level 2 starts whitening
     * at 74 and smoothing at 60.
     */
    public static final int[] WHITE_LEVELS = new int[]{10, 46, 74, 86};
    public static final int[] SMOOTH_LEVELS = new int[]{40, 50, 60, 66};
    public static final int[] ADJUST_LEVELS = new int[]{20, 52, 64, 100};
    public static final int[] EXTRA_LEVELS = new int[]{16,16,23,40};

    /**
     * Gates tracking together with pendingRefresh. onCheckedChanged clears it while a level is
     * applied.
     */
    public boolean trackingEnabled;

    public RadioButton noneRadio;
    public RadioButton level0Radio;
    public RadioButton level1Radio;
    public RadioButton level2Radio;
    public RadioButton level3Radio;

    // 美白 磨皮
    public SeekBar           whiteSeekBar;
    public SeekBar           smoothSeekBar;
    public ViewGroup         sliderGroup;

    // 大眼 瘦脸
    public  SeekBar             enlargeEyeSeekBar;
    public  SeekBar             thinFaceSeekBar;

    public ViewGroup         reshapeGroup;
    /**
     * Per-level eye and face presets, indexed by level like the static tables, so they need an
     * entry for every level that can be chosen.
     */
    public int[] thinFaceLevels;
    public int[] enlargeEyeLevels;
    /**
     * When false, choosing a level does not make reshapeGroup visible, and in beauty20 mode
     * applyReshape sends no reshape values.
     */
    public boolean showReshape;


    private void setBeautyLevel(int level) {
        // The new level is stored before the listener check, so it sticks even when the method
        // returns early without touching views or saving.
        int preLevel = getConfig().level;
        getConfig().level = level;
        if(listener == null) {
            return;
        }
        // Any level above -1 is a preset; -1 is the none choice.
        if (level > -1) {
            sliderGroup.setVisibility(View.VISIBLE);

            if (showReshape) {
                reshapeGroup.setVisibility(View.VISIBLE);
            }

            // 处理SeekBar变化
            if(preLevel != level){
                // Sliders are reset only when the level actually changes, so reselecting the same
                // level keeps hand-tuned values. For example, switching from level 0 to 1 moves
                // whitening to 46 and smoothing to 50. Those setProgress calls may run
                // onProgressChanged, and the config fields are then overwritten with the table
                // values.
                whiteSeekBar.setProgress(WHITE_LEVELS[level]);
                smoothSeekBar.setProgress(SMOOTH_LEVELS[level]);
                enlargeEyeSeekBar.setProgress(enlargeEyeLevels[level]);
                thinFaceSeekBar.setProgress(thinFaceLevels[level]);

                BeautyConfig config = getConfig();
                config.whiteLevel = WHITE_LEVELS[level];
                config.smoothLevel = SMOOTH_LEVELS[level];
                config.enlargeEyeLevel = enlargeEyeLevels[level];
                config.thinFaceLevel = thinFaceLevels[level];
            }


        } else {
            // With no beauty every slider drops to 0 and both groups are hidden. Only the two
            // reshape values are sent to the engine directly here.
            whiteSeekBar.setProgress(0);
            smoothSeekBar.setProgress(0);
            enlargeEyeSeekBar.setProgress(0);
            thinFaceSeekBar.setProgress(0);
            sliderGroup.setVisibility(View.GONE);

            reshapeGroup.setVisibility(View.GONE);

            // 处理美颜参数变化
            JSONObject jsonParams = new JSONObject();
            try {
                jsonParams.put("reshape_eyeenlarge", 0.0);
                jsonParams.put("reshape_facethin", 0.0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendParams(jsonParams);
            BeautyConfig config = getConfig();
            config.whiteLevel = 0;
            config.smoothLevel = 0;
            config.enlargeEyeLevel = 0;
            config.thinFaceLevel = 0;
        }
        // Saved on both paths, but only when a listener exists, because of the early return.
        saveConfig();
    }

    /**
     * select names the control that changed. The reported level is 1-based, so none (-1) becomes 0
     * and level 3 becomes 4. The para array carries each slider's current progress under its
     * label.
     */
    public final void reportBeautyClick(String select) {
        if(pendingRefresh && trackingEnabled) {
            TrackBeautyClick trackBeautyClick = new TrackBeautyClick();
            trackBeautyClick.live_id = liveId;
            trackBeautyClick.type = "beauty";
            trackBeautyClick.living = living
                    ? "living"
                    : "pre";

            JSONObject para = new JSONObject();
            try {
                JSONObject beauty = new JSONObject();
                beauty.put("level", getConfig().level + 1);
                beauty.put("select", select);
                JSONArray paraArray = new JSONArray();
                JSONObject jsonObject;

                jsonObject = new JSONObject();
                jsonObject.put("name", "白皙");
                jsonObject.put("value", whiteSeekBar.getProgress());
                paraArray.put(jsonObject);

                jsonObject = new JSONObject();
                jsonObject.put("name", "磨皮");
                jsonObject.put("value", smoothSeekBar.getProgress());
                paraArray.put(jsonObject);

                jsonObject = new JSONObject();
                jsonObject.put("name", "大眼");
                jsonObject.put("value", enlargeEyeSeekBar.getProgress());
                paraArray.put(jsonObject);

                jsonObject = new JSONObject();
                jsonObject.put("name", "瘦脸");
                jsonObject.put("value", thinFaceSeekBar.getProgress());
                paraArray.put(jsonObject);

                beauty.put("para", paraArray);
                para.put("beauty", beauty);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            trackBeautyClick.para = para.toString();
            Trackers.getInstance().sendTrackData(trackBeautyClick);
        }
    }

    @Override
    public void onLoad() {
        saveConfig();
    }

    @Override
    public BaseConfig createConfig() {
        // Same loading rule as FilterTab, keyed by "key-config-beauty" plus configId: an empty or
        // unparseable entry gives a fresh BeautyConfig, and a missing navigator gives null.
        if(navigator == null) {
            return null;
        }
        String configStr = SharedPrefs.getInstance(navigator.context).
                getString(new StringBuilder("key-config-beauty").append(navigator.configId).toString(), "");
        BeautyConfig config;
        if(TextUtils.isEmpty(configStr)) {
            config = new BeautyConfig();
        } else {
            config = JsonCache.getInstance().fromJson(configStr, BeautyConfig.class);
            if(config == null) {
                config = new BeautyConfig();
            }
        }
        return config;
    }

    public void saveConfig() {
        BeautyConfig config = getConfig();
        // Without a navigator, changes stay only in memory.
        if(navigator != null) {
            navigator.saveConfig(config);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // trackingEnabled is off while setBeautyLevel runs and comes back only if it was on
        // before, so the single level_choose report below follows the earlier setting.
        boolean prevEnableTrack = trackingEnabled;
        trackingEnabled = false;

        // An id matching none of the five buttons changes nothing but is still reported.
        if (id == noneRadio.getId()) {
            setBeautyLevel(-1);
        } else if (id == level0Radio.getId()) {
            setBeautyLevel(0);
        } else if (id == level1Radio.getId()) {
            setBeautyLevel(1);
        } else if (id == level2Radio.getId()) {
            setBeautyLevel(2);
        } else if (id == level3Radio.getId()) {
            setBeautyLevel(3);
        }

        if (prevEnableTrack) {
            trackingEnabled = true;
        }

        reportBeautyClick("level_choose");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Whitening and smoothing take separate paths depending on whether the listener has beauty20
     * enabled. The two reshape bars share applyReshape.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        if (seekBar == whiteSeekBar) {
            // 美白
            BeautyConfig config = getConfig();
            JSONObject jsonParams = new JSONObject();
            if(config.level > -1) {
                // In beauty20 mode, smoothing and whitening are sent together as raw levels, using
                // the level's preset smoothing. For example, level 1 sends smooth 50 with white i.
                if (listener.isBeauty20Enabled()) {
                    // 20 isNew方式
                    int smoothLevel = SMOOTH_LEVELS[config.level];
                    int adjustLevel = ADJUST_LEVELS[config.level];
                    int extraLevel = EXTRA_LEVELS[config.level];

                    applyBeautyParams(smoothLevel,i);

                } else {
                    // Outside beauty20 only whitening is sent, scaled to a fraction; for example,
                    // progress 46 gives 0.46.
                    double whiteLevel = i * 1.0f / 100;
                    try {
                        jsonParams.put("beauty_white", whiteLevel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendParams(jsonParams);
                }

                config.whiteLevel = i;

            } else {
                // With no level in beauty20 mode, the progress is kept in the config. Otherwise
                // the config keeps 0 while the engine still gets the slider's value.
                if (listener.isBeauty20Enabled()) {
                    config.whiteLevel = i;
                    applyBeautyParams(0,i);
                } else {
                    config.whiteLevel = 0;
                    double whiteLevel = i * 1.0f / 100;
                    try {
                        jsonParams.put("beauty_white", whiteLevel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendParams(jsonParams);
                }
            }

        } else if (seekBar == smoothSeekBar) {
            BeautyConfig config = getConfig();
            boolean isNewBeaty = listener.isBeauty20Enabled();
            if(config.level > -1) {
                if (isNewBeaty) {
                    // 20 isNew方式
                    int adjustLevel = ADJUST_LEVELS[config.level];
                    int whiteLevel = WHITE_LEVELS[config.level];
                    int extraLevel = EXTRA_LEVELS[config.level];
                        // The level's preset whitening accompanies the new smoothing; for example,
                        // at level 2 the engine gets smooth i with white 74.
                        applyBeautyParams(i,whiteLevel);
                } else {
                    JSONObject jsonParams = new JSONObject();
                    double smoothLevel = i * 1.0f / 100;

                    try {
                        jsonParams.put("beauty_smooth", smoothLevel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendParams(jsonParams);
                }
                config.smoothLevel = i;
            } else {
                if (isNewBeaty) {
                    config.smoothLevel = i;
                    applyBeautyParams(0,i);
                } else {
                    // With no level outside beauty20, the engine's smoothing is forced to 0
                    // whatever the slider shows, and the config records 0.
                    config.smoothLevel = 0;
                    JSONObject jsonParams = new JSONObject();
                    try {
                        jsonParams.put("beauty_smooth", 0 * 1.0f / 100);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendParams(jsonParams);
                }
            }


        } else if (seekBar == enlargeEyeSeekBar) {
            applyReshape();
        } else if (seekBar == thinFaceSeekBar) {
            applyReshape();
        }
    }

    /**
     * The integers go into the params unscaled, so sendParams hands them to the listener as-is;
     * for example, 60 becomes 60.0f.
     */
    public final void applyBeautyParams(final int smoothLevel, final int whitenessLevel){
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("beauty_smooth", smoothLevel);
            jsonParams.put("beauty_white", whitenessLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendParams(jsonParams);
    }

    /** Hands the built beauty params to the engine. */
    private void sendParams(JSONObject params) {
        // Each known key in params maps to one listener call, and absent keys are skipped, so
        // callers may send any subset. Values are narrowed from double to float.
        if (listener == null) {
            return;
        }
        if (params.has("beauty_white")) {
            listener.setSkinWhitening((float) params.optDouble("beauty_white"));
        }
        if (params.has("beauty_smooth")) {
            listener.setSkinSmoothing((float) params.optDouble("beauty_smooth"));
        }
        if (params.has("reshape_eyeenlarge")) {
            listener.setParamFaceReshape(LiveStreamBeautyFaceReshapeType.EyeEnlarge.value, (float) params.optDouble("reshape_eyeenlarge"));
        }
        if (params.has("reshape_facethin")) {
            listener.setParamFaceReshape(LiveStreamBeautyFaceReshapeType.FaceThin.value, (float) params.optDouble("reshape_facethin"));
        }
    }

    /**
     * Progress becomes a fraction; for example, 40 gives 0.4f. In beauty20 mode this is sent only
     * when showReshape is set, while the other mode always sends. Either way the config records
     * the raw progress of both bars.
     */
    public final void applyReshape() {
        // 20
        if (listener.isBeauty20Enabled()) {
            float enlargeEyePercent = 1f * enlargeEyeSeekBar.getProgress() / 100;
            float thinFacePercent = 1f * thinFaceSeekBar.getProgress() / 100;
            if (showReshape) {
                JSONObject jsonParams = new JSONObject();
                try {
                    jsonParams.put("reshape_eyeenlarge", enlargeEyePercent);
                    jsonParams.put("reshape_facethin", thinFacePercent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendParams(jsonParams);
            }
        } else {
            // 1.0 方式瘦脸、大眼
            JSONObject jsonParams = new JSONObject();
            try {
                jsonParams.put("reshape_eyeenlarge",  1f * enlargeEyeSeekBar.getProgress() / 100);
                jsonParams.put("reshape_facethin", 1f * thinFaceSeekBar.getProgress() / 100);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendParams(jsonParams);
        }
        BeautyConfig config = getConfig();
        config.enlargeEyeLevel = enlargeEyeSeekBar.getProgress();
        config.thinFaceLevel = thinFaceSeekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Each slider reports under its own label, and the config is saved whichever bar ended its
        // drag, including one that matches none.
        if (seekBar == whiteSeekBar) {
            reportBeautyClick("白皙");
        } else if (seekBar == smoothSeekBar) {
            reportBeautyClick("磨皮");
        } else if (seekBar == enlargeEyeSeekBar) {
            reportBeautyClick("大眼");
        } else if (seekBar == thinFaceSeekBar) {
            reportBeautyClick("瘦脸");
        }
        saveConfig();
    }

    @Override
    public BeautyConfig getConfig() {
        return (BeautyConfig) super.getConfig();
    }
}
