package com.fast.common.config;

import com.fast.common.config.bean.AppConfig;

/**
 * Another name for ConfigFacade: getConfig() is its app config.
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public AppConfig getConfig() {
        return ConfigFacade.getInstance().getAppConfig();
    }
}
