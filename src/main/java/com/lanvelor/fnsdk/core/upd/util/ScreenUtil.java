package com.lanvelor.fnsdk.core.upd.util;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Screen facts from the system resources, so no context is needed.
 */
public class ScreenUtil
{
    public static int dpiToPx(final float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isLandscape() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
