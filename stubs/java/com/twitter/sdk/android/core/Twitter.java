/*
 * Stand-in for the Twitter share SDK's com.twitter.sdk.android.core.Twitter, which is not served
 * by any registry here. initialize records the app; sharing needs it first. The client id is
 * taken but not needed, since the share goes to the Twitter app by intent, not to Twitter's API.
 */
package com.twitter.sdk.android.core;

import android.app.Activity;
import android.content.Context;

public class Twitter {
    private static Context sContext;

    public static void initialize(Activity activity, String clientId) {
        sContext = activity.getApplicationContext();
    }

    /** Whether initialize has run (read by TwitterShare). */
    public static boolean isInitialized() {
        return sContext != null;
    }
}
