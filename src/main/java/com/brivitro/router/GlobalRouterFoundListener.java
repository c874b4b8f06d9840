package com.brivitro.router;

import com.brivitro.router.error.RouterErrorType;

/**
 * This is a process-wide listener, set through ZRouter.setGlobalRouterFoundListener.
 */
public interface GlobalRouterFoundListener {

    /**
     * 当前路由未找到回调
     *
     * @param routerRequest
     * @param client
     */
    void notFound(String routerRequest, ZRouterClient client);

    /**
     * 错误回调
     *
     * @param errorType
     */
    default void error(RouterErrorType errorType) {
    }
}
