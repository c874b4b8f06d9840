/*
 * Public mutable fields only, null until assigned; nothing here checks the hash.
 */
package com.brivitro.framework.zmas.zpackage.net.bean;

/**
 * H5 包扩展信息: where the H5 package is and its hash (MD5).
 */
public class WebExtBean {

    public String h5fileUrl;
    public String hash;
}
