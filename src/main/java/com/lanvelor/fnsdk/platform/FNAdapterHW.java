package com.lanvelor.fnsdk.platform;

/**
 * The game's current session on the platform: login token string, server and role. The game sets
 * them once the player has logged in and chosen a role; shares send them back to the server.
 */
public class FNAdapterHW {
    public static String sAutoStr = "";
    public static String sServerId = "";
    public static String sRoleId = "";
}
