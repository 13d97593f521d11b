package com.welvaren.base.plugin.base.login;

import android.view.View;

/**
 * What FocusNextOne, FocusNextTwo and FocusNextThree read: the adapter, the view to hide and the view whose tag is the input row to focus.
 */
class FocusNextHolder {
	BaseLoginAdapterImpl adapter;
	View viewCur;
	View viewNext;
}
