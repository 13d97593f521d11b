package com.welvaren.base.plugin.base.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of an activity proxy: a class that ProxyActivity creates by name and to which it forwards
 * its lifecycle and results. The base hooks do nothing; subclasses override the ones they need.
 */
public class BaseProxy {

    private final Activity proxyActivity;

    public BaseProxy(Activity activity) {
        this.proxyActivity = activity;
    }

    /** The activity hosting this proxy. */
    public Activity getProxyActivity() {
        return proxyActivity;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
