/*
 * Defines compile-time string constants for the event kinds (event, page, startup, duration) and
 * capitalized metric keys for duration and startup values.
 */
package com.brivitro.framework.zmas.branch.event.common

//==================================
//
// @Desc ZMAS日志
//
//==================================
object ZMASEventType {

    //日志
    const val typeEvent: String = "event"

    const val typePage: String = "page"

    const val typeStartup: String = "startup"

    const val typeDuration: String = "duration"

    const val keyDuration: String = "Duration"

    const val keyStartup: String = "Startup"
}
