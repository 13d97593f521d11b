/*
 * Draws text with an outline by painting it twice on each draw: first as a stroke in strokeColor
 * at strokeWidth, then filled in the view's own text colors on top. The stroke width comes from
 * dip2px(context, 2) and the color is black, both fixed in the constructor.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.widget.TextView;

import com.welvaren.base.plugin.base.utils.DensityUtils;

/**
 * 带描边效果的自定义文本控件
 */
public class StrokeTextView extends TextView {
    private TextPaint strokePaint;

    private float strokeWidth;

    private int strokeColor;

    public StrokeTextView(Context context) {
        super(context);
        this.strokeWidth = DensityUtils.dip2px(context, 2);
        this.strokeColor = Color.BLACK;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The original colors are saved because the stroke pass overwrites them; the fill pass
        // restores them.
        ColorStateList states = getTextColors();

        // getPaint returns the paint TextView draws with, so these style changes apply to both
        // super.onDraw calls.
        strokePaint = getPaint();

        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeMiter(10);
        setTextColor(this.strokeColor);
        this.strokePaint.setStrokeWidth(this.strokeWidth);
        super.onDraw(canvas);

        this.strokePaint.setStyle(Paint.Style.FILL);
        setTextColor(states);
        super.onDraw(canvas);
    }
}
