/*
 * Turns a one-off numeric language code, left in the "language" preferences file, into a locale
 * tag saved under LANG_PREFS/LANG_KEY, then deletes that file so the conversion happens only while
 * a code is pending. applyLanguage does this first and then always calls the base implementation.
 * Codes 1, 5, 6 and 8 to 15 map in order to zh_cn, th, en, vn, pt, ar, tr, id, fr, de and es.
 */
package com.welvaren.plugin.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvaren.base.plugin.base.BasePlugin2;
import com.welvaren.net.storage.PrefsHelper;
import com.welvaren.utils.Ut;

/**
 * Its only change to BasePlugin2 is the language hand-off in applyLanguage.
 */
public class PlatLanguage extends BasePlugin2 {
    // Maps the numeric language code from the "language" prefs to a locale tag
    @Override
    protected void applyLanguage(Context context) {
        // An empty default means a missing key skips both the mapping and the clear.
        String languageCode = PrefsHelper.getValue(context, "language", "language", "");
        if (!Ut.isStringEmpty(languageCode)) {
            // 65535 matches no case below, so an unlisted code writes nothing.
            char languageIndex = 65535;
            // Switching on hashCode and then confirming with equals picks each code exactly once;
            // "1" hashes to 49 and "10" to 49*31+48 = 1567.
            switch(languageCode.hashCode()) {
                case 49:
                    if (languageCode.equals("1")) {
                        languageIndex = 0;
                    }
                    break;
                case 53:
                    if (languageCode.equals("5")) {
                        languageIndex = 1;
                    }
                    break;
                case 54:
                    if (languageCode.equals("6")) {
                        languageIndex = 2;
                    }
                    break;
                case 56:
                    if (languageCode.equals("8")) {
                        languageIndex = 3;
                    }
                    break;
                case 57:
                    if (languageCode.equals("9")) {
                        languageIndex = 4;
                    }
                    break;
                case 1567:
                    if (languageCode.equals("10")) {
                        languageIndex = 5;
                    }
                    break;
                case 1568:
                    if (languageCode.equals("11")) {
                        languageIndex = 6;
                    }
                    break;
                case 1569:
                    if (languageCode.equals("12")) {
                        languageIndex = 7;
                    }
                    break;
                case 1570:
                    if (languageCode.equals("13")) {
                        languageIndex = 8;
                    }
                    break;
                case 1571:
                    if (languageCode.equals("14")) {
                        languageIndex = 9;
                    }
                    break;
                case 1572:
                    if (languageCode.equals("15")) {
                        languageIndex = 10;
                    }
            }

            // Each index writes exactly one tag; a stored "12" hashes to 1569, sets index 7 and
            // writes "id".
            switch(languageIndex) {
                case 0:
                    PrefsHelper.putValue(context, LANG_PREFS, LANG_KEY, "zh_cn");
                    break;
                case 1:
                    PrefsHelper.putValue(context, LANG_PREFS, LANG_KEY, "th");
                    break;
                case 2:
                    PrefsHelper.putValue(context, LANG_PREFS, LANG_KEY, "en");
                    break;
                case 3:
                    PrefsHelper.putValue(context, LANG_PREFS, LANG_KEY, "vn");
                    break;
                case 4:
                    PrefsHelper.putValue(context, LANG_PREFS, LANG_KEY, "pt");
                    break;
                case 5:
                    PrefsHelper.putValue(context, LANG_PREFS, LANG_KEY, "ar");
                    break;
                case 6:
                    PrefsHelper.putValue(context, LANG_PREFS, LANG_KEY, "tr");
                    break;
                case 7:
                    PrefsHelper.putValue(context, LANG_PREFS, LANG_KEY, "id");
                    break;
                case 8:
                    PrefsHelper.putValue(context, LANG_PREFS, LANG_KEY, "fr");
                    break;
                case 9:
                    PrefsHelper.putValue(context, LANG_PREFS, LANG_KEY, "de");
                    break;
                case 10:
                    PrefsHelper.putValue(context, LANG_PREFS, LANG_KEY, "es");
            }

            // Also runs for unknown codes, so an unrecognised code is dropped rather than tried
            // again on the next call.
            this.clearLanguagePrefs(context);
        }

        super.applyLanguage(context);
    }

    private void clearLanguagePrefs(Context context) {
        // Clears every key in the "language" file, and commit writes synchronously, so the code is
        // gone before the base method runs.
        SharedPreferences.Editor editor = context.getSharedPreferences("language", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }
}
