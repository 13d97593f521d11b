package com.welvaren.base.plugin.base.init.config;

/**
 * Colours of the SDK's dialogs as "#AARRGGBB" strings. A game may change them before the views are
 * built.
 */
public class ColorConfig {
    public static String sPrimaryTextColor = "#FF333333";
    public static String sSpecialTextColor = "#FF3497F4";
    public static String sRegularBgColor = "#FFFFFFFF";
    public static String sSpecialBgColor = "#FFF4F4F4";

    public static String sPrimaryBtnMainBgColor = "#FF3497F4";
    public static String sPrimaryBtnSubBgColor = "#FF5BB0FF";
    public static String sPrimaryBtnStrokeColor = "#FF2A83D6";
    /** The main colour at half opacity: the look of a button that cannot be used yet. */
    public static String sPrimaryBtnMainBgTranslucentColor = "#803497F4";
    public static String sPrimaryBtnTextColor = "#FFFFFFFF";

    public static String sDialogPositiveBtnColorDeep = "#FF3497F4";
    public static String sDialogPositiveBtnColorLight = "#FF5BB0FF";
    public static String sDialogPositiveBtnStrokeColor = "#FF2A83D6";
    public static String sDialogPositiveBtnTextColor = "#FFFFFFFF";

    public static String sDialogNegativeBtnColorDeep = "#FFF2F2F2";
    public static String sDialogNegativeBtnColorLight = "#FFFFFFFF";
    public static String sDialogNegativeBtnStrokeColor = "#FFD0D0D0";
    public static String sDialogNegativeBtnTextColor = "#FF666666";
}
