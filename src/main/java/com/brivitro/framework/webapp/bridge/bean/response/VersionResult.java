/*
 * Version reply that carries the caller-supplied version name and an sdk_version initialized to
 * 12.
 */
package com.brivitro.framework.webapp.bridge.bean.response;

/**
 * getVersion 结果（与 zt 的 VersionResult 同名字段）
 */
public class VersionResult {

    // 当前版本名称
    public String version;
    // 当前sdk版本
    public int sdk_version = 12;

    public VersionResult(String version) {
        this.version = version;
    }
}
