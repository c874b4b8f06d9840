/*
 * Base class for window API handlers that builds every ZWindowResult reply in one shape: code,
 * status, message and an optional result. The plain methods return the reply, for synchronous
 * APIs. The on-prefixed methods build the same reply and pass it to a ZMASWindowApiCallBack, for
 * asynchronous ones. A standard success carries code 0 and status true, and a failure carries
 * status false with code -1 unless the caller gives its own code.
 */
package com.brivitro.fw.zwindowapi;

import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.fw.zwindowapi.response.ZWindowResult;

public class BaseZWindowApi {

    /**
     * Fills the standard success values; a null result still yields status true.
     */
    public <T> ZWindowResult<T> success(T result) {
        ZWindowResult<T> response = new ZWindowResult<>();
        response.setCode("0");
        response.setResult(result);
        response.setStatus(true);
        response.setMessage("操作成功");
        return response;
    }

    /**
     * Takes every field from the caller, so despite its name it can also build a reply with status
     * false.
     */
    public <T> ZWindowResult<T> success(boolean status, String code, String message, T result) {
        ZWindowResult<T> response = new ZWindowResult<>();
        response.setCode(code);
        response.setResult(result);
        response.setStatus(status);
        response.setMessage(message);
        return response;
    }

    /**
     * Failure replies built by fail leave result unset, whereas failWithResult also carries a
     * payload, such as false.
     */
    public <T> ZWindowResult<T> fail(String message) {
        ZWindowResult<T> response = new ZWindowResult<>();
        response.setCode("-1");
        response.setStatus(false);
        response.setMessage(message);
        return response;
    }

    public <T> ZWindowResult<T> failWithResult(String message, T data) {
        ZWindowResult<T> response = new ZWindowResult<>();
        response.setCode("-1");
        response.setStatus(false);
        response.setMessage(message);
        response.setResult(data);
        return response;
    }

    /**
     * Use this overload when a code other than -1 is needed, since the message-only overload
     * always uses -1.
     */
    public <T> ZWindowResult<T> fail(String code, String message) {
        ZWindowResult<T> response = new ZWindowResult<>();
        response.setCode(code);
        response.setStatus(false);
        response.setMessage(message);
        return response;
    }

    public <T> ZWindowResult<T> failWithResult(String code, String message, T data) {
        ZWindowResult<T> response = new ZWindowResult<>();
        response.setCode(code);
        response.setStatus(false);
        response.setMessage(message);
        response.setResult(data);
        return response;
    }

    /**
     * Each callback method does nothing when callback is null, so handlers may pass a null
     * callback without checking. onCall runs on whatever thread calls the method.
     */
    public <T> void onSuccess(ZMASWindowApiCallBack<ZWindowResult<T>> callback, T result) {
        if (callback != null) {
            ZWindowResult<T> response = new ZWindowResult<>();
            response.setCode("0");
            response.setResult(result);
            response.setStatus(true);
            response.setMessage("操作成功");
            callback.onCall(response);
        }
    }

    public <T> void onFailWithResult(ZMASWindowApiCallBack<ZWindowResult<T>> callback, String code, String message, T result) {
        if (callback != null) {
            ZWindowResult<T> response = new ZWindowResult<>();
            response.setCode(code);
            response.setResult(result);
            response.setStatus(false);
            response.setMessage(message);
            callback.onCall(response);
        }
    }

    /**
     * The overload without a code works like fail and fixes the code at -1.
     */
    public <T> void onFailWithResult (ZMASWindowApiCallBack<ZWindowResult<T>> callback, String message, T result) {
        if (callback != null) {
            ZWindowResult<T> response = new ZWindowResult<>();
            response.setCode("-1");
            response.setResult(result);
            response.setStatus(false);
            response.setMessage(message);
            callback.onCall(response);
        }
    }

    public <T> void onFail(ZMASWindowApiCallBack<ZWindowResult<T>> callback, String code, String message) {
        if (callback != null) {
            ZWindowResult<T> response = new ZWindowResult<>();
            response.setCode(code);
            response.setStatus(false);
            response.setMessage(message);
            callback.onCall(response);
        }
    }

    public <T> void onFail(ZMASWindowApiCallBack<ZWindowResult<T>> callback, String message) {
        if (callback != null) {
            ZWindowResult<T> response = new ZWindowResult<>();
            response.setCode("-1");
            response.setStatus(false);
            response.setMessage(message);
            callback.onCall(response);
        }
    }

}
