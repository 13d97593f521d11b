/*
 * Base class that holds the BroadcastReceiver it wraps and gives subclasses an onReceive hook that
 * does nothing by default.
 */
package com.welvaren.base.plugin.base.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class ReceiverProxy {
    private static final String TAG = ReceiverProxy.class.getSimpleName();
    private BroadcastReceiver receiver = null;

    public ReceiverProxy(BroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    public void onReceive(Context context, Intent intent) {

    }
}
