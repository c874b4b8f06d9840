/*
 * Single-method callback that receives one value of type T.
 */
package com.brivitro.fDriver.util;

public interface ValueCallback<T> {
    void onValueCallback(T value);
}
