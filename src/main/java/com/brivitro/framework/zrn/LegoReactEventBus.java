/*
 * Deprecated singleton facade for events between React Native and native code. Every method
 * forwards unchanged to ZRNEventBus.INSTANCE, so the class holds no state of its own. postEvent
 * sends events to JS, the listener methods register and notify global listeners, and addNotify,
 * removeNotify and postNotify route notifications keyed by an identify string.
 */
package com.brivitro.framework.zrn;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.brivitro.framework.zrn.interfaces.ZRNReactEventListener;

import java.util.Map;

/**
 * 提供rn和原生之间的事件通信
 */
@Deprecated
public class LegoReactEventBus {

    private LegoReactEventBus() {}

    private static final LegoReactEventBus instance = new LegoReactEventBus();

    public static LegoReactEventBus getInstance() {
        return instance;
    }

    /**
     * Original Native Event Emitter
     */
    public void postEvent(ReactContext reactContext, String eventName, WritableMap params) {
        ZRNEventBus.INSTANCE.sendEvent(reactContext, eventName, params);
    }

    /**
     * Add Global React Event Listener
     */
    public void addReactEventListener(ReactEventListener listener) {
        ZRNEventBus.INSTANCE.addReactEventListener(listener);
    }

    /**
     * Remove Global React Event Listener
     */
    public void removeReactEventListener(ReactEventListener listener) {
        ZRNEventBus.INSTANCE.removeReactEventListener(listener);
    }

    /**
     * Notify React Event Listener
     */
    public void notifyReactEventListener(ReactContext reactContext, String eventName, ReadableMap params) {
        // Converts the React map to a plain HashMap so both overloads reach ZRNEventBus with the
        // same Map type. A null params stays null.
        Map<String, Object> map = params != null ? params.toHashMap() : null;
        notifyReactEventListener(reactContext, eventName, map);
    }

    /**
     * Notify React Event Listener
     */
    public void notifyReactEventListener(ReactContext reactContext, String eventName, Map<String, Object> params) {
        ZRNEventBus.INSTANCE.notifyReactEventListener(reactContext, eventName, params);
    }

    /**
     * 添加通知标识
     */
    public void addNotify(String identify, ReactContext reactContext) {
        ZRNEventBus.INSTANCE.addNotify(identify, reactContext);
    }

    /**
     * 移除通知标识
     */
    public void removeNotify(String identify, ReactContext reactContext) {
        ZRNEventBus.INSTANCE.removeNotify(identify, reactContext);
    }

    /**
     * 发送通知
     */
    public void postNotify(String identify, WritableMap params) {
        ZRNEventBus.INSTANCE.postNotify(identify, params);
    }

    /**
     * Empty subtype of ZRNReactEventListener, so listeners written against this name still fit the
     * newer bus.
     */
    public interface ReactEventListener extends ZRNReactEventListener {
    }

}
