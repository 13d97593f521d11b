package com.welvaren.base.plugin.base.login;

import com.welvaren.net.SsjjHaiWaiListener;

/**
 * What PasswordChangeTwo reads: the listener that gets the password change result (not null).
 */
class BaseLoginAdapterImpl$23 {
	SsjjHaiWaiListener val$listener;
}
