package com.welvaren.base.plugin.base.login;

/**
 * What TwitterLoginCallback reads: the adapter whose context and listener the login page uses.
 */
class TwitterLoginHolder {
	BaseLoginAdapterImpl adapter;
}
