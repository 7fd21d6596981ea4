/*
 * Keeps per-item beauty strengths for one gear of the advanced tab and pushes them to a
 * BeautyEngine. buildItemsForGear fills default strengths from a five-level table.
 * onProgressChanged writes slider progress into the shared AdvancedConfig values under the
 * selected item and applies it at once. onStopTrackingTouch reports every item's current value to
 * the tracker, then re-applies the navigator's gear. The slider callbacks dereference
 * advancedConfig, which this class assigns only in setGear, so setGear with a navigator present
 * has to come first.
 */
package torviNor.beauty.ui.nb2;

import android.text.TextUtils;
import android.widget.SeekBar;

import beautycore.BeautyEngine;
import beautycore.config.BeautyConfigManager;
import beautycore.config.callback.TabCallback;
import beautycore.config.model.AdvancedConfig;
import beautycore.config.model.AdvancedTabConfig;
import beautycore.config.model.BeautyItem;
import beautycore.config.model.TabConfig;

import com.quavatro.ingkee.tracker.Trackers;
import torviNor.beauty.track.TrackBeautyClick;
import torviNor.beauty.ui.BaseTab;

import com.wellara.mediafoundation.R;

import support.util.MiscUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvancedTab20 extends BaseTab implements SeekBar.OnSeekBarChangeListener, TabCallback {
    /**
     * Gear whose AdvancedConfig this tab holds; onStopTrackingTouch rebuilds this gear's item list
     * to fill the tracking payload.
     */
    public int gear;
    public AdvancedConfig advancedConfig;
    /**
     * Tracking is sent only when this and the inherited pendingRefresh flag are both true.
     */
    public boolean userChanged;
    public AdvancedTabListener listener3;

    /**
     * Gears 4 down to 0 hold progressively weaker defaults; for example, the first value passed is
     * 80 for gear 4, 15 for gear 1 and 0 for gear 0. A gear outside 0..4 matches no case and
     * leaves the map empty, so map.get returns null and unboxing it into createItem's int
     * parameter throws NullPointerException.
     */
    public static List<BeautyItem> buildItemsForGear(int g) {
        List<BeautyItem> items = new ArrayList<>();
        Map<String, Integer> map = new HashMap<>();
        switch (g) {
            case 4:
                MiscUtils.putFourInts(80, map, "", 65, "", 70, "", 60, "");
                MiscUtils.putFourInts(30, map, "", 30, "", 50, "", 50, "");
                map.put("", 50);
                map.put("", 50);
                break;
            case 3:
                MiscUtils.putFourInts(50, map, "", 50, "", 50, "", 50, "");
                MiscUtils.putFourInts(20, map, "", 20, "", 30, "", 50, "");
                map.put("", 50);
                map.put("", 50);
                break;
            case 2:
                MiscUtils.putFourInts(30, map, "", 30, "", 40, "", 40, "");
                MiscUtils.putFourInts(0, map, "", 10, "", 25, "", 50, "");
                map.put("", 50);
                map.put("", 50);
                break;
            case 1:
                MiscUtils.putFourInts(15, map, "", 15, "", 15, "", 30, "");
                MiscUtils.putFourInts(0, map, "", 0, "", 10, "", 50, "");
                map.put("", 50);
                map.put("", 50);
                break;
            case 0:
                MiscUtils.putFourInts(0, map, "", 0, "", 0, "", 0, "");
                MiscUtils.putFourInts(0, map, "", 0, "", 0, "", 50, "");
                map.put("", 50);
                map.put("", 50);
                break;
        }

        // The reset entry comes first with default 0, and the other ten follow in a fixed order.
        // onStopTrackingTouch and applyAllParams both walk the items in this order.
        items.add(createItem("", R.drawable.beauty_custom_reset, 0, 0, ""));
        items.add(createItem("", R.drawable.beauty_custom_white, map.get(""), 0, "white_face"));
        items.add(createItem("", R.drawable.beauty_custom_skin_grinding, map.get(""), 0, "smooth_face"));  // 磨皮
        items.add(createItem("", R.drawable.beauty_custom_face_lift, map.get(""), 0, "skin_face"));
        items.add(createItem("", R.drawable.beauty_custom_little_face, map.get(""), 0, "small_face"));
        items.add(createItem("", R.drawable.beauty_custom_narrow_face, map.get(""), 0, "zhailian"));
        items.add(createItem("", R.drawable.beauty_custom_eye, map.get(""), 0, ""));
        items.add(createItem("", R.drawable.beauty_custom_nose, map.get(""), 0, "thin_nose"));
        items.add(createItem("", R.drawable.beauty_custom_lips, map.get(""), 50, "mouth_shape"));
        items.add(createItem("", R.drawable.beauty_custom_chin, map.get(""), 50, "chin"));
        items.add(createItem("", R.drawable.beauty_custom_forehead, map.get(""), 50, "hair_line"));
        return items;
    }

    /**
     * Builds the default items for the manager's current gear.
     */
    public static List<BeautyItem> getItems(BeautyConfigManager config) {
        // Reads the gear from the manager's PresetConfig on every call and builds a fresh list
        // each time.
        return buildItemsForGear(config.getPresetConfig().gear);
    }

    public static BeautyItem createItem(String name, int iconRes, int defaultValue, int origin, String trackKey) {
        BeautyItem item = new BeautyItem();
        item.name = name;
        item.defaultValue = defaultValue;
        return item;
    }

    public interface AdvancedTabListener {
    }

    private AdvancedConfig getAdvancedConfig20() {
        return advancedConfig;
    }

    @Override
    public AdvancedTabConfig getConfig() {
        return (AdvancedTabConfig) super.getConfig();
    }

    @Override
    public TabConfig createConfig() {
        return null;
    }

    /**
     * Progress is scaled from 0..100 to 0..1, so 65 becomes 0.65f. A null engine or null label
     * returns with no effect, and a label matching no case does nothing. Two labels go to the
     * dedicated whiten and smooth setters, and the other eight select reshape slots 0 to 7 of
     * setBeautyReshape20.
     */
    public static void applyBeautyParam(BeautyEngine instance, String item, int value) {
        if (instance == null) {
            return;
        }
        if (item == null) {
            return;
        }
        // Dividing by the float 100f avoids integer division, which would turn every value below
        // 100 into 0.
        float v = value / 100f;
        switch (item) {
            case "预设":
                break;
            case "美白":
                instance.setWhiten(v);
                break;
            case "磨皮":
                instance.setSmooth(v);
                break;
            case "瘦脸":
                instance.setBeautyReshape20(0, v);
                break;
            case "大眼":
                instance.setBeautyReshape20(1, v);
                break;
            case "发际线":
                instance.setBeautyReshape20(2, v);
                break;
            case "瘦鼻":
                instance.setBeautyReshape20(3, v);
                break;
            case "嘴形":
                instance.setBeautyReshape20(4, v);
                break;
            case "小脸":
                instance.setBeautyReshape20(5, v);
                break;
            case "下巴":
                instance.setBeautyReshape20(6, v);
                break;
            case "窄脸":
                instance.setBeautyReshape20(7, v);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The value is stored only when an item is selected. It is still passed to the engine,
        // where a null label is ignored and an unmatched one falls through the switch.
        if (!TextUtils.isEmpty(getAdvancedConfig20().selectedItem)) {
            getAdvancedConfig20().values.put(getAdvancedConfig20().selectedItem, progress);
        }
        // Runs on every progress change, including programmatic ones, because fromUser is not
        // checked.
        applyBeautyParam(listener, getAdvancedConfig20().selectedItem, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        String item = getAdvancedConfig20().selectedItem;
        // Payload shape: {"newbeauty": {"select": item, "para": [{"name", "value"}, ...]}}. Each
        // value is the stored user value, or the gear default when none is stored.
        if (pendingRefresh && userChanged) {
            TrackBeautyClick click = new TrackBeautyClick();
            click.live_id = liveId;
            click.type = "newbeauty";
            click.living = living ? "living" : "";
            JSONObject para = new JSONObject();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("select", item);
                JSONArray array = new JSONArray();
                for (BeautyItem item1 : buildItemsForGear(gear)) {
                    int value = getBeautyValue(item1.name, item1.defaultValue);
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("name", item1.name);
                    jsonObject1.put("value", value);
                    array.put(jsonObject1);
                }
                jsonObject.put("para", array);
                para.put("newbeauty", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            click.para = para.toString();
            Trackers.getInstance().sendTrackData(click);
        }
        // Once the touch ends, the navigator's current gear is re-applied with this tab's config.
        // Gear 0 is skipped.
        if (navigator != null) {
            int g = navigator.getPresetConfig().gear;
            if (g != 0) {
                applyGear(g);
            }
        }
    }

    @Override
    public void onLoad() {
        // On load, the navigator's current gear is applied the same way, and gear 0 is skipped
        // here as well.
        if (navigator != null) {
            int g = navigator.getPresetConfig().gear;
            if (g != 0) {
                applyGear(g);
            }
        }
    }

    /**
     * Returns the stored value for the item, or def when nothing has been stored under that name.
     */
    public int getBeautyValue(String item, int def) {
        Integer integer = getAdvancedConfig20().values.get(item);
        return integer != null ? integer : def;
    }

    public void setAdvancedTabListener(AdvancedTabListener listener3) {
        this.listener3 = listener3;
    }

    public void setGear(int gear) {
        this.gear = gear;
        // Without a navigator, advancedConfig becomes null and the slider callbacks that
        // dereference it would throw.
        this.advancedConfig = navigator == null ? null : navigator.getAdvancedConfig(gear);
        buildItemsForGear(gear);
    }

    /**
     * Applies the gear given as the argument, not the gear field, and pairs it with this tab's
     * current advancedConfig.
     */
    public void applyGear(int gear) {
        if (navigator != null) {
            navigator.applyAdvancedConfig(getAdvancedConfig20(), gear);
        }
    }

}
