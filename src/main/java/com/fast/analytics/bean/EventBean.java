/*
 * Public fields for one event: app and user ids, time, action, label and param.
 */
package com.fast.analytics.bean;

public class EventBean {

    public int app_id;
    public long user_id;
    public String time;
    public String action;
    public String label;
    public String param;
}
