package com.welvaren.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameter bag handed to the SDK's listeners: string values by key, plus objects (e.g. the
 * logged-in account) by key.
 */
public class SsjjHaiWaiParams {

    private final Map<String, String> params = new HashMap<>();
    private final Map<String, Object> objs = new HashMap<>();

    public SsjjHaiWaiParams() {
    }

    public void add(String key, String value) {
        params.put(key, value);
    }

    public void addObj(String key, Object value) {
        objs.put(key, value);
    }

    /**
     * Returns null when the key was never added.
     */
    public String getStringParam(String key) {
        return params.get(key);
    }

    public Object getObj(String key) {
        return objs.get(key);
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
