package com.welvaren.base.plugin.base.login;

/**
 * What TwitterLoginCallback reads: the adapter whose context and listener the login page uses.
 */
class BaseLoginAdapterImpl$11 {
	BaseLoginAdapterImpl this$0;
}
