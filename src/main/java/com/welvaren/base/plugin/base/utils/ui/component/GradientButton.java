package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import com.welvaren.base.plugin.base.utils.DrawableUtil;

/**
 * 渐变背景按钮
 * A Button with a gradient or solid rounded background and an optional left icon (a compound
 * drawable). setButtonEnabled only switches the pressed look: an enabled button dims while pressed.
 * Clicks always reach the listener, so callers decide themselves when a click counts.
 */
public class GradientButton extends Button {

    private static final float PRESSED_ALPHA = 0.8f;

    private boolean buttonEnabled = true;
    private int horizontalPadding;
    private int verticalPadding;
    private int iconWidth = -1;
    private int iconHeight = -1;
    private Drawable icon;

    public GradientButton(Context context) {
        super(context);
    }

    /**
     * Drops the platform button's minimum size, capitals and press shadow, so the size and padding
     * set by the caller are what shows.
     */
    public void applyStyle() {
        setMinWidth(0);
        setMinHeight(0);
        setMinimumWidth(0);
        setMinimumHeight(0);
        setAllCaps(false);
        setStateListAnimator(null);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }

    public void setButtonEnabled(boolean enabled) {
        buttonEnabled = enabled;
        refreshDrawableState();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(buttonEnabled && isPressed() ? PRESSED_ALPHA : 1f);
    }

    public void setButtonText(String text) {
        setText(text);
    }

    public void setButtonTextColor(int color) {
        setTextColor(color);
    }

    public void setButtonTextSize(int unit, int size) {
        setTextSize(unit, size);
    }

    public void setBoldText() {
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setTextGravity(int gravity) {
        setGravity(gravity);
    }

    public void setContentGravity(int gravity) {
        setTextGravity(gravity);
    }

    public void setHorizontalPadding(int padding) {
        horizontalPadding = padding;
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
    }

    public void setVerticalPadding(int padding) {
        verticalPadding = padding;
        setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
    }

    /**
     * A vertical gradient from mainColor to subColor with rounded corners.
     */
    public void setGradientBackground(String mainColor, String subColor, int radius) {
        setBackground(DrawableUtil.createGradientDrawable(mainColor, subColor, radius));
    }

    public void setSolidBackground(String color, int radius) {
        DrawableUtil.setRoundBackground(this, color, radius);
    }

    /**
     * The icon is the left compound drawable. A size below 0 keeps the drawable's own size; 0
     * makes the icon take no room.
     */
    public void setIconWidth(int width) {
        iconWidth = width;
        updateIcon();
    }

    public void setIconHeight(int height) {
        iconHeight = height;
        updateIcon();
    }

    public void setIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables[0] != null) {
            icon = drawables[0];
        }
        setCompoundDrawables(visible ? icon : null, drawables[1], drawables[2], drawables[3]);
        updateIcon();
    }

    private void updateIcon() {
        Drawable[] drawables = getCompoundDrawables();
        Drawable left = drawables[0];
        if (left != null) {
            int w = iconWidth >= 0 ? iconWidth : left.getIntrinsicWidth();
            int h = iconHeight >= 0 ? iconHeight : left.getIntrinsicHeight();
            left.setBounds(0, 0, w, h);
            setCompoundDrawables(left, drawables[1], drawables[2], drawables[3]);
        }
    }
}
