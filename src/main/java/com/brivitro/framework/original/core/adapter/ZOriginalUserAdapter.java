/*
 * Lets the app describe the current user as a map.
 */
package com.brivitro.framework.original.core.adapter;

import java.util.Map;

/**
 * The logged-in user, as the app describes it (RN user).
 */
public interface ZOriginalUserAdapter {

    Map<String, Object> onAdapter();
}
