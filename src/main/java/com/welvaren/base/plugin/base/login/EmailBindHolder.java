package com.welvaren.base.plugin.base.login;

import android.content.Context;

import com.welvaren.net.SsjjHaiWaiListener;

/**
 * What EmailBindCallback reads: the context for the upload log and the caller's listener (may be null).
 */
class EmailBindHolder {
	Context context;
	SsjjHaiWaiListener listener;
}
