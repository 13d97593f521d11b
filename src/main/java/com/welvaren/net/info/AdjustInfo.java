package com.welvaren.net.info;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The "adjust" entry: the app token, the environment ("sandbox" or "production") and the event
 * tokens by event name.
 */
public class AdjustInfo extends ThirdPartyInfo {

    private String appToken;
    private String environment;
    private final Map<String, String> eventTokens = new HashMap<>();

    @Override
    public void parse(JSONObject item) throws JSONException {
        appToken = item.getString("appToken");
        environment = item.optString("environment", "production");
        eventTokens.clear();
        JSONObject events = item.optJSONObject("events");
        if (events != null) {
            for (Iterator<String> it = events.keys(); it.hasNext(); ) {
                String name = it.next();
                eventTokens.put(name, events.getString(name));
            }
        }
    }

    public String getAppToken() {
        return appToken;
    }

    public String getEnvironment() {
        return environment;
    }

    /**
     * The token of an event, null when the config has none for it.
     */
    public String getEventToken(String eventName) {
        return eventTokens.get(eventName);
    }
}
