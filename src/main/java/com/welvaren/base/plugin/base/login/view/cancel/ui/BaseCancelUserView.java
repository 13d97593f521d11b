/*
 * Base relative layout that holds a replaceable listener in a protected field for subclasses to
 * call. The field stays null until setCancelUserListener is invoked.
 */
package com.welvaren.base.plugin.base.login.view.cancel.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.login.view.cancel.listener.CancelUserListener;

public class BaseCancelUserView extends RelativeLayout {
    protected CancelUserListener listener;

    public BaseCancelUserView(Context context) {
        super(context);
    }

    public void setCancelUserListener(CancelUserListener listener) {
        this.listener = listener;
    }
}
