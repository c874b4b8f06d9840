/*
 * Callback that is told when the server asks for the logs.
 */
package com.brivitro.framework.zmas.logger;

/**
 * Told when the server asked for the logs (LoggerManager.onPull).
 */
public interface LoggerPullListener {

    void onPull();
}
