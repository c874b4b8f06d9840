/*
 * Receives the asynchronous result of a location support check.
 */
package com.brivitro.parklocation.client;

public interface ISupport {

    void onResult(boolean isSupport);
}
