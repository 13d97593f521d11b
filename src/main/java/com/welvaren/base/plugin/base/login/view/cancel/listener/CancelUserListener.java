package com.welvaren.base.plugin.base.login.view.cancel.listener;

/**
 * Callbacks raised by the cancel view's close icon, Cancel button and Confirm step.
 */
public interface CancelUserListener {
    void onClose();

    void onConfirm();
}
