/*
 * Reports whether the app may post notifications, picking a check by platform level. From N on it
 * asks NotificationManager directly, and below KitKat it assumes yes. In between it calls
 * AppOpsManager by reflection for the post-notification op, using the app's uid and package name.
 * Instances come from from and hold only the context and its notification manager, so each call
 * reads the current state.
 */
package com.lanvelor.fnsdk.core.support.v4.content;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public final class NotificationManagerCompat
{
    private static final Object sLock = new Object();
    private static Set<String> sEnabledPackages = new HashSet<String>();
    private static final Object sOtherLock = new Object();
    private final Context context;
    private final NotificationManager notificationManager;
    
    private NotificationManagerCompat(final Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
    /**
     * Builds a new instance on every call, so no state is cached between callers.
     */
    public static NotificationManagerCompat from(final Context context) {
        return new NotificationManagerCompat(context);
    }
    
    public boolean areNotificationsEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return this.notificationManager.areNotificationsEnabled();
        }
        // Before KitKat there is no app-ops check to query, so notifications are reported as
        // enabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        boolean enabled = true;
        final AppOpsManager appOpsManager = (AppOpsManager)this.context.getSystemService(Context.APP_OPS_SERVICE);
        final ApplicationInfo applicationInfo = this.context.getApplicationInfo();
        final String packageName = this.context.getApplicationContext().getPackageName();
        final int uid = applicationInfo.uid;
        try {
            // checkOpNoThrow and OP_POST_NOTIFICATION are hidden, so they are reached by reflection
            final Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            final Method checkOpNoThrow = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            final Field opPostNotificationField = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // The op code is a static int, so get ignores its argument, and the boxed value is
            // then unboxed.
            final int opPostNotification = (Integer) opPostNotificationField.get(Integer.class);
            // checkOpNoThrow returns the op's mode for this uid and package instead of throwing
            // when the op is refused.
            final int mode = (Integer) checkOpNoThrow.invoke(appOpsManager, opPostNotification, uid, packageName);
            // Only MODE_ALLOWED counts as enabled; every other op mode reads as disabled.
            enabled = mode == AppOpsManager.MODE_ALLOWED;
        }
        catch (ClassNotFoundException e) {
            // Any reflection failure, including an exception thrown inside checkOpNoThrow, falls
            // back to enabled, the same answer given on pre-KitKat devices.
            return true;
        }
        catch (NoSuchMethodException e) {
            return true;
        }
        catch (NoSuchFieldException e) {
            return true;
        }
        catch (InvocationTargetException e) {
            return true;
        }
        catch (IllegalAccessException e) {
            return true;
        }
        catch (RuntimeException e) {
            return true;
        }
        return enabled;
    }
}
