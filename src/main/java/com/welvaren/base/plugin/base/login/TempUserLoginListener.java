/*
 * Waits for AppInfo to finish and then starts the guest login on the adapter with the stored
 * context. params is read by TempUserLoginCallback when it reports errors.
 */
package com.welvaren.base.plugin.base.login;

import android.content.Context;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.utils.http.client.bean.ReportParams;

class TempUserLoginListener implements AppInfo.OnFinishListener {
	
	final BaseLoginAdapterImpl adapter;
	
	final Context context;

	ReportParams params;

	TempUserLoginListener(BaseLoginAdapterImpl adapter, Context context) {
		this.adapter = adapter;
		this.context = context;
	}

	@Override
	public void onFinish(String resultMsg) {
		adapter.tempUserLogin(this.context);
	}
}
