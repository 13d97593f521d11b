package com.welvaren.base.plugin.base.login;

import com.welvaren.net.SsjjHaiWaiListener;

/**
 * What PasswordChangeOne reads: the listener that gets the password change result (not null).
 */
class BaseLoginAdapterImpl$22 {
	SsjjHaiWaiListener val$listener;
}
