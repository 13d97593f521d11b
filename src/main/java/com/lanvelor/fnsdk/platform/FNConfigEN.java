package com.lanvelor.fnsdk.platform;

/**
 * The game's platform settings. CLIENT_ID is the game's client id on the platform; the game sets
 * it before the SDK starts.
 */
public class FNConfigEN {
    public static String CLIENT_ID = "";
}
