package com.welvaren.base.plugin.base.login;

import android.view.View;

import com.welvaren.base.plugin.base.login.ui.LoginInputView;

/**
 * Hides the current view, then focuses the LoginInputView in the next view's tag.
 */
class FocusNextThree extends Thread {
	
	BaseLoginAdapterImpl$29 outer;

	@Override
	public void run() {
		outer.val$viewCur.setVisibility(View.GONE);
		LoginInputView next = (LoginInputView) outer.val$viewNext.getTag();
		outer.this$0.requestFocus(next);
	}
}
