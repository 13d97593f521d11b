/*
 * Relays the result of an email-binding HTTP request to the listener on its EmailBindHolder.
 * Success reports code 0 with a localized message. Failure reports code 1 with the server message,
 * and an exception reports code 1 with a localized failure text.
 */
package com.welvaren.base.plugin.base.login;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.resource.TextLocalizer;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.network.HttpRequest;

import org.json.JSONObject;

class EmailBindCallback implements HttpRequest.HttpResponseCallback<String> {
	
	EmailBindHolder outer;

	@Override
	public void onSuccess(String result) {
		// The success is logged through SdkManager first, even when no listener is set.
		SdkManager.getInstance().logUploadEmailSuc(outer.context);
		if (outer.listener != null) {
			outer.listener.onCallback(0, TextLocalizer.localize("綁定成功！"), new SsjjHaiWaiParams());
		}
	}

	@Override
	public void onFailed(String resultMsg, JSONObject joPayload) {
		if (outer.listener != null) {
			outer.listener.onCallback(1, resultMsg, new SsjjHaiWaiParams());
		}
	}

	@Override
	public void onException(Exception e) {
		if (outer.listener != null) {
			outer.listener.onCallback(1, TextLocalizer.localize("綁定失敗！"), new SsjjHaiWaiParams());
		}
	}
}
