package com.welvaren.base.plugin.base.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvaren.utils.Ut;

/**
 * Hosts one activity proxy: creates the BaseProxy subclass named in the intent extra
 * EXTRA_PROXY_CLASS (its constructor takes the Activity) and forwards onCreate, onActivityResult and
 * onDestroy to it. Without a usable proxy class it finishes at once.
 */
public class ProxyActivity extends Activity {

    public static final String EXTRA_PROXY_CLASS = "proxy_class";

    private BaseProxy proxy;

    /** The intent that starts this activity hosting proxyClass. */
    public static Intent createIntent(Context context, Class<? extends BaseProxy> proxyClass) {
        Intent intent = new Intent(context, ProxyActivity.class);
        intent.putExtra(EXTRA_PROXY_CLASS, proxyClass.getName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String className = getIntent().getStringExtra(EXTRA_PROXY_CLASS);
        try {
            Class<?> proxyClass = Class.forName(className);
            proxy = (BaseProxy) proxyClass.getConstructor(Activity.class).newInstance(this);
        } catch (Exception e) {
            Ut.logBaseE("ProxyActivity", "cannot create proxy " + className + ": " + e);
            finish();
            return;
        }
        proxy.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (proxy != null) {
            proxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (proxy != null) {
            proxy.onDestroy();
        }
        super.onDestroy();
    }
}
