package com.welvaren.base.plugin.base.channel;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;

/**
 * Which third-party login channels this game offers. A channel is enabled when the local config
 * lists it in sEnabledChannels (comma separated, case ignored). A channel is supported when it is
 * enabled or is the game's platform channel (sPlatformChannel), e.g. "huawei" on a Huawei build.
 */
public class ChannelManager {

    private static final ChannelManager sInstance = new ChannelManager();

    public static ChannelManager getInstance() {
        return sInstance;
    }

    public boolean isEnabled(String channel) {
        if (channel == null || WelvarenLocalConfig.sEnabledChannels == null) {
            return false;
        }
        for (String name : WelvarenLocalConfig.sEnabledChannels.split(",")) {
            if (name.trim().equalsIgnoreCase(channel.trim())) {
                return true;
            }
        }
        return false;
    }

    public boolean isSupported(String channel) {
        if (isEnabled(channel)) {
            return true;
        }
        String platform = WelvarenLocalConfig.sPlatformChannel;
        return channel != null && platform != null && platform.trim().length() > 0
                && platform.trim().equalsIgnoreCase(channel.trim());
    }
}
