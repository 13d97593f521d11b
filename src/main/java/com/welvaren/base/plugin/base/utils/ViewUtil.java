package com.welvaren.base.plugin.base.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The login theme's press effect: a registered view dims while a finger is on it, so image buttons
 * without a pressed image still react to touch. For a layout the effect goes to its children.
 * Registering with enable false removes the effect. Clicks and long clicks are not affected.
 */
public class ViewUtil {

    private static final float PRESSED_ALPHA = 0.7f;

    private static final View.OnTouchListener PRESS_EFFECT = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                v.setAlpha(PRESSED_ALPHA);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1f);
            }
            return false;
        }
    };

    public static void registerThemeViews(Context context, boolean enable, View... views) {
        for (View view : views) {
            if (view == null) {
                continue;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    registerThemeViews(context, enable, group.getChildAt(i));
                }
            } else {
                view.setOnTouchListener(enable ? PRESS_EFFECT : null);
                view.setAlpha(1f);
            }
        }
    }

    public static void applyTheme(Context context, boolean enable, View... views) {
        registerThemeViews(context, enable, views);
    }

    public static void applyStyle(Context context, boolean enable, View... views) {
        registerThemeViews(context, enable, views);
    }
}
