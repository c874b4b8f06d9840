/*
 * Lets the builders that take params share params and addParams; each implementation returns
 * itself for chaining.
 */
package com.brivitro.framework.network.builder;

import java.util.Map;

/**
 * Builders whose request carries params (query for GET, form fields for POST and uploads).
 */
public interface HasParamsable {

    HttpRequestBuilder params(Map<String, Object> params);

    HttpRequestBuilder addParams(String key, Object val);
}
