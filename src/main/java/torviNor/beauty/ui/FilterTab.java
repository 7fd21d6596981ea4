/*
 * Keeps one filter's strength. Each seek bar progress value is stored in the FilterConfig's values
 * map under the current filter name and passed to the listener as a 0–1 beauty parameter. When a
 * drag ends, a TrackBeautyClick may be sent and the config is persisted through the navigator. The
 * config is first read from SharedPrefs, and a fresh FilterConfig is used when nothing is stored
 * or parsing yields null. onLoad persists the config too and drops anything queued on the handler.
 */
package torviNor.beauty.ui;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.SeekBar;

import beautykit.panel.callback.TabCallbacks;
import beautykit.panel.config.BaseConfig;
import beautykit.panel.config.FilterConfig;
import app.storage.JsonCache;
import app.storage.SharedPrefs;

import com.quavatro.ingkee.tracker.Trackers;
import torviNor.beauty.track.TrackBeautyClick;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterTab extends BaseTab implements SeekBar.OnSeekBarChangeListener, TabCallbacks {

    public SeekBar seekBar;
    public boolean trackingEnabled;
    public Handler handler;

    /**
     * Moves the thumb to the given progress, and does nothing while no bar is bound. Android calls
     * onProgressChanged when setProgress changes the value, so this also reaches the engine and
     * the values map.
     */
    private void setIndicatorLocation(int dis) {
        if(seekBar != null) {
            seekBar.setProgress(dis);
        }
    }

    /**
     * Maps progress onto a fraction for beauty parameter slot 0; for example, progress 35 becomes
     * 0.35f.
     */
    private void setVideoParams(int progress) {
        listener.setParamBeauty(0, progress / 100f);
    }


    @Override
    public void onLoad() {
        // Persisting comes first, then every pending runnable and message on the handler is
        // removed.
        saveConfig();
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public BaseConfig createConfig() {
        // Without a navigator there is no context or configId to build the storage key from, so no
        // config is produced.
        if(navigator == null) {
            return null;
        }
        // The key is "key-config-filter" with configId appended, so each configId has its own
        // stored filter. The empty default stands for nothing saved.
        String configStr = SharedPrefs.getInstance(navigator.context).
                getString(new StringBuilder("key-config-filter").append(navigator.configId).toString(), "");
        FilterConfig config;
        if(TextUtils.isEmpty(configStr)) {
            config = new FilterConfig();
        } else {
            config = JsonCache.getInstance().fromJson(configStr, FilterConfig.class);
            // A stored string that does not parse still falls back to defaults, so a non-null
            // navigator always yields a non-null config.
            if(config == null) {
                config = new FilterConfig();
            }
        }
        return config;
    }

    public void saveConfig() {
        FilterConfig config = getConfig();
        // Saves the same instance getConfig returns, so edits made in onProgressChanged are what
        // get stored.
        navigator.saveConfig(config);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Values are keyed by the current filter name. With no name selected, the progress still
        // reaches the engine but is not remembered in the config.
        if(!TextUtils.isEmpty(getConfig().name)) {
            getConfig().values.put(getConfig().name, i);
        }
        setVideoParams(i);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        FilterConfig config = getConfig();
        // A report needs pendingRefresh, trackingEnabled, a config and a filter name. The config
        // is saved below whether or not a report is sent.
        if(pendingRefresh && trackingEnabled && config != null) {
            if (!TextUtils.isEmpty(config.name)) {
                String name = config.name;
                int progress = seekBar.getProgress();

                TrackBeautyClick trackBeautyClick = new TrackBeautyClick();
                trackBeautyClick.live_id = liveId;
                trackBeautyClick.type = "filter";
                trackBeautyClick.living = living
                        ? "living"
                        : "pre";

                // Builds a payload such as {"filter":{"name":name,"value":progress}}. A
                // JSONException is only printed, which can leave para partly filled.
                JSONObject para = new JSONObject();
                try {
                    JSONObject filter = new JSONObject();
                    filter.put("name", name);
                    filter.put("value", progress);
                    para.put("filter", filter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                trackBeautyClick.para = para.toString();

                Trackers.getInstance().sendTrackData(trackBeautyClick);
            }
        }
        saveConfig();
    }

    @Override
    public FilterConfig getConfig() {
        // Narrows the base config, which relies on createConfig having produced a FilterConfig.
        return (FilterConfig) super.getConfig();
    }
}
