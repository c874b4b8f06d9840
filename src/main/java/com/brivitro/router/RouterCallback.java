package com.brivitro.router;

import com.brivitro.router.error.RouterErrorType;

/**
 * This is a callback for a single open call, supplied through
 * ZRouterClient.Builder.routerCallback.
 */
public interface RouterCallback {

    /**
     * 找不到处理
     *
     * @param url
     */
    void notFound(String url);

    /**
     * 错误回调
     *
     * @param errorType 错误类型
     */
    default void error(RouterErrorType errorType) {
    }

    /**
     * 路由打开后置处理，
     * 目前用于成功事务收集，比如埋点
     *
     * @param url
     */
    void afterOpen(String url);

    /**
     * 路由打开前置处理
     *
     * @param url
     * @return 是否终止路由打开程序
     */
    boolean beforeOpen(String url);

}
