/*
 * Reads and writes single string values in private SharedPreferences files named by the caller.
 */
package com.welvaren.net.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvaren.utils.Ut;

public class PrefsHelper {

    public static void putValue(Context context, String prefsName, String key, String value) {
        // Arguments that fail these checks make the write a silent no-op; apply queues the disk
        // write in the background.
        if (context != null && Ut.isStringValue(prefsName) && Ut.isStringValue(key)) {
            SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public static String getValue(Context context, String prefsName, String key, String defaultValue) {
        if (context != null && Ut.isStringValue(prefsName) && Ut.isStringValue(key)) {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            String value = prefs.getString(key, null);
            // defaultValue is used only when the key is absent, while rejected arguments return
            // null rather than the default.
            if (value == null) {
                value = defaultValue;
            }

            return value;
        } else {
            return null;
        }
    }

}
