/*
 * A no-argument action that custom UIs run for a cancel or ok choice.
 */
package com.brivitro.framework.upgrade.listener;

public interface ExecuteCallback {
    void execute();
}
