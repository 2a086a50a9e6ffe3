/*
 * Holds defaults shared by every config: file_version for comparisons, update_interval in seconds
 * (7200, two hours), and config_name, which each subclass sets.
 */
package com.fast.common.config.bean;

public class BaseConfig {
    protected long file_version = 20191112192434L;
    protected long update_interval = 2 * 3600;
    protected String config_name;

    public long getUpdate_interval() {
        return update_interval;
    }

    public long getFile_version() {
        return file_version;
    }

    public String getConfigName() {
        return config_name;
    }
}
