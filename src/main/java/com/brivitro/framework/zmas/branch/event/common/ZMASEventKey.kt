/*
 * Defines four constant string keys for trace title, source, arguments and scenes log entries.
 */
package com.brivitro.framework.zmas.branch.event.common

//==================================
//
// @Desc ZMAS日志
//
//==================================
object ZMASEventKey {
    const val ztraceTitle: String = "ztrace_title"
    const val ztraceSource: String = "ztrace_source"
    const val ztraceArgs: String = "ztrace_args"
    const val ztraceScenes: String = "ztrace_scenes"
}
