/*
 * Checks that NotificationManagerCompat.from(activity).areNotificationsEnabled follows the
 * platform NotificationManager, switched through Robolectric's shadow first off and then on.
 */
package com.lanvelor.fnsdk.core.support.v4.content;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;

import com.mellavio.union.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationManagerCompatTest {

    @Test
    public void givesPlatformAnswerOnAndOff() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // Each check builds a new compat with from, and both states are tested, so a fixed answer
        // either way would fail.
        shadowOf(manager).setNotificationsEnabled(false);
        assertFalse(NotificationManagerCompat.from(activity).areNotificationsEnabled());
        shadowOf(manager).setNotificationsEnabled(true);
        assertTrue(NotificationManagerCompat.from(activity).areNotificationsEnabled());
    }
}
