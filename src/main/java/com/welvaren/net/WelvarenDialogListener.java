package com.welvaren.net;

/**
 * The game's listener for login and switch-user results.
 */
public interface WelvarenDialogListener {
    int CODE_SUCCESS = 0;
    int CODE_FAIL = 1;
    int CODE_CANCEL = 2;

    void onCallback(int code, String msg, SsjjHaiWaiParams params);
}
