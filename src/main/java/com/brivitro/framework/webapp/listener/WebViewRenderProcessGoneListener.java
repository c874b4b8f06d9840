package com.brivitro.framework.webapp.listener;

/**
 * Web渲染进程崩溃
 */
public interface WebViewRenderProcessGoneListener {

    /**
     * @return 是否已处理，true 时不再弹出默认的提示框
     */
    boolean onRenderProcessGone();
}
