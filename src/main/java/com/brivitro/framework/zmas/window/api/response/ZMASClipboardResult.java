/*
 * Result holder; its nested Query class carries the text read from the clipboard.
 */
package com.brivitro.framework.zmas.window.api.response;

/**
 * 剪贴板结果
 */
public class ZMASClipboardResult {

    //查询剪贴板
    public static class Query {
        public String text;
    }
}
