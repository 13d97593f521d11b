/*
 * A login dialog callback reached through TempLoginTipHolder. Cancelling fails the temporary login
 * with a localized cancel message and code "-1", and continuing does nothing.
 */
package com.welvaren.base.plugin.base.login;

import com.welvaren.base.plugin.base.init.resource.TextLocalizer;
import com.welvaren.base.plugin.base.login.dialog.LoginUiDialogs;

class TempLoginCancelCallback implements LoginUiDialogs.LoginDialogCallback {
	
	TempLoginTipHolder outer;

	@Override
	public void onCancelLogin() {
		outer.tempLogin.adapter.onTempLoginFail(TextLocalizer.localize("登錄取消"), "-1");
	}

	@Override
	public void onContinueLogin() {
	}
}
