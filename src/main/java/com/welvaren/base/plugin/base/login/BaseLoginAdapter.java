package com.welvaren.base.plugin.base.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.base.plugin.base.BasePlugin;
import com.welvaren.base.plugin.base.login.email.EmailVerifyCallbacks;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenLogoutListener;

/**
 * Login plugin base; login and switchUser fix the call order and subclasses supply each step.
 */
public abstract class BaseLoginAdapter extends BasePlugin {
	public BaseLoginAdapter() {
	}

	protected abstract void init(Context paramContext);

	protected abstract void doLogin(Context paramContext);

	protected abstract void priDoLogin(Context paramContext,
			WelvarenDialogListener paramWelvarenDialogListener);

	/**
	 * Order matters: init first, then priDoLogin hands over the listener before doLogin starts, so
	 * results have somewhere to go.
	 */
	public void login(Context context,
			WelvarenDialogListener listener) {
		init(context);
		priDoLogin(context, listener);
		doLogin(context);
	}

	protected abstract void doSwitchUser(Context paramContext);

	protected abstract void priDoSwitchUser(Context paramContext,
			WelvarenDialogListener paramWelvarenDialogListener);

	/**
	 * Same order as login: init, register the listener, then start the switch.
	 */
	public void switchUser(Context context,
			WelvarenDialogListener listener) {
		init(context);
		priDoSwitchUser(context, listener);
		doSwitchUser(context);
	}

	public abstract void logout(Activity paramActivity,
			WelvarenLogoutListener paramWelvarenLogoutListener);

	public abstract void onActivityResult(int paramInt1, int paramInt2,
			Intent paramIntent);

	public abstract void bindTmpAccount(Context paramContext,
			SsjjHaiWaiListener paramSsjjHaiWaiListener);

	public abstract void cancelUser(Context paramContext,
			SsjjHaiWaiListener paramSsjjHaiWaiListener);

	public abstract void uploadEmail(Context paramContext,
			SsjjHaiWaiListener paramSsjjHaiWaiListener);

	public abstract boolean sendEmailVerify(Context paramContext,
			String paramString1, String paramString2, String paramString3,
			String paramString4, String paramString5,
			EmailVerifyCallbacks.EmailVerifyCallback paramEmailVerifyCallback,
			EmailVerifyCallbacks.EmailVerifyErrorCallback paramEmailVerifyErrorCallback);
}
