/*
 * Wraps the developer configuration map. getString returns null for a missing key unless a default
 * is given. getBoolean uses Boolean.parseBoolean, so only "true" in any letter case is true, while
 * "1" or a missing key is false. put writes into the wrapped map.
 */
package com.ralrirex.game.sdk;

import java.util.Map;

/**
 * 开发者配置参数(TFZ_developer_config.properties)
 */
public class TfzSDKParams {

    private final Map<String, String> configs;

    public TfzSDKParams(Map<String, String> configs) {
        this.configs = configs;
    }

    public String getString(String key) {
        return configs.get(key);
    }

    public String getString(String key, String defaultValue) {
        String value = configs.get(key);
        return value == null ? defaultValue : value;
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(configs.get(key));
    }

    public void put(String key, String value) {
        configs.put(key, value);
    }
}
