package com.welvaren.net.info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One third-party service's entry of the "event_config" asset.
 */
public abstract class ThirdPartyInfo {

    public abstract void parse(JSONObject item) throws JSONException;
}
