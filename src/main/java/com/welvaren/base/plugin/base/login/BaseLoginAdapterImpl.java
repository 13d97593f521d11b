package com.welvaren.base.plugin.base.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.welvaren.base.plugin.base.BasePlugin2;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetConfig;
import com.welvaren.base.plugin.base.init.resource.DrawableLoader;
import com.welvaren.base.plugin.base.init.resource.TextLocalizer;
import com.welvaren.base.plugin.base.login.data.model.AccountInfo;
import com.welvaren.base.plugin.base.login.email.EmailVerifyCallbacks;
import com.welvaren.base.plugin.base.login.ui.action.LoginActions;
import com.welvaren.base.plugin.base.login.ui.LoginInputView;
import com.welvaren.base.plugin.base.login.view.cancel.listener.CancelUserListener;
import com.welvaren.base.plugin.base.login.view.cancel.listener.CancelUserVerifyListener;
import com.welvaren.base.plugin.base.login.view.cancel.ui.DefaultCancelUserVerifyView;
import com.welvaren.base.plugin.base.login.view.cancel.ui.DefaultCancelUserView;
import com.welvaren.base.plugin.base.update.PluginUpdater;
import com.welvaren.base.plugin.base.utils.LoginWebDialog;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenLogoutListener;
import com.welvaren.net.storage.PrefsHelper;
import com.welvaren.plugin.base.login.account.switcher.AccountSwitchView;
import com.welvaren.plugin.base.login.member.view.MemberLoginView;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.client.bean.ReportParams;
import com.welvaren.utils.network.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The login plug-in: shows the login views in one dialog and runs each account job against the
 * server. The current account and the saved member accounts (JSON) are kept in the prefs store.
 */
public class BaseLoginAdapterImpl extends BaseLoginAdapter implements LoginActions.OnActionListener {
	private static final String TAG = "BaseLoginAdapterImpl";
	private static final String PREFS = "welvaren_login";
	private static final String KEY_ACCOUNTS = "saved_accounts";
	private static final String KEY_CURRENT = "current_account";
	private static final String KEY_DEVICE = "device_id";
	static final int TYPE_MEMBER = 1;
	static final int TYPE_GUEST = 2;
	static final int TYPE_THIRD = 3;

	private static BaseLoginAdapterImpl sInstance;
	/** The name last typed into the member form. */
	public static String sCurrentUserName;

	Context mContext;
	/** True while a login runs without a screen (continue from the welcome back view). */
	boolean mIsSilentLogin = false;
	private WelvarenDialogListener mLoginListener;
	private AccountInfo mUserInfo;
	private Dialog mDialog;
	private FrameLayout mHost;
	private MemberLoginView mMemberView;
	private AccountSwitchView mSwitchView;
	private TempUserLoginListener mTempListener;
	/** Set while the member form binds the guest account instead of registering. */
	private boolean mBinding = false;
	private SsjjHaiWaiListener mBindListener;

	public static synchronized BaseLoginAdapterImpl getInstance() {
		if (sInstance == null) {
			sInstance = new BaseLoginAdapterImpl();
		}
		return sInstance;
	}

	/** The current account; an empty one when nobody is logged in. */
	public AccountInfo getUserInfo() {
		return mUserInfo != null ? mUserInfo : new AccountInfo();
	}

	@Override
	protected void init(Context context) {
		if (context != null) {
			if (context instanceof Activity && context != mContext) {
				// A dialog of an earlier activity went with that activity's window.
				mDialog = null;
				closeDialog();
			}
			mContext = context;
			DrawableLoader.init(context);
		}
		// Every change of the current account is written to the prefs store, so it is read back here.
		mUserInfo = null;
		String json = PrefsHelper.getValue(mContext, PREFS, KEY_CURRENT, "");
		if (!Ut.isStringEmpty(json)) {
			try {
				mUserInfo = AccountInfo.fromJson(new JSONObject(json));
			} catch (JSONException e) {
				Ut.logBaseE(TAG, "bad current account: " + e.getMessage());
			}
		}
	}

	@Override
	protected void priDoLogin(Context context, WelvarenDialogListener listener) {
		mLoginListener = listener;
	}

	/** A saved current account gets the welcome back view, otherwise the member login. */
	@Override
	protected void doLogin(Context context) {
		closeDialog();
		if (mUserInfo != null && !Ut.isStringEmpty(mUserInfo.uid)) {
			showSwitchView();
		} else {
			showMemberPage();
		}
	}

