package com.welvaren.base.plugin.base.login;

/**
 * The adapter, as reached from TempLoginTipHolder.
 */
class TempLoginHolder {
	BaseLoginAdapterImpl adapter;
}
