package com.welvaren.base.plugin.base.login.email;

/**
 * Results of sendEmailVerify: the server's answer on success, or its code and message.
 */
public class EmailVerifyCallbacks {

	public interface EmailVerifyCallback {
		void onVerifySent(String result);
	}

	public interface EmailVerifyErrorCallback {
		void onVerifyError(String code, String msg);
	}
}
