package com.lanvelor.fnsdk.core;

import android.util.Log;

/**
 * The lanvelor layer's log: every line goes to logcat under one tag.
 */
public class LogUtil {
    private static final String TAG = "fnsdk";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
