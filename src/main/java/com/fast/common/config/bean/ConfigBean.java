/*
 * Models the server reply: a code, an error and a data object that holds app_config.
 */
package com.fast.common.config.bean;

public class ConfigBean {
    public int code = 0;
    public String error = "";
    public Data data;

    public static class Data {
        public Object app_config;
    }
}
