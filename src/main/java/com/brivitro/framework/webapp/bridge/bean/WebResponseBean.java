/*
 * Builds the uniform JSON reply the native side sends back to the page, with a status code, a
 * message and an optional typed payload. The instance methods change this object and return it, so
 * calls can be chained. toString serializes whatever state the object holds at that moment. The
 * static factories start from a new instance.
 */
package com.brivitro.framework.webapp.bridge.bean;

import com.google.gson.Gson;

/**
 * 原生回传给JS的统一结果：{"status":"200","message":"成功","data":{...}}
 * 失败时 status 为错误码（如 1003 无权限、1004 数据解析失败、1008 用户取消），无 data。
 */
public class WebResponseBean<T> {

    private static final String SUCCESS_STATUS = "200";
    private static final String SUCCESS_MESSAGE = "成功";

    private String status;
    private String message;
    private T data;

    public WebResponseBean<T> success() {
        return success(null);
    }

    public WebResponseBean<T> success(T data) {
        this.status = SUCCESS_STATUS;
        this.message = SUCCESS_MESSAGE;
        this.data = data;
        return this;
    }

    public WebResponseBean<T> fail(String code, String msg) {
        this.status = code;
        this.message = msg;
        this.data = null;
        return this;
    }

    public String onSuccess() {
        return success().toString();
    }

    public String onFail(String code, String msg) {
        return fail(code, msg).toString();
    }

    public static <T> WebResponseBean<T> createSuccess(T data) {
        return new WebResponseBean<T>().success(data);
    }

    public static <T> WebResponseBean<T> createFail(String code, String msg) {
        return new WebResponseBean<T>().fail(code, msg);
    }

    @Override
    public String toString() {
        // Gson skips static fields and, by default, null fields, so a failure or a success without
        // data carries no data key at all.
        return new Gson().toJson(this);
    }
}
