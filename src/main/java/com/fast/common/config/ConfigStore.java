/*
 * Keeps the current app and update configs in memory. loadConfigs fills them from the app's files
 * directory or from bundled assets, and setConfig replaces them after a fetch succeeds. The
 * getters never return null.
 */
package com.fast.common.config;

import android.content.Context;

import be.cr.adloader.FileUtils;
import be.cr.adloader.IOUtils;
import be.cr.adloader.GsonHelper;

import com.fast.common.config.bean.AppConfig;
import com.fast.common.config.bean.UpdateConfig;
import com.google.gson.Gson;

import java.io.File;

public class ConfigStore {
    /**
     * Volatile so that a reference swapped in by setConfig on the handler thread is seen by
     * readers on other threads.
     */
    private volatile AppConfig appConfig = new AppConfig();
    private volatile UpdateConfig updateConfig = new UpdateConfig();

    private ConfigStore() {}

    public static ConfigStore getInstance() {
        return ConfigStore.ConfigStoreHolder.INSTANCE;
    }

    private static class ConfigStoreHolder {
        static ConfigStore INSTANCE = new ConfigStore();
    }

    public void loadConfigs(Context ctx) {
        String appConfigJSON = FileUtils.readFileAsString(new File(ctx.getFilesDir(), "app_config.json"));
        String bundledConfigJson = IOUtils.readAssetFile("app_cfg.json");
        try {
            if (appConfigJSON != null) {
                appConfig = GsonHelper.fromJson(appConfigJSON, AppConfig.class);
            }
            Gson gson = GsonHelper.createGson(false);
            AppConfig bundledConfig = gson.fromJson(bundledConfigJson, AppConfig.class);
            // The bundled config wins when it is newer than the stored one
            if (appConfig == null) {
                appConfig = bundledConfig;
            } else {
                // For example, a stored file_version of 100 and a bundled one of 101 picks the
                // bundled copy, while equal versions keep the stored one.
                if (bundledConfig.getFile_version() > appConfig.getFile_version()) {
                    appConfig = bundledConfig;
                }
            }
        } catch (Exception e) {
            // An exception leaves appConfig with whatever it held when the exception was thrown,
            // and getAppConfig covers a null left here.
            e.printStackTrace();
        }

        String updateJson = FileUtils.readFileAsString(new File(ctx.getFilesDir(), "update_config.json"));
        // The update config has no version check, so a saved file always wins over the update.json
        // asset.
        if (updateJson == null) {
            updateJson = IOUtils.readAssetFile("update.json");
        }
        try {
            updateConfig = GsonHelper.fromJson(updateJson, UpdateConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AppConfig getAppConfig() {
        // A null field yields a new default on every call, and that default is not stored.
        if (appConfig == null) {
            return new AppConfig();
        }
        return appConfig;
    }

    public UpdateConfig getUpdateConfig() {
        if (updateConfig == null) {
            return new UpdateConfig();
        }
        return updateConfig;
    }

    public void setConfig(String name, Object config) {
        // Any name other than app_config, in any letter case, is treated as the update config, so
        // the object passed must fit that cast.
        if (name.equalsIgnoreCase("app_config")) {
            appConfig = (AppConfig) config;
        } else {
            updateConfig = (UpdateConfig) config;
        }
    }
}
