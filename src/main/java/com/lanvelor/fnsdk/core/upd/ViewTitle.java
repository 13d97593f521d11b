/*
 * Builds the dialog title once, in the constructor: a vertical root holds the text and then the
 * divider, so the text sits above the line. getView hands out that root and setTitleText only
 * swaps the text, so sizes and colours stay fixed after construction.
 */
package com.lanvelor.fnsdk.core.upd;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.upd.util.ScreenUtil;

/**
 * The tip dialog's title: centred bold text over a 1 dp line in the theme's primary colour.
 */
public class ViewTitle extends ViewBase
{
    private LinearLayout root;
    private TextView titleText;

    public ViewTitle(final Context context) {
        super(context);
        this.root = new LinearLayout(context);
        this.root.setOrientation(LinearLayout.VERTICAL);
        this.titleText = new TextView(context);
        this.titleText.setGravity(Gravity.CENTER);
        this.titleText.setTypeface(Typeface.DEFAULT_BOLD);
        // The size is given in raw pixels because dpiToPx has already applied the screen density;
        // an sp or dp unit would scale it a second time.
        this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpiToPx(ViewTheme.sizeTextTitle));
        this.titleText.setTextColor(ViewTheme.colorTextMain);
        this.titleText.setPadding(0, ScreenUtil.dpiToPx(8.0f), 0, ScreenUtil.dpiToPx(8.0f));
        this.root.addView(this.titleText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        final View line = new View(context);
        line.setBackgroundColor(ViewTheme.colorPrimary);
        // dpiToPx rounds half up, so at density 1.5 the 1 dp line is (int)(1.5 + 0.5) = 2 px tall.
        this.root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpiToPx(1.0f)));
    }

    @Override
    public View getView() {
        return this.root;
    }

    public void setTitleText(final String text) {
        this.titleText.setText(text);
    }
}
