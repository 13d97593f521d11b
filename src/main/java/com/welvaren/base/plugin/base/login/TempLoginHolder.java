package com.welvaren.base.plugin.base.login;

/**
 * The adapter, as reached from BaseLoginAdapterImpl$17$1.
 */
class BaseLoginAdapterImpl$17 {
	BaseLoginAdapterImpl this$0;
}
