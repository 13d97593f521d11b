package com.lanvelor.fnsdk.core;

import java.util.HashMap;

/**
 * Named string values handed along with an SsjjFNListener result.
 */
public class SsjjFNParams extends HashMap<String, String> {
}
