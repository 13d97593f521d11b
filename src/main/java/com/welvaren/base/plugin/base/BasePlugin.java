package com.welvaren.base.plugin.base;

/**
 * Base of the SDK's plug-in adapters (the login adapter is one).
 */
public abstract class BasePlugin {

    public BasePlugin() {
    }
}
