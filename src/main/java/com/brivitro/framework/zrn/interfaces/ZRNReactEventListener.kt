/*
 * Callback for a named event, with its React context and an optional data map.
 */
package com.brivitro.framework.zrn.interfaces

import com.facebook.react.bridge.ReactContext

interface ZRNReactEventListener {

    fun onEventReceived(context: ReactContext, eventName: String, data: Map<String, Any>?)

}
