/*
 * Lets the app supply extra environment values as a map.
 */
package com.brivitro.framework.original.core.adapter;

import java.util.Map;

/**
 * Extra environment values from the app, merged over the built-in ones (RN env).
 */
public interface ZOriginalEnvAdapter {

    Map<String, Object> onAdapter();
}
