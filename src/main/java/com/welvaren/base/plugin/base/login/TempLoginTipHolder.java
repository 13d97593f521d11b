package com.welvaren.base.plugin.base.login;

/**
 * What TempLoginCancelCallback reads: the holder that leads to the adapter.
 */
class BaseLoginAdapterImpl$17$1 {
	BaseLoginAdapterImpl$17 this$1;
}
