/*
 * Gives tests a React context that modules can use without a JS runtime. JDK dynamic proxies
 * implement the catalyst instance, its queue configuration, its message queue and the device event
 * emitter, each answering through a small lambda. Events the modules emit land in one shared list
 * that events(name) filters, and Reply collects what callbacks and promises are given. All queued
 * work is posted to the main looper, so tests see results only after idling it.
 */
package com.brivitro.framework.zrn.modules;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The JS side as the modules see it: the React context the bridge gives them (with the page as
 * current activity) whose JS event emitter records what is sent, and callbacks/promises that record
 * their replies. The JS runtime itself does not load on the JVM, so the context gets a catalyst
 * instance that only gives the emitter and queues on the main looper.
 */
final class Js {

    final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    /** Events emitted to JS: {name, data}. */
    final List<Object[]> events = new ArrayList<>();

    Js(Activity page) {
        // Each emit(name, data) call arrives here as its argument array and is stored as is, so
        // every entry is {name, data}.
        Object emitter = proxy(DeviceEventManagerModule.RCTDeviceEventEmitter.class, (method, args) -> events.add(args));
        // every queue is the main looper (tests run on it)
        Handler main = new Handler(Looper.getMainLooper());
        // runOnQueue returns the post's boolean, and isOnThread is true only on the main looper.
        // Every other queue method answers null, which proxy turns into a default value.
        Object queue = proxy(MessageQueueThread.class, (method, args) -> "runOnQueue".equals(method.getName())
                ? main.post((Runnable) args[0]) : "isOnThread".equals(method.getName()) ? Looper.myLooper() == Looper.getMainLooper() : null);
        // Every getter of the configuration returns the same main-looper queue.
        Object queues = proxy(ReactQueueConfiguration.class, (method, args) -> queue);
        // getJSModule answers with the emitter whatever module class is asked for, so only emitter
        // methods may be called on what modules fetch.
        context.initializeWithInstance(proxy(CatalystInstance.class, (method, args) -> "getJSModule".equals(method.getName())
                ? emitter : "getReactQueueConfiguration".equals(method.getName()) ? queues : null));
        // With no page, the context is left without a current activity.
        if (page != null) {
            context.onHostResume(page);
        }
    }

    interface Answer {
        /**
         * args is null for interface methods that take no parameters, as the JDK proxy passes it.
         */
        Object answer(Method method, Object[] args);
    }

    /** An implementation of the interface that answers through the given function, else with a default (null, false, 0). */
    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, Answer answer) {
        // hashCode, equals and toString are answered here and never reach answer, so proxies keep
        // identity semantics in sets and maps.
        return (T) Proxy.newProxyInstance(Js.class.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                case "toString": return type.getSimpleName();
            }
            Object value = answer.answer(method, args);
            Class<?> r = method.getReturnType();
            // A void method's result is dropped, so an answer may return anything there, as
            // Reply.promise does with List.add.
            if (r == void.class) {
                return null;
            }
            // The JDK throws when a handler returns null for a primitive return type, so null
            // becomes false, 0L, 0.0 or an Integer 0.
            if (value == null && r.isPrimitive()) {
                return r == boolean.class ? (Object) false : r == long.class ? (Object) 0L : r == double.class ? (Object) 0.0 : (Object) 0;
            }
            return value;
        });
    }

    /** The data of the events of this name, in order. */
    List<Object> events(String name) {
        // Empty when no recorded event has this name.
        List<Object> data = new ArrayList<>();
        for (Object[] event : events) {
            if (name.equals(event[0])) {
                data.add(event[1]);
            }
        }
        return data;
    }

    /** A callback or promise's replies: each callback's args, a promise's resolved value or rejection args. */
    static final class Reply implements Callback {
        final List<Object> values = new ArrayList<>();

        @Override
        public void invoke(Object... args) {
            // One argument is kept as itself and any other count as a list, so a two-argument
            // callback reads as [first, second] and a call with none as an empty list.
            values.add(args.length == 1 ? args[0] : Arrays.asList(args));
        }

        Promise promise() {
            // Any promise method other than resolve counts as a rejection, with all of its
            // arguments kept.
            return proxy(Promise.class, (method, args) -> values.add("resolve".equals(method.getName()) ? args[0]
                    : new Rejected(Arrays.asList(args))));
        }

        Object last() {
            // null when nothing has been recorded yet.
            return values.isEmpty() ? null : values.get(values.size() - 1);
        }
    }

    /** A promise's rejection (code, message or throwable as given). */
    static final class Rejected {
        final List<Object> args;

        Rejected(List<Object> args) {
            this.args = args;
        }

        @Override
        public String toString() {
            return "rejected " + args;
        }
    }
}
