/*
 * Public mutable fields without accessors or checks; both stay null until assigned.
 */
package com.brivitro.framework.zmas.zpackage.net.bean;

/**
 * RN 包扩展信息: where the Android bundle is and its MD5.
 */
public class RNExtBean {

    public String androidUrl;
    public String AndroidMd5;
}
