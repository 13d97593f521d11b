/*
 * Loads the "event_config" asset as a JSON array, builds one info object per entry keyed by its
 * "type" field, and hands out the "adjust" entry. parseConfig must run before getAdjustInfo. Each
 * call replaces the shared static map, and an exception part way through keeps the entries added
 * before it.
 */
package com.welvaren.net.info;

import android.content.Context;
import android.util.Log;

import com.welvaren.utils.Ut;
import com.welvaren.net.storage.assets.AssetReader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdConfigManager {

    private static Map<String, ThirdPartyInfo> infoMap;

    public static void parseConfig(Context context) {
        String content = AssetReader.readAssetString(context, "event_config");
        // The map is replaced before reading, so a missing asset leaves it empty rather than null.
        infoMap = new HashMap<>();
        if (content != null) {
            try {
                JSONArray json = new JSONArray(content);
                for (int i = 0; i < json.length(); i++) {
                    JSONObject item = json.getJSONObject(i);
                    String type = item.optString("type");
                    ThirdPartyInfo info = createInfo(type);
                    info.parse(item);
                    // A repeated type overwrites the earlier entry.
                    infoMap.put(type, info);
                }
            } catch (Exception exception) {
                Log.e("43_Sdk", "读取不到assert文件");
                exception.printStackTrace();
            }
        }
    }

    private static ThirdPartyInfo createInfo(String type) {
        ThirdPartyInfo info = null;
        if (Ut.isStringValue(type)) {
            // 65535 matches no inner case, so any type other than "adjust" yields null.
            char typeIndex = 65535;
            // The outer case has no break, so it falls into default, where the inner switch builds
            // the object; equals guards against other strings that share the hash.
            switch (type.hashCode()) {
                case -1422313585:
                    if (type.equals("adjust")) {
                        typeIndex = 0;
                    }
                default:
                    switch (typeIndex) {
                        case 0:
                            info = new AdjustInfo();
                            break;
                        default:
                            info = null;
                    }
            }
        }

        return info;
    }

    public static AdjustInfo getAdjustInfo() {
        // Returns null when parseConfig has not run or no adjust entry was stored.
        return (AdjustInfo)(infoMap != null ? infoMap.get("adjust") : null);
    }
}
