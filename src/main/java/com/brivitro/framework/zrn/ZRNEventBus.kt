/*
 * Process-wide bus with two channels. Native listeners receive events through
 * notifyReactEventListener, which calls each one with the context, name and map. JS subscriptions
 * are kept per event name by addNotify and removeNotify, and postNotify sends a copy of the
 * payload as the JS event NotifyEvent to each subscribed ReactContext through sendEvent. Removals
 * made during a listener dispatch are queued and applied after it, and onDestroy clears every
 * registration.
 */
package com.brivitro.framework.zrn

import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.brivitro.framework.tools.JsonUtil
import com.brivitro.framework.zrn.interfaces.ZRNReactEventListener
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal object ZRNEventBus {

    private const val TAG = "ZRNEventBus"

    /**
     * True while notifyReactEventListener walks the listeners; removals requested then are queued
     * instead of applied.
     */
    @Volatile
    private var isReactEventListenerIterating = false
    /**
     * The list for a name is created on its first addNotify and kept even once emptied, until
     * onDestroy.
     */
    private val notifyEventNameAndContexts = ConcurrentHashMap<String, MutableList<ReactContext>>()
    /**
     * Copy-on-write iteration walks a snapshot, so adds or removes made inside a callback don't
     * break the running loop.
     */
    private val reactEventListeners = CopyOnWriteArrayList<ZRNReactEventListener>()
    // Listeners removed while events are being dispatched; dropped once dispatch ends
    private val deleteReactEventListeners = CopyOnWriteArrayList<ZRNReactEventListener>()

    fun onDestroy() {
        notifyEventNameAndContexts.clear()
        reactEventListeners.clear()
        deleteReactEventListeners.clear()
    }

    fun addReactEventListener(listener: ZRNReactEventListener) {
        ZRNLog.d("$TAG addReactEventListener called listener=$listener")
        // The duplicate check means a listener registered twice still gets each event once.
        if (!reactEventListeners.contains(listener)) {
            reactEventListeners.add(listener)
        }
    }

    fun removeReactEventListener(listener: ZRNReactEventListener) {
        ZRNLog.d("$TAG removeReactEventListener called listener=$listener")
        // During a dispatch the removal is queued once and applied when that dispatch finishes.
        if (isReactEventListenerIterating) {
            if (!deleteReactEventListeners.contains(listener)) {
                deleteReactEventListeners.add(listener)
            }
        } else {
            reactEventListeners.remove(listener)
        }
    }

    fun notifyReactEventListener(context: ReactContext?, eventName: String, map: Map<String, Any>?) {
        if (ZRNLog.debug) {
            ZRNLog.d("$TAG notifyReactEventListener context=$context eventName=$eventName data=${JsonUtil.toJson(map)}")
        }
        // A null context notifies no one and leaves the iterating flag untouched.
        if (context == null) return
        isReactEventListenerIterating = true
        reactEventListeners.forEach {
            // A throwing listener is printed and skipped, so the rest still receive the event.
            try {
                it.onEventReceived(context, eventName, map)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
        isReactEventListenerIterating = false
        // The removals queued during the loop are applied only now.
        if (deleteReactEventListeners.isNotEmpty()) {
            reactEventListeners.removeAll(deleteReactEventListeners)
            deleteReactEventListeners.clear()
        }
    }

    fun addNotify(eventName: String, reactContext: ReactContext?) {
        ZRNLog.d("$TAG addNotify eventName=$eventName reactContext=$reactContext")
        if (reactContext == null) return
        // Example: addNotify("login", ctx) twice creates the list once and holds ctx once.
        val list = notifyEventNameAndContexts[eventName] ?: run {
            val list = mutableListOf<ReactContext>()
            notifyEventNameAndContexts[eventName] = list
            list
        }
        if (!list.contains(reactContext)) {
            list.add(reactContext)
        }
    }

    fun removeNotify(eventName: String, reactContext: ReactContext?) {
        ZRNLog.d("$TAG removeNotify eventName=$eventName reactContext=$reactContext")
        if (reactContext == null) return
        // Unknown names or contexts that aren't subscribed are ignored.
        notifyEventNameAndContexts[eventName]?.remove(reactContext)
    }

    fun postNotify(eventName: String, data: WritableMap?) {
        if (ZRNLog.debug) {
            ZRNLog.d("$TAG postNotify eventName=$eventName data=$data")
        }
        // Example: data {x:1} posted as "login" to two contexts gives two NotifyEvent emits, each
        // with its own copy {x:1, __zrnName:"login"}; null data is sent as null with no name.
        notifyEventNameAndContexts[eventName]?.forEach {
            val map = data?.copy()?.apply {
                putString("__zrnName", eventName)
            }
            sendEvent(it, "NotifyEvent", map)
        }
    }

    fun sendEvent(context: ReactContext?, eventName: String, data: Any?) {
        if (ZRNLog.debug) {
            ZRNLog.d("$TAG sendEvent called eventName=$eventName data=${data}}")
        }
        if (context == null) return
        // Errors from getJSModule or emit are printed and swallowed.
        try {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit(eventName, data)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }
}
