package com.welvaren.base.plugin.base.login;

import android.view.View;

import com.welvaren.base.plugin.base.login.ui.input.DefaultDismissListener;

/**
 * Hides the current view, then focuses the LoginInputView in the next view's tag.
 */
class FocusNextTwo extends Thread {
	
	BaseLoginAdapterImpl$28 outer;

	@Override
	public void run() {
		outer.val$viewCur.setVisibility(View.GONE);
		DefaultDismissListener next = (DefaultDismissListener) outer.val$viewNext.getTag();
		outer.this$0.requestFocus(next);
	}
}
