package com.welvaren.base.plugin.base.init.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.welvaren.utils.Ut;

import java.io.InputStream;

/**
 * Loads the SDK's images from the app's assets (e.g. "btn_down.png" from assets/btn_down.png) and
 * builds normal/pressed selectors. init(Context) must run once before the first image is loaded.
 */
public class DrawableLoader {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * Returns null when the loader is not initialised or the asset is missing or not an image.
     */
    public static Drawable getDrawable(String assetName) {
        if (sContext == null) {
            Ut.logBaseE("DrawableLoader", "not initialised, cannot load " + assetName);
            return null;
        }
        InputStream in = null;
        try {
            in = sContext.getAssets().open(assetName);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                Ut.logBaseE("DrawableLoader", "not an image: " + assetName);
                return null;
            }
            return new BitmapDrawable(sContext.getResources(), bitmap);
        } catch (Exception e) {
            Ut.logBaseE("DrawableLoader", "cannot load " + assetName + ": " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static Drawable loadDrawable(String assetName) {
        return getDrawable(assetName);
    }

    /**
     * The pressed image while the view is pressed, the normal image otherwise.
     */
    public static Drawable getSelector(String normalAsset, String pressedAsset) {
        return getSelector(getDrawable(normalAsset), getDrawable(pressedAsset));
    }

    public static Drawable getSelector(Drawable normal, Drawable pressed) {
        StateListDrawable selector = new StateListDrawable();
        if (pressed != null) {
            selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        if (normal != null) {
            selector.addState(new int[]{}, normal);
        }
        return selector;
    }

    public static Drawable createSelector(Drawable normal, Drawable pressed) {
        return getSelector(normal, pressed);
    }
}
