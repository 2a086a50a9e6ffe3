/*
 * Plain holder of app, advertising, device, model and version fields, all public, with no
 * behavior.
 */
package com.fast.analytics.bean;

public class RegisterBean {
    public int app_id;
    public String advertising_id;
    public String device_id;
    public String model;
    public String brand;
    public int version_code;
    public int os_version;
    public int bid;
}
