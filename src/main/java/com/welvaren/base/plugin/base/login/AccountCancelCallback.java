/*
 * Relays the result of an account-cancellation HTTP request to the listener on its
 * AccountCancelHolder. Success reports code 0 with a localized message, and failure or exception
 * reports code 1. Each call passes new, empty params.
 */
package com.welvaren.base.plugin.base.login;

import com.welvaren.base.plugin.base.init.resource.TextLocalizer;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.network.HttpRequest;

import org.json.JSONObject;

class AccountCancelCallback implements HttpRequest.HttpResponseCallback<String> {
	
	/**
	 * Must be set before any callback fires. A null listener on it makes every outcome silent.
	 */
	AccountCancelHolder outer;

	@Override
	public void onSuccess(String result) {
		if (outer.listener != null) {
			outer.listener.onCallback(0, TextLocalizer.localize("注销成功！"), new SsjjHaiWaiParams());
		}
	}

	@Override
	public void onFailed(String resultMsg, JSONObject joPayload) {
		if (outer.listener != null) {
			// Forwards the server's own failure text, while onException sends a fixed localized
			// message instead.
			outer.listener.onCallback(1, resultMsg, new SsjjHaiWaiParams());
		}
	}

	@Override
	public void onException(Exception e) {
		if (outer.listener != null) {
			outer.listener.onCallback(1, TextLocalizer.localize("注销失败！"), new SsjjHaiWaiParams());
		}
	}
}
