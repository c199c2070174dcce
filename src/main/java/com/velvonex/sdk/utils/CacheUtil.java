package com.velvonex.sdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Values the account screens hand each other within the process; a missing key reads as null.
 */
public class CacheUtil {
    private static CacheUtil instance;
    private final Map<String, String> values = new HashMap<>();

    public static CacheUtil getInstance() {
        if (instance == null) {
            instance = new CacheUtil();
        }
        return instance;
    }

    public String getValue(String key) {
        return values.get(key);
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    public void remove(String key) {
        values.remove(key);
    }
}
