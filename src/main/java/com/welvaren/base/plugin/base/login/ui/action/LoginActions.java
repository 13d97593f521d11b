package com.welvaren.base.plugin.base.login.ui.action;

import com.welvaren.net.SsjjHaiWaiParams;

/**
 * Page and action ids that the login views pass to their OnActionListener. Pages say which view
 * sent the click, actions say what was asked for; all ids are distinct.
 */
public class LoginActions {

	public static int memberPage() {
		return 1;
	}

	public static int welcomeBackPanel() {
		return 2;
	}

	public static int accountSwitchView() {
		return 3;
	}

	public static int loginTab() {
		return 101;
	}

	public static int registerTab() {
		return 102;
	}

	public static int tryLogin() {
		return 103;
	}

	public static int tryRegister() {
		return 104;
	}

	public static int userAgreement() {
		return 105;
	}

	public static int privacyPolicy() {
		return 106;
	}

	public static int deleteUser() {
		return 107;
	}

	public static int switchAccount() {
		return 108;
	}

	public static int continueGame() {
		return 109;
	}

	public static int bindAccount() {
		return 110;
	}

	public static int bindFacebook() {
		return 111;
	}

	public static int bindGoogle() {
		return 112;
	}

	public static int bindApple() {
		return 113;
	}

	public static int bindVk() {
		return 114;
	}

	public static int bindHuawei() {
		return 115;
	}

	/** The member form was submitted in login mode; params hold "account" and "password". */
	public static int submitLogin() {
		return 116;
	}

	/** The member form was submitted in register or bind mode; params hold "account" and "password". */
	public static int submitAccount() {
		return 117;
	}

	/** A third-party login button was pressed; params hold "channel". */
	public static int thirdPartyLogin() {
		return 118;
	}

	/**
	 * Receives every click of the login views: the page that sent it, the action, a flag, and the
	 * action's data (may be null).
	 */
	public interface OnActionListener {
		void onClick(int page, int action, boolean flag, SsjjHaiWaiParams params);
	}
}
