package com.welvaren.base.plugin.base.login;

import com.welvaren.net.SsjjHaiWaiListener;

/**
 * What PasswordChangeThree reads: the listener that gets the password change result (not null).
 */
class BaseLoginAdapterImpl$24 {
	SsjjHaiWaiListener val$listener;
}
