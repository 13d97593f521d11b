package com.welvaren.base.plugin.base.login.data.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One account as the login server returns it and as it is kept in the saved-account list.
 * loginType is "member", "guest" or the third-party channel name.
 */
public class AccountInfo {
	public String account = "";
	public String userName = "";
	public String password = "";
	public String uid = "";
	public String token = "";
	public String loginType = "";

	public JSONObject toJson() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("account", account);
			jo.put("userName", userName);
			jo.put("password", password);
			jo.put("uid", uid);
			jo.put("token", token);
			jo.put("loginType", loginType);
		} catch (JSONException e) {
			// put only fails for non-finite numbers
		}
		return jo;
	}

	public static AccountInfo fromJson(JSONObject jo) {
		AccountInfo info = new AccountInfo();
		info.account = jo.optString("account");
		info.userName = jo.optString("userName");
		info.password = jo.optString("password");
		info.uid = jo.optString("uid");
		info.token = jo.optString("token");
		info.loginType = jo.optString("loginType");
		return info;
	}
}
