package com.brivitro.framework.webapp.bridge.bean.callhandler;

/**
 * 连续扫码控制事件（EventBus，ZWAScanActivity 接收）
 */
public class ScanCodeEvent {

    /**
     * 0 开始扫码，1 暂停扫码，2 关闭扫码页
     */
    public int type;
}
