package com.welvaren.base.plugin.base.login;

import com.welvaren.net.SsjjHaiWaiListener;

/**
 * What AccountCancelCallback reads: the adapter and the listener that gets the cancellation result.
 */
class AccountCancelHolder {
	BaseLoginAdapterImpl adapter;
	SsjjHaiWaiListener listener;
}
