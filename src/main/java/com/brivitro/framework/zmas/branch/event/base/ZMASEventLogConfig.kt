/*
 * Holds the settings for local event logging: debug mode, console output, subfolder and retention
 * days.
 */
package com.brivitro.framework.zmas.branch.event.base

data class ZMASEventLogConfig(
    var debug: Boolean = false
) {
    var consoleSwitch: Boolean = false
    var childDir: String = "event"
    var saveDays: Int = 3
}
