package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Holds the app facts that go into the lanvelor layer's reports.
 */
public class SsjjFNLogManager {
    private static final SsjjFNLogManager instance = new SsjjFNLogManager();

    private SsjjFNLogManager() {
    }

    public static SsjjFNLogManager getInstance() {
        return instance;
    }

    /**
     * The running app's versionName, "" when it can't be read. No context is passed in, so the
     * process's application is taken from ActivityThread.
     */
    public String getAppVersion() {
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            LogUtil.e("getAppVersion fail: " + e);
            return "";
        }
    }
}
