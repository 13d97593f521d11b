package com.welvaren.base.plugin.base.login.ui;

/**
 * Ids, sizes (dp) and colours shared by the member login form.
 */
public class LoginUiConstants {
	public static int titleLayoutId = 20001;
	public static int contentLayoutId = 20002;
	// The saved-account dropdown lines up with the input rows, which sit inside the content's
	// 16 dp side padding.
	public static int dropdownLeftMargin = 16;
	public static int dropdownRightMargin = 16;
	public static int unselectedTabColor = 0xFF747474;
}
