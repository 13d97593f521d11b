/*
 * Reports a password-change request to the holder's listener with null params. Success sends code
 * 0 and a fixed English message. Failure sends code 1 with the server message, and an exception
 * sends code 1 with its message.
 */
package com.welvaren.base.plugin.base.login;

import com.welvaren.utils.Ut;
import com.welvaren.utils.network.HttpRequest;

import org.json.JSONObject;

class PasswordChangeTwo implements HttpRequest.HttpResponseCallback<String> {
	
	/**
	 * Its listener is called without a null check, so it must be set.
	 */
	PasswordChangeHolder outer;

	@Override
	public void onSuccess(String result) {
		outer.listener.onCallback(0, "password change successful", null);
	}

	@Override
	public void onFailed(String resultMsg, JSONObject joPayload) {
		Ut.logBaseE("BaseLoginAdapterImpl",
				"password change failed, errMsg = " + resultMsg);
		outer.listener.onCallback(1, resultMsg, null);
	}

	@Override
	public void onException(Exception e) {
		// Each failure is logged before the listener hears of it.
		Ut.logBaseE("BaseLoginAdapterImpl",
				"password change exception, errMsg = " + e.getMessage());
		outer.listener.onCallback(1,
				"password change failed:" + e.getMessage(), null);
	}
}
