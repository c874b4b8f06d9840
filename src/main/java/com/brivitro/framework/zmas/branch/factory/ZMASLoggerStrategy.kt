/*
 * Logger contract: log is the entry point, and cat and file are output paths that take the same
 * arguments.
 */
package com.brivitro.framework.zmas.branch.factory

interface ZMASLoggerStrategy {
    fun log(message: String?, moduleId: String?, type: String?, level: Int)
    fun cat(message: String?, moduleId: String?, type: String?, level: Int)
    fun file(message: String?, moduleId: String?, type: String?, level: Int)
}
