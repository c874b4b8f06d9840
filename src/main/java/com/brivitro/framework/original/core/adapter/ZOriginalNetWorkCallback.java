/*
 * Receives the outcome of an adapter request: data on success, a text on failure.
 */
package com.brivitro.framework.original.core.adapter;

/**
 * Result of a request made through ZOriginalNetWorkAdapter.
 */
public interface ZOriginalNetWorkCallback {

    void onSuccess(Object data);

    void onFail(String info);
}
