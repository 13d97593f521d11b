package com.welvaren.base.plugin.base.init.config;

/**
 * SDK switches read from the local config.
 */
public class SdkConfig {

    private static final SdkConfig INSTANCE = new SdkConfig();

    boolean defaultAgreed = true;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the agreement box on the login page starts ticked ("defaultAgreed").
     */
    public boolean isDefaultAgreed() {
        return defaultAgreed;
    }
}