	@Override
	protected void priDoSwitchUser(Context context, WelvarenDialogListener listener) {
		mLoginListener = listener;
	}

	@Override
	protected void doSwitchUser(Context context) {
		closeDialog();
		showMemberPage().onViewReset();
	}

	@Override
	public void logout(Activity activity, WelvarenLogoutListener listener) {
		init(activity);
		closeDialog();
		clearCurrent();
		if (listener != null) {
			listener.onLogout();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Third-party logins run in LoginWebDialog, so no activity result belongs to this plug-in.
		Ut.logBaseI(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	// ---- the views' clicks ----

	@Override
	public void onClick(int page, int action, boolean flag, SsjjHaiWaiParams params) {
		if (action == LoginActions.submitLogin()) {
			memberLogin(params.getStringParam("account"), params.getStringParam("password"));
		} else if (action == LoginActions.submitAccount()) {
			if (mBinding) {
				bindGuest(params.getStringParam("account"), params.getStringParam("password"));
			} else {
				register(params.getStringParam("account"), params.getStringParam("password"));
			}
		} else if (action == LoginActions.thirdPartyLogin()) {
			webLogin(params.getStringParam("channel"), "login");
		} else if (action == LoginActions.tryLogin()) {
			guestLogin(false);
		} else if (action == LoginActions.tryRegister()) {
			showMemberPage().showRegisterPage();
		} else if (action == LoginActions.userAgreement()) {
			new LoginWebDialog(mContext, WelvarenLocalConfig.sUserAgreementUrl, null).show(TextLocalizer.localize("用戶協議"));
		} else if (action == LoginActions.privacyPolicy()) {
			new LoginWebDialog(mContext, WelvarenLocalConfig.sUserPrivacyUrl, null).show(TextLocalizer.localize("隱私協議"));
		} else if (action == LoginActions.deleteUser()) {
			deleteSavedAccount(mContext, ((AccountInfo) params.getObj("deleteUser")).userName);
		} else if (action == LoginActions.switchAccount()) {
			switchToMemberLogin();
		} else if (action == LoginActions.continueGame()) {
			continueLogin();
		} else if (action == LoginActions.bindAccount()) {
			mBinding = true;
			mBindListener = null;
			showMemberPage().showBindPage();
		} else if (action == LoginActions.bindFacebook()) {
			webLogin("facebook", "bind");
		} else if (action == LoginActions.bindGoogle()) {
			webLogin("google", "bind");
		} else if (action == LoginActions.bindApple()) {
			webLogin("apple", "bind");
		} else if (action == LoginActions.bindVk()) {
			webLogin("vk", "bind");
		} else if (action == LoginActions.bindHuawei()) {
			webLogin("huawei", "bind");
		}
		// loginTab and registerTab need nothing here: the form has switched itself.
	}

	// ---- member login and register ----

	private void memberLogin(String account, String password) {
		Map<String, String> p = commonParams();
		p.put("account", account);
		p.put("password", password);
		HttpRequest.postJson(NetConfig.url("/api/user/login"), p, new LoginCallback(TYPE_MEMBER, password));
	}

	private void register(String account, String password) {
		Map<String, String> p = commonParams();
		p.put("account", account);
		p.put("password", password);
		HttpRequest.postJson(NetConfig.url("/api/user/register"), p, new LoginCallback(TYPE_MEMBER, password));
	}

	/** Login with the uid and token the server gave at the last login. */
	private void tokenLogin(AccountInfo info) {
		Map<String, String> p = commonParams();
		p.put("uid", info.uid);
		p.put("token", info.token);
		HttpRequest.postJson(NetConfig.url("/api/user/token_login"), p, new LoginCallback(TYPE_THIRD, info.password));
	}

	/** Ends a login request: the user on success, a toast and the member login otherwise. */
	private class LoginCallback implements HttpRequest.HttpResponseCallback<JSONObject> {
		final int type;
		final String password;

		LoginCallback(int type, String password) {
			this.type = type;
			this.password = password;
		}

		@Override
		public void onSuccess(JSONObject result) {
			parseLoginResult(type, result, password);
		}

		@Override
		public void onFailed(String resultMsg, JSONObject joPayload) {
			onLoginFail(resultMsg);
		}

		@Override
		public void onException(Exception e) {
			onLoginFail(TextLocalizer.localize("網絡異常，請稍後再試"));
		}
	}

	private void onLoginFail(String msg) {
		Ut.logBaseE(TAG, "login failed: " + msg);
		mIsSilentLogin = false;
		Ut.toastCenterRoundRectMsg(mContext, msg);
		showMemberPage();
	}

	/**
	 * Reads the user from the server's login data (uid, account, userName, token, loginType). The
	 * password is kept with member accounts so a saved account can log in again.
	 */
	void parseLoginResult(int type, JSONObject result, String password) {
		AccountInfo info = new AccountInfo();
		info.uid = result.optString("uid");
		info.account = result.optString("account");
		info.userName = result.optString("userName", info.account);
		info.token = result.optString("token");
		info.loginType = result.optString("loginType", type == TYPE_GUEST ? "guest" : "member");
		info.password = password == null ? "" : password;
		if (Ut.isStringEmpty(info.uid) || Ut.isStringEmpty(info.token)) {
			if (type == TYPE_GUEST) {
				onTempLoginFail(TextLocalizer.localize("遊客登入失敗"), "-1");
			} else {
				onLoginFail(TextLocalizer.localize("登錄失敗"));
			}
			return;
		}
		onLoginSuccess(info);
	}

	/**
	 * The account becomes the current one (and a saved one, for members with a password), the
	 * dialog closes, the game's listener gets the user and the plug-in update starts.
	 */
	private void onLoginSuccess(AccountInfo info) {
		mIsSilentLogin = false;
		mBinding = false;
		setCurrent(info);
		closeDialog();
		SsjjHaiWaiParams params = userParams(info);
		if (mLoginListener != null) {
			mLoginListener.onCallback(WelvarenDialogListener.CODE_SUCCESS, TextLocalizer.localize("登錄成功"), params);
		}
		Bundle bundle = new Bundle();
		bundle.putString("common", "uid=" + encode(info.uid) + "&token=" + encode(info.token)
				+ "&lang=" + encode(BasePlugin2.getCurrentLanguage()));
		PluginUpdater.startPluginUpdate(mContext, bundle);
	}

	private SsjjHaiWaiParams userParams(AccountInfo info) {
		SsjjHaiWaiParams params = new SsjjHaiWaiParams();
		params.add("uid", info.uid);
		params.add("userName", info.userName);
		params.add("token", info.token);
		params.add("loginType", info.loginType);
		return params;
	}

	// ---- guest login ----

	/** Fetches the app info, then TempUserLoginListener runs tempUserLogin. */
	private void guestLogin(boolean silent) {
		mIsSilentLogin = silent;
		mTempListener = new TempUserLoginListener(this, mContext);
		mTempListener.params = new ReportParams.Builder().url(NetConfig.url("/api/guest/login")).build();
		AppInfo.getInstance().request(mTempListener);
	}

	void tempUserLogin(Context context) {
		if (mTempListener == null) {
			mTempListener = new TempUserLoginListener(this, context);
		}
		Map<String, String> p = commonParams();
		p.put("device_id", getDeviceId(context));
		TempUserLoginCallback callback = new TempUserLoginCallback();
		callback.listener = mTempListener;
		HttpRequest.postJson(NetConfig.url("/api/guest/login"), p, callback);
	}

	void onTempLoginFail(String msg, String code) {
		onTempLoginFail(msg, code, true);
	}

	/**
	 * The guest login failed: the message is toasted if asked, the member login is shown so
	 * another way can be taken, and the game's listener gets the failure with the code.
	 */
	void onTempLoginFail(String msg, String code, boolean showToast) {
		Ut.logBaseE(TAG, "guest login failed, code = " + code + ", msg = " + msg);
		mIsSilentLogin = false;
		if (showToast && !Ut.isStringEmpty(msg)) {
			Ut.toastCenterRoundRectMsg(mContext, msg);
		}
		showMemberPage();
		if (mLoginListener != null) {
			SsjjHaiWaiParams params = new SsjjHaiWaiParams();
			params.add("code", code);
			mLoginListener.onCallback(WelvarenDialogListener.CODE_FAIL, msg, params);
		}
	}

	/** The system's device id, or an id made once and kept in the prefs store. */
	static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (Ut.isStringEmpty(id)) {
			id = PrefsHelper.getValue(context, PREFS, KEY_DEVICE, "");
			if (Ut.isStringEmpty(id)) {
				id = UUID.randomUUID().toString();
				PrefsHelper.putValue(context, PREFS, KEY_DEVICE, id);
			}
		}
		return id;
	}

	// ---- welcome back ----

	private void showSwitchView() {
		ensureDialog();
		mSwitchView = new AccountSwitchView(mContext);
		mSwitchView.setListener(this);
		showPage(mSwitchView.getView(), true);
	}

	/** Shows the member login over the welcome back view; FocusNextOne hides that and focuses the account row. */
	private void switchToMemberLogin() {
		View current = mSwitchView != null ? mSwitchView.getView() : null;
		MemberLoginView member = showMemberPage(false);
		FocusNextHolder focus = new FocusNextHolder();
		focus.adapter = this;
		focus.viewCur = current != null ? current : member.getView();
		focus.viewNext = member.accountField.layout;
		FocusNextOne task = new FocusNextOne();
		task.outer = focus;
		if (current == null) {
			requestFocus(member.accountField);
			return;
		}
		new Handler(Looper.getMainLooper()).post(task);
	}

	void requestFocus(LoginInputView row) {
		if (row == null) {
			return;
		}
		row.inputView.requestFocus();
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(row.inputView, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** Logs the current account in again without a screen: guests by device, others by token. */
	private void continueLogin() {
		AccountInfo current = mUserInfo;
		closeDialog();
		if (current == null) {
			showMemberPage();
		} else if ("guest".equals(current.loginType)) {
			guestLogin(true);
		} else {
			mIsSilentLogin = true;
			tokenLogin(current);
		}
	}

	// ---- third-party login and binding through the web page ----

	/** Asks the server for the channel's page ("login", or "bind" to the current account) and shows it. */
	private void webLogin(String channel, String mode) {
		Map<String, String> p = commonParams();
		p.put("channel", channel);
		p.put("mode", mode);
		if ("bind".equals(mode) && mUserInfo != null) {
			p.put("uid", mUserInfo.uid);
			p.put("token", mUserInfo.token);
		}
		HttpRequest.post(NetConfig.url("/api/oauth/url"), p, new WebPageCallback(channel));
	}

	/** Twitter login: the page comes through TwitterLoginCallback. */
	public void twitterLogin(Context context, WelvarenDialogListener listener) {
		init(context);
		mLoginListener = listener;
		Map<String, String> p = commonParams();
		p.put("channel", "twitter");
		p.put("mode", "login");
		TwitterLoginHolder holder = new TwitterLoginHolder();
		holder.adapter = this;
		TwitterLoginCallback callback = new TwitterLoginCallback();
		callback.outer = holder;
		HttpRequest.post(NetConfig.url("/api/oauth/url"), p, callback);
	}

	private class WebPageCallback implements HttpRequest.HttpResponseCallback<String> {
		final String channel;

		WebPageCallback(String channel) {
			this.channel = channel;
		}

		@Override
		public void onSuccess(String result) {
			if (Ut.isStringEmpty(result)) {
				Ut.toastCenterRoundRectMsg(mContext, TextLocalizer.localize("登錄失敗"));
				return;
			}
			new LoginWebDialog(mContext, result, new TwitterLoginWelvarenDialogListenImpl()).show(channel);
		}

		@Override
		public void onFailed(String resultMsg, JSONObject joPayload) {
			Ut.toastCenterRoundRectMsg(mContext, resultMsg);
		}

		@Override
		public void onException(Exception e) {
			Ut.toastCenterRoundRectMsg(mContext, TextLocalizer.localize("網絡異常，請稍後再試"));
		}
	}

	/**
	 * Gets the query of the web login page's result address (see LoginWebDialog): on success its
	 * uid, account, userName, token and loginType log that user in; a failure shows the page's
	 * error. Closing the page changes nothing.
	 */
	class TwitterLoginWelvarenDialogListenImpl implements WelvarenDialogListener {
		@Override
		public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
			if (code == CODE_CANCEL) {
				return;
			}
			String uid = params == null ? null : params.getStringParam("uid");
			if (code == CODE_SUCCESS && !Ut.isStringEmpty(uid)) {
				AccountInfo info = new AccountInfo();
				info.uid = uid;
				info.account = nonNull(params.getStringParam("account"));
				info.userName = nonNull(params.getStringParam("userName"));
				info.token = nonNull(params.getStringParam("token"));
				info.loginType = nonNull(params.getStringParam("loginType"));
				onLoginSuccess(info);
			} else {
				Ut.toastCenterRoundRectMsg(mContext, Ut.isStringEmpty(msg) ? TextLocalizer.localize("登錄失敗") : msg);
			}
		}
	}

	// ---- bind the guest account ----

	@Override
	public void bindTmpAccount(Context context, SsjjHaiWaiListener listener) {
		init(context);
		if (mUserInfo == null || !"guest".equals(mUserInfo.loginType)) {
			if (listener != null) {
				listener.onCallback(1, TextLocalizer.localize("當前帳號不是遊客帳號"), new SsjjHaiWaiParams());
			}
			return;
		}
		closeDialog();
		mBinding = true;
		mBindListener = listener;
		showMemberPage().showBindPage();
		// The bind form can be left with the back key.
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(d -> {
			closeDialog();
			if (listener != null) {
				listener.onCallback(2, TextLocalizer.localize("取消綁定"), new SsjjHaiWaiParams());
			}
		});
	}

	private void bindGuest(String account, final String password) {
		Map<String, String> p = commonParams();
		p.put("uid", getUserInfo().uid);
		p.put("token", getUserInfo().token);
		p.put("account", account);
		p.put("password", password);
		HttpRequest.postJson(NetConfig.url("/api/guest/bind"), p, new BindCallback(password));
	}

	/**
	 * The guest bound: the member becomes the current account and the bind listener gets 0 (with
	 * no listener, as from the welcome back view, the member is logged in). A refusal is toasted
	 * and reaches the listener as 1; the form stays for another try.
	 */
	private class BindCallback implements HttpRequest.HttpResponseCallback<JSONObject> {
		final String password;

		BindCallback(String password) {
			this.password = password;
		}

		@Override
		public void onSuccess(JSONObject result) {
			SsjjHaiWaiListener listener = mBindListener;
			mBindListener = null;
			if (listener == null) {
				parseLoginResult(TYPE_MEMBER, result, password);
				return;
			}
			mBinding = false;
			AccountInfo info = AccountInfo.fromJson(result);
			info.loginType = "member";
			info.password = password;
			setCurrent(info);
			closeDialog();
			listener.onCallback(0, TextLocalizer.localize("綁定成功！"), userParams(info));
		}

		@Override
		public void onFailed(String resultMsg, JSONObject joPayload) {
			failed(resultMsg);
		}

		@Override
		public void onException(Exception e) {
			failed(TextLocalizer.localize("綁定失敗！"));
		}

		private void failed(String msg) {
			Ut.toastCenterRoundRectMsg(mContext, msg);
			if (mBindListener != null) {
				mBindListener.onCallback(1, msg, new SsjjHaiWaiParams());
			}
		}
	}

	// ---- cancel the account ----

	/**
	 * DefaultCancelUserView, then DefaultCancelUserVerifyView; the password goes to the server and
	 * AccountCancelCallback reports. On success the account is removed from this device too.
	 */
	@Override
	public void cancelUser(Context context, final SsjjHaiWaiListener listener) {
		init(context);
		if (mUserInfo == null) {
			if (listener != null) {
				listener.onCallback(1, TextLocalizer.localize("請先登錄"), new SsjjHaiWaiParams());
			}
			return;
		}
		if (!AppInfo.getInstance().loaded) {
			// The agreement link of the cancel view takes its address from the app info.
			AppInfo.getInstance().request(msg -> Ut.logBaseI(TAG, "app info for cancel: " + msg));
		}
		final AccountInfo account = mUserInfo;
		AccountCancelHolder holder = new AccountCancelHolder();
		holder.adapter = this;
		holder.listener = (code, msg, params) -> {
			if (code == 0) {
				deleteSavedAccount(mContext, account.userName);
				clearCurrent();
				closeDialog();
			} else {
				Ut.toastCenterRoundRectMsg(mContext, msg);
			}
			if (listener != null) {
				listener.onCallback(code, msg, params);
			}
		};
		closeDialog();
		ensureDialog();
		DefaultCancelUserView view = new DefaultCancelUserView(mContext);
		view.setCancelUserListener(new CancelSteps(holder));
		showPage(view, true);
	}

	private class CancelSteps implements CancelUserListener, CancelUserVerifyListener {
		final AccountCancelHolder holder;

		CancelSteps(AccountCancelHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClose() {
			closeDialog();
		}

		@Override
		public void onConfirm() {
			DefaultCancelUserVerifyView verifyView = new DefaultCancelUserVerifyView(mContext);
			verifyView.setCancelUserVerifyListener(this);
			showPage(verifyView, true);
		}

		@Override
		public void onVerify(SsjjHaiWaiParams params) {
			Map<String, String> p = commonParams();
			p.put("uid", getUserInfo().uid);
			p.put("token", getUserInfo().token);
			p.put("password", params.getStringParam("password"));
			AccountCancelCallback callback = new AccountCancelCallback();
			callback.outer = holder;
			HttpRequest.post(NetConfig.url("/api/user/cancel"), p, callback);
		}
	}

	// ---- email ----

	/** Binds the current account's name (its email) as the account's email. */
	@Override
	public void uploadEmail(Context context, SsjjHaiWaiListener listener) {
		init(context);
		EmailBindHolder holder = new EmailBindHolder();
		holder.context = mContext;
		holder.listener = listener;
		EmailBindCallback callback = new EmailBindCallback();
		callback.outer = holder;
		Map<String, String> p = commonParams();
		p.put("uid", getUserInfo().uid);
		p.put("token", getUserInfo().token);
		p.put("email", getUserInfo().account);
		HttpRequest.post(NetConfig.url("/api/email/bind"), p, callback);
	}

	/**
	 * Sends the verify mail request. False, and nothing sent, for an empty or malformed address;
	 * otherwise the server's answer reaches one of the callbacks.
	 */
	@Override
	public boolean sendEmailVerify(Context context, String email, String account, String type, String lang,
			String extra, EmailVerifyCallbacks.EmailVerifyCallback callback,
			EmailVerifyCallbacks.EmailVerifyErrorCallback errorCallback) {
		init(context);
		if (Ut.isStringEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
			return false;
		}
		Map<String, String> p = commonParams();
		p.put("email", email.trim());
		p.put("account", nonNull(account));
		p.put("type", nonNull(type));
		p.put("lang", Ut.isStringEmpty(lang) ? BasePlugin2.getCurrentLanguage() : lang);
		p.put("extra", nonNull(extra));
		HttpRequest.post(NetConfig.url("/api/email/verify"), p, new EmailVerifyRequest(callback, errorCallback));
		return true;
	}

	private static class EmailVerifyRequest implements HttpRequest.HttpResponseCallback<String> {
		final EmailVerifyCallbacks.EmailVerifyCallback callback;
		final EmailVerifyCallbacks.EmailVerifyErrorCallback errorCallback;

		EmailVerifyRequest(EmailVerifyCallbacks.EmailVerifyCallback callback,
				EmailVerifyCallbacks.EmailVerifyErrorCallback errorCallback) {
			this.callback = callback;
			this.errorCallback = errorCallback;
		}

		@Override
		public void onSuccess(String result) {
			if (callback != null) {
				callback.onVerifySent(result);
			}
		}

		@Override
		public void onFailed(String resultMsg, JSONObject joPayload) {
			if (errorCallback != null) {
				errorCallback.onVerifyError(HttpRequest.getResultCode(joPayload), resultMsg);
			}
		}

		@Override
		public void onException(Exception e) {
			if (errorCallback != null) {
				errorCallback.onVerifyError("-1", e.getMessage());
			}
		}
	}

	// ---- change password ----

	/**
	 * Changes the current account's password on the server; PasswordChangeOne reports 0 or 1. On
	 * success the saved password follows.
	 */
	public void changePassword(Context context, String oldPassword, final String newPassword,
			final SsjjHaiWaiListener listener) {
		init(context);
		final AccountInfo account = getUserInfo();
		PasswordChangeHolder holder = new PasswordChangeHolder();
		holder.listener = (code, msg, params) -> {
			if (code == 0 && mUserInfo != null) {
				mUserInfo.password = newPassword;
				setCurrent(mUserInfo);
			}
			if (listener != null) {
				listener.onCallback(code, msg, params);
			}
		};
		PasswordChangeOne callback = new PasswordChangeOne();
		callback.outer = holder;
		Map<String, String> p = commonParams();
		p.put("uid", account.uid);
		p.put("token", account.token);
		p.put("old_password", nonNull(oldPassword));
		p.put("new_password", nonNull(newPassword));
		HttpRequest.post(NetConfig.url("/api/user/password"), p, callback);
	}

	// ---- the dialog ----

	private void ensureDialog() {
		if (mDialog != null) {
			return;
		}
		mHost = new FrameLayout(mContext);
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setCancelable(false);
		mDialog.setContentView(mHost, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		Window window = mDialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		mDialog.show();
	}

	private void closeDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
		mHost = null;
		mMemberView = null;
		mSwitchView = null;
		mBinding = false;
		mBindListener = null;
	}

	private MemberLoginView showMemberPage() {
		return showMemberPage(true);
	}

	/** Shows the member login (built once per dialog), hiding the other pages when asked. */
	private MemberLoginView showMemberPage(boolean hideOthers) {
		ensureDialog();
		if (mMemberView == null) {
			mMemberView = new MemberLoginView(mContext);
			mMemberView.setLoginListener(this);
		}
		showPage(mMemberView.getView(), hideOthers);
		return mMemberView;
	}

	/** Adds the page to the dialog, centred at its own size, and makes it visible. */
	private void showPage(View page, boolean hideOthers) {
		ensureDialog();
		if (hideOthers) {
			for (int i = 0; i < mHost.getChildCount(); i++) {
				if (mHost.getChildAt(i) != page) {
					mHost.getChildAt(i).setVisibility(View.GONE);
				}
			}
		}
		if (page.getParent() != mHost) {
			ViewGroup.LayoutParams lp = page.getLayoutParams();
			mHost.addView(page, new FrameLayout.LayoutParams(lp != null ? lp.width : ViewGroup.LayoutParams.WRAP_CONTENT,
					lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		page.setVisibility(View.VISIBLE);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	// ---- accounts kept on the device ----

	private void setCurrent(AccountInfo info) {
		mUserInfo = info;
		sCurrentUserName = info.userName;
		PrefsHelper.putValue(mContext, PREFS, KEY_CURRENT, info.toJson().toString());
		if ("member".equals(info.loginType) && !Ut.isStringEmpty(info.password)) {
			List<AccountInfo> accounts = getSavedAccounts(mContext);
			for (int i = accounts.size() - 1; i >= 0; i--) {
				if (accounts.get(i).userName.equals(info.userName)) {
					accounts.remove(i);
				}
			}
			accounts.add(0, info);
			saveAccounts(mContext, accounts);
		}
	}

	private void clearCurrent() {
		mUserInfo = null;
		sCurrentUserName = null;
		PrefsHelper.putValue(mContext, PREFS, KEY_CURRENT, "");
	}

	/** The saved member accounts, newest first. */
	public static List<AccountInfo> getSavedAccounts(Context context) {
		List<AccountInfo> accounts = new ArrayList<AccountInfo>();
		String json = PrefsHelper.getValue(context, PREFS, KEY_ACCOUNTS, "[]");
		try {
			JSONArray array = new JSONArray(Ut.isStringEmpty(json) ? "[]" : json);
			for (int i = 0; i < array.length(); i++) {
				accounts.add(AccountInfo.fromJson(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			Ut.logBaseE(TAG, "bad saved accounts: " + e.getMessage());
		}
		return accounts;
	}

	private static void saveAccounts(Context context, List<AccountInfo> accounts) {
		JSONArray array = new JSONArray();
		for (AccountInfo info : accounts) {
			array.put(info.toJson());
		}
		PrefsHelper.putValue(context, PREFS, KEY_ACCOUNTS, array.toString());
	}

	private static void deleteSavedAccount(Context context, String userName) {
		List<AccountInfo> accounts = getSavedAccounts(context);
		for (int i = accounts.size() - 1; i >= 0; i--) {
			if (accounts.get(i).userName.equals(userName)) {
				accounts.remove(i);
			}
		}
		saveAccounts(context, accounts);
	}

	// ---- helpers ----

	private Map<String, String> commonParams() {
		Map<String, String> p = new HashMap<String, String>();
		p.put("lang", BasePlugin2.getCurrentLanguage());
		return p;
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(nonNull(s), "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return "";
		}
	}
}
