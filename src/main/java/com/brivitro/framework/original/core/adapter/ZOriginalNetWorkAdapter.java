package com.brivitro.framework.original.core.adapter;

import java.util.Map;

/**
 * The app's own HTTP client, used by the window API and RN network modules instead of their
 * built-in one when it is set on ZOriginalManager.
 */
public interface ZOriginalNetWorkAdapter {

    /**
     * @param method  GET, POST ...
     * @param timeout milliseconds
     */
    void onRequest(String url, String method, int timeout, Map<String, Object> headers,
                   Map<String, Object> params, ZOriginalNetWorkCallback callback);
}
