/*
 * Parameter holder; its nested Set class carries the text to put on the clipboard.
 */
package com.brivitro.framework.zmas.window.api.request;

/**
 * 剪贴板参数
 */
public class ZMASClipboardBean {

    //设置剪贴板内容
    public static class Set {
        public String text;
    }
}
