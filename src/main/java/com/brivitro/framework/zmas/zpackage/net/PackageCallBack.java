/*
 * Success delivers a string-keyed map, and failure delivers only an error string.
 */
package com.brivitro.framework.zmas.zpackage.net;

import java.util.Map;

/**
 * Result of a package or config query.
 */
public interface PackageCallBack {

    void onResult(Map<String, Object> result);

    void onFail(String error);
}
