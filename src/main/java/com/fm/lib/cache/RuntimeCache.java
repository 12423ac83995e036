/*
 * Process-wide singleton holding the last config setting; the volatile field lets one thread store
 * it and others read it, and it stays null until first set.
 */
package com.fm.lib.cache;

import com.fm.core.ConfigSetting;

/**
 * What the program last heard from the service.
 */
public class RuntimeCache {
    private static final RuntimeCache INSTANCE = new RuntimeCache();
    private volatile ConfigSetting configSetting;

    public static RuntimeCache getInstance() {
        return INSTANCE;
    }

    public ConfigSetting getConfigSetting() {
        return configSetting;
    }

    public void setConfigSetting(ConfigSetting configSetting) {
        this.configSetting = configSetting;
    }
}
