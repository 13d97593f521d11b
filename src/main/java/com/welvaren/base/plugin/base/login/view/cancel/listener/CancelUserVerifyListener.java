/*
 * Callbacks a view invokes when the user dismisses it or submits parameters for checking.
 */
package com.welvaren.base.plugin.base.login.view.cancel.listener;

import com.welvaren.net.SsjjHaiWaiParams;

public interface CancelUserVerifyListener {
    void onClose();

    void onVerify(SsjjHaiWaiParams params);
}
