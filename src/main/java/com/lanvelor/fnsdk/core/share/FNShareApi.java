package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.List;

/**
 * One share channel: the targets it offers (with display name and icon) and the share itself.
 */
public interface FNShareApi {
    void init(Activity activity);

    boolean isSurport(String target);

    List<String> getSurportList();

    Bitmap getIcon(String target);

    String getName(String target);

    boolean checkShare(String target);

    void share(Activity activity, String target, FNShareItem item, FNShareListener listener);

    void release(Activity activity);
}
