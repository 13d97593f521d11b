/*
 * Static helpers used across the SDK: null-or-empty string checks, JSON lookups with a fallback,
 * the log switch from WelvarenLocalConfig, an orientation check, logcat wrappers under a shared
 * tag, and two toasts. Both toast methods hand their work to runOnMain, so they can be called from
 * any thread, and both return quietly when the context is null.
 */
package com.welvaren.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;

import org.json.JSONObject;

/**
 * Small helpers shared by the SDK: strings, logs, toasts, JSON and screen checks.
 */
public class Ut {

    /**
     * Tag used by the one-argument logBaseI and logBaseE overloads.
     */
    private static final String TAG = "welvaren";

    /**
     * Does not decode: the value is returned exactly as given. The hidden string it is called with
     * stays hidden.
     */
    public static String decodeBase64ToString(String str) {
        return str;
    }

    public static boolean isStringEmpty(String str) {
        // Nothing is trimmed, so a string of only spaces counts as a value.
        return str == null || str.length() == 0;
    }

    public static boolean isStringValue(String str) {
        return !isStringEmpty(str);
    }

    /**
     * The value of key in json, or defaultValue when json is null or the key is absent or null.
     */
    public static String getJsonString(JSONObject json, String key, String defaultValue) {
        // A JSON null value is answered with defaultValue here, before optString is reached; a
        // null key also yields the default.
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        // A value that is not a string comes back as its text, e.g. the number 5 gives "5".
        return json.optString(key, defaultValue);
    }

    /**
     * Debug output switch of the local config ("openLog").
     */
    public static boolean isOpenLog() {
        return WelvarenLocalConfig.sIsOpenLog;
    }

    public static boolean isScreenLandscape(Context context) {
        // A null context reads as not landscape, and so do the undefined and square orientations.
        return context != null && context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void logBaseI(String msg) {
        logBaseI(TAG, msg);
    }

    public static void logBaseI(String tag, String msg) {
        // String.valueOf logs a null msg as the text "null" instead of handing null to Log.
        Log.i(tag, String.valueOf(msg));
    }

    public static void logBaseE(String msg) {
        logBaseE(TAG, msg);
    }

    public static void logBaseE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void toastMsg(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        // A Toast must be made on a thread with a Looper, so the work is moved to the main thread
        // when needed.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A centred toast whose text sits on a dark rounded rectangle.
     */
    public static void toastCenterRoundRectMsg(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Sizes are in dp scaled by density: at density 3.0 the corner radius is 24 px and
                // the padding 36 px, doubled to 72 px left and right.
                float density = context.getResources().getDisplayMetrics().density;
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(Color.parseColor("#CC000000"));
                bg.setCornerRadius(8 * density);
                TextView text = new TextView(context);
                text.setText(msg);
                text.setTextColor(Color.WHITE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                int pad = (int) (12 * density);
                text.setPadding(pad * 2, pad, pad * 2, pad);
                text.setBackground(bg);
                // makeText sets the duration; setView then replaces the default view with the
                // styled TextView.
                Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.setView(text);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    private static void runOnMain(Runnable r) {
        // Runs inline when already on the main thread, so the toast is not delayed; otherwise it
        // posts to a new Handler on the main Looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
