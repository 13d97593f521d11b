package com.welvaren.base.plugin.base;

import android.content.Context;

import com.welvaren.base.plugin.base.init.resource.TextLocalizer;
import com.welvaren.net.storage.PrefsHelper;

/**
 * Holds the SDK's current language. A subclass may map the game's own setting into the language
 * prefs before applyLanguage reads them.
 */
public class BasePlugin2 {

    public static final String LANG_PREFS = "welvaren_hw_lang_pref";
    public static final String LANG_KEY = "language";

    /** The language the SDK's own texts are written in (traditional Chinese). */
    private static final String DEFAULT_LANGUAGE = "zh_tw";

    private static String sCurrentLanguage = DEFAULT_LANGUAGE;

    public void initLanguage(Context context) {
        applyLanguage(context);
    }

    /**
     * Makes the stored language (or the default one) current and loads the text table.
     */
    protected void applyLanguage(Context context) {
        String lang = PrefsHelper.getValue(context, LANG_PREFS, LANG_KEY, DEFAULT_LANGUAGE);
        sCurrentLanguage = lang == null || lang.length() == 0 ? DEFAULT_LANGUAGE : lang;
        TextLocalizer.load(context);
    }

    public static String getCurrentLanguage() {
        return sCurrentLanguage;
    }

    public static String getDefaultLanguage() {
        return DEFAULT_LANGUAGE;
    }
}
