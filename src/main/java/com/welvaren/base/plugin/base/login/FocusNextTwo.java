/*
 * Run as a thread body, it hides the current view and then moves focus to the LoginInputView
 * tagged on the next view.
 */
package com.welvaren.base.plugin.base.login;

import android.view.View;

import com.welvaren.base.plugin.base.login.ui.LoginInputView;

class FocusNextTwo extends Thread {
	
	FocusNextHolder outer;

	@Override
	public void run() {
		outer.viewCur.setVisibility(View.GONE);
		LoginInputView next = (LoginInputView) outer.viewNext.getTag();
		outer.adapter.requestFocus(next);
	}
}
