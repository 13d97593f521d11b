package com.lanvelor.fnsdk.core.upd;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;

import com.lanvelor.fnsdk.core.upd.util.ScreenUtil;

public abstract class ViewBase
{
    protected Context context;
    
    public ViewBase(final Context context) {
        this.context = null;
        this.context = context;
    }
    
    /**
     * n is a text size in dp, converted with ScreenUtil.dpiToPx and applied as raw pixels (unit
     * 0). Colors are read from ViewTheme at creation, so a later setThemeId doesn't restyle
     * existing buttons.
     */
    public static Button newConfirmButton(final Context context, final String text, final int n) {
        final Button button = new Button(context);
        button.setText(text);
        button.setTextColor(-1);
        button.setGravity(17);
        button.setTextSize(0, ScreenUtil.dpiToPx(n));
        button.setPadding(0, 0, 0, 0);
        final GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { ViewTheme.colorPrimaryShallow, ViewTheme.colorPrimaryShallow });
        gradientDrawable.setCornerRadius(ScreenUtil.dpiToPx(6.0f));
        final GradientDrawable gradientDrawable2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { ViewTheme.colorPrimary, ViewTheme.colorPrimary });
        gradientDrawable2.setCornerRadius(ScreenUtil.dpiToPx(6.0f));
        final StateListDrawable backgroundDrawable = new StateListDrawable();
        // The first matching entry wins. Pressed draws colorPrimary; not-enabled draws
        // colorPrimaryShallow.
        backgroundDrawable.addState(new int[] { android.R.attr.state_pressed }, gradientDrawable2);
        backgroundDrawable.addState(new int[] { -android.R.attr.state_enabled }, gradientDrawable);
        button.setBackgroundDrawable(backgroundDrawable);
        return button;
    }
    
    public abstract View getView();
    
    public void release() {
        this.context = null;
    }
    
    /**
     * Both calls do nothing while getView returns null.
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
