/*
 * Base for views built in code that hold a context and expose one root through getView; setId and
 * setVisibility act on that root when it exists. It also supplies newConfirmButton, which styles a
 * Button from the current ViewTheme with a rounded background that changes with state.
 */
package com.lanvelor.fnsdk.core.upd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.lanvelor.fnsdk.core.upd.util.ScreenUtil;

public abstract class ViewBase
{
    /**
     * Cleared by release, after which it is null.
     */
    protected Context context;
    
    public ViewBase(final Context context) {
        this.context = context;
    }
    
    /**
     * textSizeDp is a text size in dp, converted with ScreenUtil.dpiToPx and applied as raw pixels.
     * Colors are read from ViewTheme at creation, so a later setThemeId doesn't restyle
     * existing buttons.
     */
    public static Button newConfirmButton(final Context context, final String text, final int textSizeDp) {
        final Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        // The size is given in pixels, so the dp conversion done here isn't scaled a second time.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpiToPx(textSizeDp));
        button.setPadding(0, 0, 0, 0);
        // Each gradient has the same colour at both ends, so it is a flat fill with 6 dp corners.
        final GradientDrawable disabledBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { ViewTheme.colorPrimaryShallow, ViewTheme.colorPrimaryShallow });
        disabledBackground.setCornerRadius(ScreenUtil.dpiToPx(6.0f));
        final GradientDrawable pressedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { ViewTheme.colorPrimary, ViewTheme.colorPrimary });
        pressedBackground.setCornerRadius(ScreenUtil.dpiToPx(6.0f));
        final StateListDrawable backgroundDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so pressed is checked before
        // disabled.
        backgroundDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedBackground);
        backgroundDrawable.addState(new int[] { -android.R.attr.state_enabled }, disabledBackground);
        button.setBackgroundDrawable(backgroundDrawable);
        return button;
    }
    
    public abstract View getView();
    
    public void release() {
        this.context = null;
    }
    
    /**
     * Does nothing while getView returns null.
     */
    public void setId(final int id) {
        if (this.getView() != null) {
            this.getView().setId(id);
        }
    }
    
    public void setVisibility(final int visibility) {
        if (this.getView() != null) {
            this.getView().setVisibility(visibility);
        }
    }
}
