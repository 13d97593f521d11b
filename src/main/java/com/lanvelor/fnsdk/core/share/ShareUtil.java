/*
 * Maps a share target name to its bundled icon bitmap, logging and answering null instead of
 * throwing when the asset can't be opened.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvelor.fnsdk.core.LogUtil;

import java.io.InputStream;

public class ShareUtil {

    /**
     * A target's icon is the asset fnsdk_share_&lt;target&gt;.png; null when it can't be read.
     */
    public static Bitmap getShareIcon(Activity activity, String target) {
        try (InputStream in = activity.getAssets().open("fnsdk_share_" + target + ".png")) {
            // decodeStream returns null, with no exception and no log line, for bytes that aren't
            // an image.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogUtil.e("share icon of " + target + " not loaded: " + e.getMessage());
            return null;
        }
    }
}
