/*
 * Handles the request for a Twitter login URL. A non-empty result opens in a LoginWebDialog whose
 * listener is a new TwitterLoginWelvarenDialogListenImpl bound to the adapter. Failures and
 * exceptions are only logged, so no caller listener hears of them.
 */
package com.welvaren.base.plugin.base.login;

import com.welvaren.base.plugin.base.init.resource.TextLocalizer;
import com.welvaren.base.plugin.base.utils.LoginWebDialog;
import com.welvaren.utils.Ut;
import com.welvaren.utils.network.HttpRequest;

import org.json.JSONObject;

class TwitterLoginCallback implements HttpRequest.HttpResponseCallback<String> {
	
	TwitterLoginHolder outer;

	@Override
	public void onSuccess(String result) {
		if (!Ut.isStringEmpty(result)) {
			Ut.logBaseI("BaseLoginAdapterImpl", "Twitter request Url:" + result);
			LoginWebDialog twitterDialog = new LoginWebDialog(outer.adapter.mContext, result, outer.adapter.new TwitterLoginWelvarenDialogListenImpl());
			twitterDialog.show(TextLocalizer.localize("Twitter登錄"));
		} else {
			Ut.logBaseE("BaseLoginAdapterImpl", "twitter login failed");
		}
	}

	@Override
	public void onFailed(String resultMsg, JSONObject joPayload) {
		Ut.logBaseE("BaseLoginAdapterImpl", "twitter login failed, resultMsg = " + resultMsg);
	}

	@Override
	public void onException(Exception e) {
		Ut.logBaseE("BaseLoginAdapterImpl", "twitter login failed, error :" + e.getMessage());
	}
}
