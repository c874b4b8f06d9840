/*
 * Carries the page's single yes/no answer on whether scanning should continue.
 */
package com.brivitro.framework.webapp.bridge.bean.callhandler;

/**
 * WebScanActivity 把扫码结果交给页面后页面的答复：是否继续扫码
 */
public class DesignScanCodeBean {

    private boolean continueScan;

    public boolean continueScan() {
        return continueScan;
    }
}
