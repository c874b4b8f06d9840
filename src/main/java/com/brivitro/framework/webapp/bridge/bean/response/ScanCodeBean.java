/*
 * Pairs a scan result with a path stored behind a fixed URL prefix. A null path gets "null"
 * appended.
 */
package com.brivitro.framework.webapp.bridge.bean.response;

public class ScanCodeBean {

    public String result;
    public String localPath;

    public ScanCodeBean(String result, String path) {
        this.result = result;
        this.localPath = "https://ztb.web.app" + path;
    }

}
