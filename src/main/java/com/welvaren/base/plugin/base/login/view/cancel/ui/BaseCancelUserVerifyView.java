/*
 * Base layout that keeps a settable listener in a protected field so subclasses can report close
 * and submit events. The field stays null until a listener is set.
 */
package com.welvaren.base.plugin.base.login.view.cancel.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.login.view.cancel.listener.CancelUserVerifyListener;

public class BaseCancelUserVerifyView extends RelativeLayout {
    protected CancelUserVerifyListener verifyListener;

    public BaseCancelUserVerifyView(Context context) {
        super(context);
    }

    public void setCancelUserVerifyListener(CancelUserVerifyListener listener) {
        this.verifyListener = listener;
    }
}
