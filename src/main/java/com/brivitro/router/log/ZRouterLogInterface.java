package com.brivitro.router.log;

/**
 * Receives every router log message; set through ZRouter.setRouterLogInterface.
 */
public interface ZRouterLogInterface {

    /**
     * @param priority 0 for debug, info and warning, -1 for error
     * @param msg      message
     */
    void onLog(int priority, String msg);
}
