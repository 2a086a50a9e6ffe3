/*
 * Holds a response code, error text and a nested data object carrying a user id.
 */
package com.fast.analytics.bean;

public class RegisterResponse {

    public int code;
    public String error;
    public Data data;

    public static class Data {
        public long user_id;
    }
}
