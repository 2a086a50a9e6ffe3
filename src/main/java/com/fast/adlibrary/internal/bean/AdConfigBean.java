/*
 * Wraps a response holding a status code, an error text and the ad configuration.
 */
package com.fast.adlibrary.internal.bean;

public class AdConfigBean {
    public int code;
    public Data data;
    public String error;

    public static class Data {
        /**
         * Starts as a new AdConfig with its defaults, so it is non-null unless replaced.
         */
        public AdConfig advertising_config = new AdConfig();
    }
}
