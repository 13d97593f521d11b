/*
 * Same callback shape as WelvarenDialogListener, without its code constants.
 */
package com.welvaren.net;

public interface SsjjHaiWaiListener {
    void onCallback(int code, String msg, SsjjHaiWaiParams params);
}
