package com.mellavio.utils;

/**
 * Values the game side reads. deviceInfo slots (filled by DeviceInfoMgr): 0 device ID, 1 brand,
 * 2 model, 3 OS release, 4 "width*height", 5 SIM operator name, 6 network type.
 */
public class Config {
	public static String[] deviceInfo = new String[7];
}
