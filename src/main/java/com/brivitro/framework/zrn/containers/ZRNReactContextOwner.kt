package com.brivitro.framework.zrn.containers

import com.facebook.react.bridge.ReactContext

/**
 * 持有 React 上下文的容器（ZRN.currentReactContext 从当前页面取）
 */
interface ZRNReactContextOwner {

    /**
     * Null until the page's React host has been created.
     */
    val currentReactContext: ReactContext?

}
