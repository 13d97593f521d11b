/*
 * Decides whether a share may read a local image and answers at once through the listener: 0 lets
 * it go on, 1 carries a message naming the missing permission. doSharePermissionCheck only checks
 * and never asks the user to grant anything.
 */
package com.lanvelor.fnsdk.platform.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.io.File;

public class PermissionUtils {

    /**
     * Answers 0 when the share may read the image at filePath: no image, a file inside the app's
     * own storage, or the image-read permission granted. Otherwise answers 1 naming the permission.
     */
    public static void doSharePermissionCheck(Activity activity, String filePath, SsjjFNListener listener) {
        // Android 13 (API 33) reads images under READ_MEDIA_IMAGES; older releases use
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        // The checks short-circuit, so an empty path or a file in the app's storage needs no
        // permission lookup.
        boolean readable = TextUtils.isEmpty(filePath) || isAppFile(activity, filePath)
                || activity.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        if (listener != null) {
            if (readable) {
                listener.onCallback(0, "", new SsjjFNParams());
            } else {
                listener.onCallback(1, "no permission " + permission + " to read " + filePath, new SsjjFNParams());
            }
        }
    }

    private static boolean isAppFile(Activity activity, String filePath) {
        String path = new File(filePath).getAbsolutePath();
        File external = activity.getExternalFilesDir(null);
        // The trailing separator stops a sibling folder whose name merely starts with the app's,
        // such as com.app2 beside com.app, from matching.
        return path.startsWith(activity.getApplicationInfo().dataDir + File.separator)
                || (external != null && path.startsWith(external.getParent() + File.separator));
    }
}
