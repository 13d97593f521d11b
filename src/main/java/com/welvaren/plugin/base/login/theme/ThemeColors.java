package com.welvaren.plugin.base.login.theme;

import android.graphics.Color;

import com.welvaren.base.plugin.base.init.config.ColorConfig;

/**
 * The login screens' theme colour (the primary button colour of ColorConfig) and its pressed shade.
 */
public class ThemeColors {

    public static int primaryColor() {
        return Color.parseColor(ColorConfig.sPrimaryBtnMainBgColor);
    }

    /**
     * The primary colour with each RGB channel darkened to 80 %, same alpha.
     */
    public static int pressedColor() {
        int c = primaryColor();
        return Color.argb(Color.alpha(c), Color.red(c) * 4 / 5, Color.green(c) * 4 / 5, Color.blue(c) * 4 / 5);
    }
}
