/*
 * Builds GradientDrawable and StateListDrawable backgrounds from colour strings parsed with
 * Color.parseColor, turns drawables into bitmaps, and sets text styles and linear layout
 * parameters. Radii, stroke widths and margins are in pixels, so callers convert dp first. Each
 * setLayoutParams overload replaces the view's parameters with new LinearLayout.LayoutParams,
 * which take effect only while the view's parent is a LinearLayout.
 */
package com.welvaren.base.plugin.base.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shape backgrounds from colour strings ("#AARRGGBB"), selectors, text styles and the linear
 * layout parameters the login panels use.
 */
public class DrawableUtil {

    /**
     * A vertical gradient from deepColor (top) to lightColor (bottom) with a stroke and rounded
     * corners.
     */
    public static Drawable createGradientDrawable(String deepColor, String lightColor, String strokeColor,
                                                  int strokeWidth, int radius) {
        // The cast holds because the three-argument overload always builds a GradientDrawable; the
        // stroke is added on top of its gradient and corners.
        GradientDrawable drawable = (GradientDrawable) createGradientDrawable(deepColor, lightColor, radius);
        drawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        return drawable;
    }

    /**
     * A colour string that Color.parseColor cannot read throws IllegalArgumentException here and
     * in every other colour helper.
     */
    public static Drawable createGradientDrawable(String deepColor, String lightColor, int radius) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor(deepColor), Color.parseColor(lightColor)});
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * A solid fill with a stroke of strokeWidth pixels and rounded corners.
     */
    public static Drawable createStrokeDrawable(String fillColor, String strokeColor, int strokeWidth, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(fillColor));
        drawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static void setRoundBackground(View view, String color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(color));
        drawable.setCornerRadius(radius);
        view.setBackground(drawable);
    }

    /**
     * For a CheckBox background: the checked image while checked, the unchecked one otherwise.
     */
    public static Drawable createCheckedSelector(Drawable checked, Drawable unchecked) {
        StateListDrawable selector = new StateListDrawable();
        // A null image is skipped, so the selector then has only the other state.
        if (checked != null) {
            selector.addState(new int[]{android.R.attr.state_checked}, checked);
        }
        if (unchecked != null) {
            // The empty state set matches every state, so it must come after the checked entry;
            // StateListDrawable uses the first match, and in the other order the unchecked image
            // would always win.
            selector.addState(new int[]{}, unchecked);
        }
        return selector;
    }

    /**
     * A BitmapDrawable's own bitmap, or the drawable drawn at its intrinsic size (1x1 when it has
     * none). Null for a null drawable.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable without a bitmap falls through to the drawing path below.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1; Math.max turns that into 1, so createBitmap
        // never gets a zero or negative size.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds set here stay on the drawable after the call.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static void applyTitleStyle(TextView textView) {
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public static void applyTextStyle(TextView textView) {
        // Body text gets the same bold typeface as titles.
        applyTitleStyle(textView);
    }

    public static void setLayoutParams(View view, int width, int height) {
        view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    public static void setLayoutParams(View view, int width, int height, int gravity) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        // This gravity is the view's position across the parent LinearLayout's axis, not the
        // gravity of the view's own content.
        params.gravity = gravity;
        view.setLayoutParams(params);
    }

    public static void setLayoutParams(View view, int width, int height,
                                       int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    public static void setLayoutParams(View view, int width, int height, int gravity,
                                       int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.gravity = gravity;
        // Margins come on top of the gravity, in pixels.
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }
}
