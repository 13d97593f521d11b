package com.welvaren.base.plugin.base.init.resource;

import android.content.Context;

import com.welvaren.base.plugin.base.BasePlugin2;
import com.welvaren.net.storage.assets.AssetReader;
import com.welvaren.utils.Ut;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The SDK's texts are written in traditional Chinese and used as keys. For English the
 * translation comes from the asset "welvaren_text_en" (a JSON object, source text to English).
 */
public class TextLocalizer {

    public static final String TABLE_ASSET = "welvaren_text_en";

    private static final Map<String, String> sEnglish = new HashMap<>();

    public static void load(Context context) {
        String content = AssetReader.readAssetString(context, TABLE_ASSET);
        if (Ut.isStringEmpty(content)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(content);
            synchronized (sEnglish) {
                sEnglish.clear();
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    sEnglish.put(key, json.getString(key));
                }
            }
        } catch (Exception e) {
            Ut.logBaseE("TextLocalizer", "bad " + TABLE_ASSET + ": " + e.getMessage());
        }
    }

    /**
     * English from the table when the current language is "en" and the text is in it, otherwise
     * the source text.
     */
    public static String localize(String source) {
        if (source != null && "en".equalsIgnoreCase(BasePlugin2.getCurrentLanguage())) {
            synchronized (sEnglish) {
                String english = sEnglish.get(source);
                if (english != null) {
                    return english;
                }
            }
        }
        return source;
    }
}
