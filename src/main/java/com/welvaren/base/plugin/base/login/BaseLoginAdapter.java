/*
 * Defines what a login plugin must provide: setup, login, user switching, logout, activity
 * results, temporary-account binding, user cancellation, email upload and email verification.
 * login and switchUser fix the call order as template methods. init runs first, then the pri step
 * that gets the listener, then the do step that gets only the context.
 */
package com.welvaren.base.plugin.base.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.base.plugin.base.BasePlugin;
import com.welvaren.base.plugin.base.login.email.EmailVerifyCallbacks;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenLogoutListener;

public abstract class BaseLoginAdapter extends BasePlugin {
	public BaseLoginAdapter() {
	}

	protected abstract void init(Context context);

	protected abstract void doLogin(Context context);

	protected abstract void priDoLogin(Context context,
			WelvarenDialogListener listener);

	/**
	 * Because priDoLogin runs before doLogin, an implementation can keep the listener there and
	 * report through it later. init runs again on every login call.
	 */
	public void login(Context context,
			WelvarenDialogListener listener) {
		init(context);
		priDoLogin(context, listener);
		doLogin(context);
	}

	protected abstract void doSwitchUser(Context context);

	protected abstract void priDoSwitchUser(Context context,
			WelvarenDialogListener listener);

	public void switchUser(Context context,
			WelvarenDialogListener listener) {
		init(context);
		priDoSwitchUser(context, listener);
		doSwitchUser(context);
	}

	public abstract void logout(Activity activity,
			WelvarenLogoutListener listener);

	public abstract void onActivityResult(int requestCode, int resultCode,
			Intent data);

	public abstract void bindTmpAccount(Context context,
			SsjjHaiWaiListener listener);

	public abstract void cancelUser(Context context,
			SsjjHaiWaiListener listener);

	public abstract void uploadEmail(Context context,
			SsjjHaiWaiListener listener);

	/**
	 * Results reach the caller through the success or error callback. The meaning of the boolean
	 * return is left to each implementation.
	 */
	public abstract boolean sendEmailVerify(Context context,
			String email, String account, String type,
			String lang, String extra,
			EmailVerifyCallbacks.EmailVerifyCallback callback,
			EmailVerifyCallbacks.EmailVerifyErrorCallback errorCallback);
}
