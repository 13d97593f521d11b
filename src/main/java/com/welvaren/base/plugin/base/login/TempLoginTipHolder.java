package com.welvaren.base.plugin.base.login;

/**
 * What TempLoginCancelCallback reads: the holder that leads to the adapter.
 */
class TempLoginTipHolder {
	TempLoginHolder tempLogin;
}
