package com.fast.clean.net.jsonbean;

/**
 * Generic response wrapper: code and error as received, with data typed per call.
 */
public class ApiResult<T> {

    public int code;
    public String error;
    public T data;

}
