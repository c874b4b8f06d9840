/*
 * Receives tracked data as an integer type plus a key-value map.
 */
package com.brivitro.framework.zrn.interfaces

interface ZRNTrackedListener {

    fun onTracked(type: Int, map: Map<String, Any>)

}
