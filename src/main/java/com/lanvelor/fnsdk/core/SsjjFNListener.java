package com.lanvelor.fnsdk.core;

/**
 * Result callback of the lanvelor layer: code 0 is success, anything else a failure described
 * by msg.
 */
public interface SsjjFNListener {
    void onCallback(int code, String msg, SsjjFNParams params);
}
