/*
 * Gives one entry point to configuration: refresh loads the stored or bundled configs into
 * ConfigStore, then sets the repeating alarm and starts a network fetch, and the getters return
 * whatever ConfigStore holds at that moment.
 */
package com.fast.common.config;

import com.fast.common.App;
import com.fast.common.config.bean.AppConfig;
import com.fast.common.config.bean.UpdateConfig;

public class ConfigFacade {
    private static final String TAG = "b";

    public void refresh() {
        // Loading has to come first because the fetch reads the API host and file_version from the
        // loaded app config.
        ConfigStore.getInstance().loadConfigs(App.get());
        ConfigUpdater.getInstance().scheduleAlarm(App.get());
    }

    public static ConfigFacade getInstance() {
        return ConfigFacadeHolder.INSTANCE;
    }

    private static class ConfigFacadeHolder {
        static ConfigFacade INSTANCE = new ConfigFacade();
    }

    public AppConfig getAppConfig() {
        return ConfigStore.getInstance().getAppConfig();
    }

    public UpdateConfig getUpdateConfig() {
        return ConfigStore.getInstance().getUpdateConfig();
    }


    // Posted after a config was updated successfully
    public static class UpdateEvent {
        public int type;

        UpdateEvent(int type) {
            this.type = type;
        }
    }
}
