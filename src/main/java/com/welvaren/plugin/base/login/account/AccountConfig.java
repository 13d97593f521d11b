package com.welvaren.plugin.base.login.account;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;

/**
 * The game's platform channel from the local config, and whether that platform has its own
 * account that a player can bind (the platform rows of the welcome-back panel).
 */
public class AccountConfig {

    private static final AccountConfig sInstance = new AccountConfig();

    public static AccountConfig getInstance() {
        return sInstance;
    }

    public String getChannel() {
        return WelvarenLocalConfig.sPlatformChannel == null ? "" : WelvarenLocalConfig.sPlatformChannel.trim();
    }

    public boolean isPlatformBindEnabled() {
        String channel = getChannel();
        return "4399".equals(channel) || "wattgames".equalsIgnoreCase(channel)
                || "joynetgames".equalsIgnoreCase(channel);
    }
}
