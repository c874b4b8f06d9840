/*
 * Returns ZMASLoggerFileStrategy when switchFileLog is true, else ZMASLoggerDefaultStrategy.
 */
package com.brivitro.framework.zmas.branch.factory

internal object ZMASDefaultsFactory {
    fun createBackupStrategy(switchFileLog: Boolean): ZMASLoggerStrategy {
        return if (switchFileLog) ZMASLoggerFileStrategy() else ZMASLoggerDefaultStrategy()
    }
}
