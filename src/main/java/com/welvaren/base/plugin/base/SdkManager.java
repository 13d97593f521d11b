package com.welvaren.base.plugin.base;

import android.content.Context;

import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.net.storage.PrefsHelper;
import com.welvaren.utils.Ut;

/**
 * Records SDK events of the logged-in user.
 */
public class SdkManager {
	private static final SdkManager sInstance = new SdkManager();

	public static SdkManager getInstance() {
		return sInstance;
	}

	/** Logs that the user's email was uploaded and keeps the time of it per uid. */
	public void logUploadEmailSuc(Context context) {
		String uid = BaseLoginAdapterImpl.getInstance().getUserInfo().uid;
		Ut.logBaseI("SdkManager", "upload email success, uid = " + uid);
		PrefsHelper.putValue(context, "welvaren_sdk", "email_upload_" + uid, String.valueOf(System.currentTimeMillis()));
	}
}
