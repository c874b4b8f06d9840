/*
 * Process-wide registry of tracking listeners; onTracked passes each event type and non-null map
 * to every registered listener in turn.
 */
package com.brivitro.framework.zrn

import com.brivitro.framework.zrn.interfaces.ZRNTrackedListener
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.JvmStatic

object ZRNTracker {

    /**
     * Copy-on-write, so listeners can be added or removed while onTracked is iterating.
     */
    private val sListeners = CopyOnWriteArrayList<ZRNTrackedListener>()

    @JvmStatic
    fun addListener(listener: ZRNTrackedListener) {
        if (!sListeners.contains(listener)) {
            sListeners.add(listener)
        }
    }

    fun removeListener(listener: ZRNTrackedListener) {
        sListeners.remove(listener)
    }

    fun clearListeners() {
        sListeners.clear()
    }

    @JvmStatic
    fun onTracked(type: Int, map: Map<String, Any>?) {
        // A null map notifies no listener.
        if (null == map) {
            return
        }
        sListeners.forEach {
            try {
                it.onTracked(type, map)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
