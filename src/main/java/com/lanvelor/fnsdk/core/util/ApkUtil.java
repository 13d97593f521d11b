package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

public class ApkUtil
{
    /**
     * Path of the installed apk, null when the context doesn't know it.
     */
    public static String getSrcApkPath(final Context context) {
        final ApplicationInfo info = context == null ? null : context.getApplicationInfo();
        if (info == null || TextUtils.isEmpty(info.sourceDir)) {
            return null;
        }
        return info.sourceDir;
    }
}
