package com.welvaren.base.plugin.base.login;

import com.welvaren.net.SsjjHaiWaiListener;

/**
 * What PasswordChangeOne, PasswordChangeTwo and PasswordChangeThree read: the listener that gets the password change result (not null).
 */
class PasswordChangeHolder {
	SsjjHaiWaiListener listener;
}
