/*
 * Holds a bridge reply's status and message. The int constructor stores the status as its decimal
 * text, so 0 becomes "0".
 */
package com.brivitro.framework.webapp.bridge.bean;

public class WebResponse {

    private String status;

    private String message;

    public WebResponse(String status, String msg) {
        this.status = status;
        this.message = msg;
    }

    public WebResponse(int status, String msg) {
        this.status = status + "";
        this.message = msg;
    }

}
