/*
 * Callback for picker results; the map is a raw type, so its values need casting.
 */
package com.brivitro.framework;

import java.util.Map;

/**
 * Result of the date and option pickers: isCancel true with an empty map on cancel, else the
 * selected values.
 */
public interface ISelectCallback {
    void onSelect(boolean isCancel, Map result);
}
