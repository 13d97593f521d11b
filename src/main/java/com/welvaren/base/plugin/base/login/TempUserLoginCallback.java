/*
 * Handles the guest-login response. A success body goes to parseLoginResult as a guest login. A
 * failure is sorted by result code into a tip dialog, a plain failure, or a reported error. Every
 * path acts through the adapter and params of the owning TempUserLoginListener.
 */
package com.welvaren.base.plugin.base.login;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.resource.TextLocalizer;
import com.welvaren.base.plugin.base.login.dialog.LoginUiDialogs;
import com.welvaren.utils.Ut;
import com.welvaren.utils.network.HttpRequest;
import com.welvaren.utils.network.report.ErrorReporter;

import org.json.JSONObject;

class TempUserLoginCallback implements HttpRequest.HttpResponseCallback<JSONObject> {
	
	TempUserLoginListener listener;

	@Override
	public void onSuccess(JSONObject result) {
		listener.adapter.parseLoginResult(BaseLoginAdapterImpl.TYPE_GUEST, result, null);
	}

	@Override
	public void onFailed(String resultMsg, JSONObject joPayload) {
		String code = HttpRequest.getResultCode(joPayload);
		// Code "206" shows a tip dialog linked to the payload's oauth_token. Only a cancel in that
		// dialog fails the login, with code "-1".
		if ("206".equalsIgnoreCase(code)) {
			String linkUrl = Ut.getJsonString(joPayload, "oauth_token", "");
			LoginUiDialogs.LoginDialogCallback dialogCallBack = new LoginUiDialogs.LoginDialogCallback() {

				@Override
				public void onContinueLogin() {
				}

				@Override
				public void onCancelLogin() {
					listener.adapter.onTempLoginFail(TextLocalizer.localize("登錄取消"), "-1");
				}
			};
			LoginUiDialogs.showLoginTipDialog(listener.adapter.mContext, resultMsg, linkUrl, dialogCallBack);
		} else if (code.startsWith("20") && code.length() == 4) {
			if (WelvarenLocalConfig.sShowBoundTempAccountAutoLoginFailedToast) {
				listener.adapter.onTempLoginFail(resultMsg, code);
			} else if (listener.adapter.mIsSilentLogin) {
				listener.adapter.onTempLoginFail(resultMsg, code, false);
			} else {
				listener.adapter.onTempLoginFail(resultMsg, code, true);
			}
		} else {
			// Any other code, such as "500", is reported as error 103004 and then fails the login.
			ErrorReporter.getInstance().reportError(103004, resultMsg, listener.params);
			listener.adapter.onTempLoginFail(resultMsg, code);
		}
	}

	@Override
	public void onException(Exception e) {
		// An exception fails the login with code "-1" first and is reported after that.
		listener.adapter.onTempLoginFail(TextLocalizer.localize("遊客登入失敗"), "-1");
		ErrorReporter.getInstance().reportError(103004, e.getMessage(), listener.params);
	}
}
