/*
 * Answers getLocation with a fixed map, without reading any location source.
 */
package app.flutter.bridge;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class LocationPlugin extends BasePlugin {

    public LocationPlugin(String channelName) {
        super(channelName);
        methodHandlers.put("getLocation", this::getLocation);
    }


    /**
     * Every field is an empty string except latitude and longitude, which are the string "200".
     * All values are text, not numbers.
     */
    public final void getLocation(MethodCall methodCall, final MethodChannel.Result result) {
        Map<String, Object> m = new HashMap<>();
        m.put("city", "");
        m.put("province", "");
        m.put("latitude", "200");
        m.put("longitude", "200");
        m.put("cityCode", "");
        m.put("adCode", "");
        m.put("country", "");
        m.put("originCountry", "");
        m.put("district", "");
        result.success(m);
    }

}
