package com.welvaren.base.plugin.base.login;

import android.view.View;

/**
 * What FocusNextOne reads: the adapter, the view to hide and the view whose tag is the input row to focus.
 */
class BaseLoginAdapterImpl$27 {
	BaseLoginAdapterImpl this$0;
	View val$viewCur;
	View val$viewNext;
}
