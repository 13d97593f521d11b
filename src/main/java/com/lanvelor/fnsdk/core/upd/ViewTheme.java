/*
 * Holds the colours and text sizes that the update dialogs read while building their views, as
 * public static fields copied from a Theme entry. The static block loads theme_orange. setThemeId
 * searches Theme for a matching id and copies that entry's values over the fields. Views read the
 * fields at build time, so a theme change reaches only views built afterwards.
 */
package com.lanvelor.fnsdk.core.upd;

public class ViewTheme
{
    /**
     * Mutable copies of the current Theme's values; the views in this code read these fields
     * rather than the enum.
     */
    public static int colorBackground;
    public static int colorPrimary;
    public static int colorPrimaryDark;
    public static int colorPrimaryShallow;
    public static int colorTextHint;
    public static int colorTextMain;
    public static int colorTextOther;
    public static int colorTextOtherPress;
    public static int colorTextSpecial;
    /**
     * Starts as theme_orange and changes only when setThemeId finds a match.
     */
    private static Theme currentTheme;
    /**
     * Sizes in dp.
     */
    public static final int height_landscape = 274;
    public static final int height_portrait = 274;
    /**
     * sizeTextMain and sizeTextBigButton are in dp and go through ScreenUtil.dpiToPx where this
     * code uses them.
     */
    public static int sizeTextBigButton;
    public static int sizeTextMain;
    public static int sizeTextTitle;
    /**
     * Records the last requested id even when no Theme matched it.
     */
    private static int themeId;
    public static final int width_button_landscape = 168;
    public static final int width_button_portrait = 150;
    public static final int width_landscape = 380;
    public static final int width_portrait = 340;
    
    static {
        ViewTheme.currentTheme = Theme.theme_orange;
        ViewTheme.colorBackground = Theme.theme_orange.colorBackground;
        ViewTheme.colorPrimary = Theme.theme_orange.colorPrimary;
        ViewTheme.colorPrimaryShallow = Theme.theme_orange.colorPrimaryShallow;
        ViewTheme.colorPrimaryDark = Theme.theme_orange.colorPrimaryDark;
        ViewTheme.colorTextMain = Theme.theme_orange.colorTextMain;
        ViewTheme.colorTextSpecial = Theme.theme_orange.colorTextSpecial;
        ViewTheme.colorTextHint = Theme.theme_orange.colorTextHint;
        ViewTheme.colorTextOther = Theme.theme_orange.colorTextOther;
        ViewTheme.colorTextOtherPress = Theme.theme_orange.colorTextOtherPress;
        ViewTheme.sizeTextTitle = Theme.theme_orange.sizeTextTitle;
        ViewTheme.sizeTextMain = Theme.theme_orange.sizeTextMain;
        ViewTheme.sizeTextBigButton = Theme.theme_orange.sizeTextBigButton;
    }
    
    public static Theme getTheme() {
        return ViewTheme.currentTheme;
    }
    
    /**
     * A Theme whose id matches overwrites the fields; with no match they keep the previous theme's
     * values. For example, 0 selects theme_orange, while 5 changes only themeId.
     */
    public static void setThemeId(final int themeId) {
        ViewTheme.themeId = themeId;
        for (final Theme theme : Theme.values()) {
            if (theme.themeId == themeId) {
                ViewTheme.currentTheme = theme;
                ViewTheme.colorBackground = theme.colorBackground;
                ViewTheme.colorPrimary = theme.colorPrimary;
                ViewTheme.colorPrimaryShallow = theme.colorPrimaryShallow;
                ViewTheme.colorPrimaryDark = theme.colorPrimaryDark;
                ViewTheme.colorTextMain = theme.colorTextMain;
                ViewTheme.colorTextSpecial = theme.colorTextSpecial;
                ViewTheme.colorTextHint = theme.colorTextHint;
                ViewTheme.sizeTextTitle = theme.sizeTextTitle;
                ViewTheme.sizeTextMain = theme.sizeTextMain;
                ViewTheme.sizeTextBigButton = theme.sizeTextBigButton;
            }
        }
    }
    
    /**
     * Constructor arguments run themeId, nine colours, then title, main and big-button text sizes.
     * The field declarations are in a different order, so a new entry must follow the
     * constructor's order.
     */
    public enum Theme
    {
        /**
         * Id 0, nine colours as packed ints, then text sizes of 20 for the title, 19 for main text
         * and 23 for big buttons.
         */
        theme_orange(0, -1, -1351424, -883927, -4042752, -16777216, -1282304, -5066062, -13264652, -14121766, 20, 19, 23);
        
        public final int colorBackground;
        public final int colorPrimary;
        public final int colorPrimaryDark;
        public final int colorPrimaryShallow;
        public final int colorTextHint;
        public final int colorTextMain;
        public final int colorTextOther;
        public final int colorTextOtherPress;
        public final int colorTextSpecial;
        public final int sizeTextBigButton;
        public final int sizeTextMain;
        public final int sizeTextTitle;
        public final int themeId;
        
        private Theme(final int themeId, final int colorBackground, final int colorPrimary, final int colorPrimaryShallow, final int colorPrimaryDark, final int colorTextMain, final int colorTextSpecial, final int colorTextHint, final int colorTextOther, final int colorTextOtherPress, final int sizeTextTitle, final int sizeTextMain, final int sizeTextBigButton) {
            this.themeId = themeId;
            this.colorBackground = colorBackground;
            this.colorPrimary = colorPrimary;
            this.colorPrimaryShallow = colorPrimaryShallow;
            this.colorPrimaryDark = colorPrimaryDark;
            this.colorTextMain = colorTextMain;
            this.colorTextSpecial = colorTextSpecial;
            this.colorTextHint = colorTextHint;
            this.colorTextOther = colorTextOther;
            this.colorTextOtherPress = colorTextOtherPress;
            this.sizeTextTitle = sizeTextTitle;
            this.sizeTextMain = sizeTextMain;
            this.sizeTextBigButton = sizeTextBigButton;
        }
    }
}
