/*
 * Receives the hot-fix entries of the check answer as one list.
 */
package com.brivitro.framework.upgrade.listener;

import com.brivitro.framework.upgrade.entity.HotFix;

import java.util.List;

public interface HotFixListener {
    void onHotFix(List<HotFix> hotFixes);
}
