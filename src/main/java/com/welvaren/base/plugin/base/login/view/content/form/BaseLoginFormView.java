package com.welvaren.base.plugin.base.login.view.content.form;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.data.model.AccountInfo;
import com.welvaren.base.plugin.base.login.ui.action.LoginActions;
import com.welvaren.base.plugin.base.utils.DensityUtils;
import com.welvaren.net.SsjjHaiWaiParams;

import java.util.List;

/**
 * Base of the member form. The subclass builds its views in buildLayout, which getView runs once
 * after construction (so the subclass's own fields are set by then). Form mode 0 is login, 1 is
 * register or bind; submitting hands the form's values to loginListener.
 */
public abstract class BaseLoginFormView {
	protected final Context mContext;
	protected final RelativeLayout rootLayout;
	protected LoginActions.OnActionListener loginListener;
	protected List<AccountInfo> savedAccounts;
	/** True while the password field shows the mask of a saved account's password. */
	protected boolean passwordPrefilled = false;
	private int formMode = 0;
	private boolean built = false;

	public BaseLoginFormView(Context context) {
		this.mContext = context;
		rootLayout = new RelativeLayout(context);
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public abstract void buildLayout(Context context);

	protected abstract void showLoginForm();

	protected abstract void showRegisterForm();

	protected abstract void showBindForm();

	protected abstract void onViewHidden();

	public abstract void onViewReset();

	/** The form's root view, built on the first call. */
	public View getView() {
		if (!built) {
			built = true;
			buildLayout(mContext);
		}
		return rootLayout;
	}

	public void setLoginListener(LoginActions.OnActionListener listener) {
		this.loginListener = listener;
	}

	public int getFormMode() {
		return formMode;
	}

	public void showLoginPage() {
		formMode = 0;
		showLoginForm();
	}

	public void showRegisterPage() {
		formMode = 1;
		showRegisterForm();
	}

	public void showBindPage() {
		formMode = 1;
		showBindForm();
	}

	/**
	 * While the mask of a saved account is shown, the saved password of that account is sent in
	 * its place. The two extra values are sent only when given.
	 */
	protected void submitLogin(String account, String password, String extra, String extraValue) {
		if (passwordPrefilled) {
			loadSavedAccounts();
			for (AccountInfo info : savedAccounts) {
				if (info.userName.equals(account)) {
					password = info.password;
					break;
				}
			}
		}
		SsjjHaiWaiParams params = new SsjjHaiWaiParams();
		params.add("account", account);
		params.add("password", password);
		if (extra != null && extra.length() > 0) {
			params.add(extra, extraValue);
		}
		if (loginListener != null) {
			loginListener.onClick(LoginActions.memberPage(), LoginActions.submitLogin(), false, params);
		}
	}

	protected void submitAccount(String account, String password) {
		SsjjHaiWaiParams params = new SsjjHaiWaiParams();
		params.add("account", account);
		params.add("password", password);
		if (loginListener != null) {
			loginListener.onClick(LoginActions.memberPage(), LoginActions.submitAccount(), false, params);
		}
	}

	protected void loginWithFacebook() {
		loginWith("facebook");
	}

	protected void loginWithGoogle() {
		loginWith("google");
	}

	protected void loginWithApple() {
		loginWith("apple");
	}

	protected void loginWithVk() {
		loginWith("vk");
	}

	protected void loginWithHuawei() {
		loginWith("huawei");
	}

	private void loginWith(String channel) {
		if (loginListener != null) {
			SsjjHaiWaiParams params = new SsjjHaiWaiParams();
			params.add("channel", channel);
			loginListener.onClick(LoginActions.memberPage(), LoginActions.thirdPartyLogin(), false, params);
		}
	}

	/** Reloads the saved accounts, newest first. */
	protected void loadSavedAccounts() {
		savedAccounts = BaseLoginAdapterImpl.getSavedAccounts(mContext);
	}

	/** A long press refreshes the saved-account list. */
	protected void handleLongPress() {
		loadSavedAccounts();
	}

	protected void hideSoftInput(EditText editText) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/** The activity behind mContext, for dialogs; mContext itself when there is none. */
	protected Context getActivityContext() {
		Context c = mContext;
		while (c instanceof ContextWrapper && !(c instanceof Activity)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return c instanceof Activity ? c : mContext;
	}

	protected int dpToPx(int dp) {
		return DensityUtils.dip2px(mContext, dp);
	}
}
