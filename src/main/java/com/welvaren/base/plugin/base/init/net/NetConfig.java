package com.welvaren.base.plugin.base.init.net;

/**
 * Addresses of the SDK server. sBaseUrl is set from the local config (WelvarenLocalConfig.load);
 * a URL starting with "/" is a path on that server (HttpHelper resolves it with url()).
 */
public class NetConfig {

    public static String sBaseUrl = "";

    /**
     * The plug-in list; PluginUpdater appends "?" and the bundle's "common" query.
     */
    public static String sPluginConfigUrl = "/api/plugin/config";

    /**
     * The account cancellation agreement page given by the server's app info; the local config's
     * value wins when set.
     */
    public static String sCancelUserProtocolUrl = "";

    public static String url(String path) {
        return (sBaseUrl == null ? "" : sBaseUrl) + path;
    }
}
