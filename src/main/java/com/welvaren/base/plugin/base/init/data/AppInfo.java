package com.welvaren.base.plugin.base.init.data;

import com.welvaren.base.plugin.base.BasePlugin2;
import com.welvaren.base.plugin.base.init.net.NetConfig;
import com.welvaren.utils.Ut;
import com.welvaren.utils.network.HttpRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings from the server (id, name, server time, the account cancellation agreement
 * page for NetConfig). request fetches them and then always calls onFinish: with "" on success,
 * with the failure text otherwise.
 */
public class AppInfo {

	public interface OnFinishListener {
		void onFinish(String resultMsg);
	}

	private static final AppInfo sInstance = new AppInfo();
	public boolean loaded = false;

	public static AppInfo getInstance() {
		return sInstance;
	}

	public void request(final OnFinishListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("lang", BasePlugin2.getCurrentLanguage());
		HttpRequest.postJson(NetConfig.url("/api/app/info"), params, new HttpRequest.HttpResponseCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				NetConfig.sCancelUserProtocolUrl = result.optString("cancel_protocol_url", NetConfig.sCancelUserProtocolUrl);
				loaded = true;
				Ut.logBaseI("AppInfo", "app info: " + result);
				listener.onFinish("");
			}

			@Override
			public void onFailed(String resultMsg, JSONObject joPayload) {
				Ut.logBaseE("AppInfo", "app info failed: " + resultMsg);
				listener.onFinish(resultMsg);
			}

			@Override
			public void onException(Exception e) {
				Ut.logBaseE("AppInfo", "app info error: " + e.getMessage());
				listener.onFinish(e.getMessage());
			}
		});
	}
}
