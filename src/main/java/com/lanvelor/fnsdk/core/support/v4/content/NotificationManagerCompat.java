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

/**
 * Wraps notification-enabled checks for API levels whose NotificationManager lacks
 * areNotificationsEnabled.
 */
public final class NotificationManagerCompat
{
    private static final Object sLock = new Object();
    private static Set<String> sEnabledPackages = new HashSet<String>();
    private static final Object sOtherLock = new Object();
    private final Context context;
    private final NotificationManager notificationManager;
    
    private NotificationManagerCompat(final Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager)this.context.getSystemService("notification");
    }
    
    /**
     * Builds a new wrapper on every call; nothing is cached between calls.
     */
    public static NotificationManagerCompat from(final Context context) {
        return new NotificationManagerCompat(context);
    }
    
    /**
     * Returns true whenever the state can't be determined, so false means the platform actually
     * reported notifications off.
     */
    public boolean areNotificationsEnabled() {
        if (Build.VERSION.SDK_INT >= 24) {
            return this.notificationManager.areNotificationsEnabled();
        }
        boolean booleanValue = true;
        // AppOpsManager does not exist before API 19, so older devices are reported as enabled.
        if (Build.VERSION.SDK_INT < 19) {
            booleanValue = true;
            return booleanValue;
        }
        final AppOpsManager appOpsManager = (AppOpsManager)this.context.getSystemService("appops");
        final ApplicationInfo applicationInfo = this.context.getApplicationInfo();
        final String name = this.context.getApplicationContext().getPackageName();
        final int uid = applicationInfo.uid;
        try {
            // checkOpNoThrow and OP_POST_NOTIFICATION are hidden, so they are reached by reflection
            final Class<?> forName = Class.forName(AppOpsManager.class.getName());
            final Method method = forName.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            final Field declaredField = forName.getDeclaredField("OP_POST_NOTIFICATION");
            // OP_POST_NOTIFICATION is static, so the argument passed to get is ignored.
            final int intValue = (Integer) declaredField.get(Integer.class);
            final int intValue2 = (Integer) method.invoke(appOpsManager, new Object[] { intValue, uid, name });
            // Only MODE_ALLOWED (0) counts as enabled; every other op mode reads as disabled.
            final boolean b = intValue2 == 0;
            booleanValue = b;
        }
        catch (ClassNotFoundException ex) {
            return true;
        }
        catch (NoSuchMethodException ex2) {
            return true;
        }
        catch (NoSuchFieldException ex3) {
            return true;
        }
        catch (InvocationTargetException ex4) {
            return true;
        }
        catch (IllegalAccessException ex5) {
            return true;
        }
        catch (RuntimeException ex6) {
            return true;
        }
        return booleanValue;
    }
}
