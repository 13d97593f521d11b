package com.welvaren.base.plugin.base.login.ui.theme;

/**
 * Colours of the welcome-back panels.
 */
public class LoginTheme {
    /** The 1dp lines between the panel's header, bind list and hint. */
    public static int dividerColor = 0xFFDADADA;
}
