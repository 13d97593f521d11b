package com.welvaren.base.plugin.base;

import android.content.Context;

import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.utils.Ut;

/**
 * Records SDK events of the logged-in user.
 */
public class SdkManager {
	private static final SdkManager sInstance = new SdkManager();

	public static SdkManager getInstance() {
		return sInstance;
	}

	/** Logs that the user's email was uploaded. */
	public void logUploadEmailSuc(Context context) {
		String uid = BaseLoginAdapterImpl.getInstance().getUserInfo().uid;
		Ut.logBaseI("SdkManager", "upload email success, uid = " + uid);
	}
}
