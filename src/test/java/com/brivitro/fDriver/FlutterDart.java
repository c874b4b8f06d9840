/*
 * Stands in for Dart in Robolectric tests: call hands a MethodCall to the engine's DartExecutor as
 * if it came from Dart, collects the answer into a Reply through the Result callback, and polls
 * the main looper until an answer arrives or the wait runs out.
 */
package com.brivitro.fDriver;

import android.os.Looper;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Dart side of a channel: sends one call to the app and waits a while for its reply.
 */
public final class FlutterDart {

    /** What the app answered; kind is "success", "error", "notImplemented" or "no reply". */
    public static final class Reply {
        /**
         * Stays "no reply" until a Result callback overwrites it; call polls on exactly this
         * value.
         */
        public String kind = "no reply";
        public Object value;
        public String errorCode;
        public String errorMessage;

        @Override
        public String toString() {
            switch (kind) {
                case "success":
                    return "success " + value;
                case "error":
                    return "error " + errorCode + " " + errorMessage + (value != null ? " " + value : "");
                default:
                    return kind;
            }
        }
    }

    public static Reply call(DartExecutor dart, String channel, String method, Object arguments, long waitMillis) {
        final Reply reply = new Reply();
        dart.sendFromDart(channel, new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply.kind = "success";
                reply.value = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply.kind = "error";
                reply.errorCode = errorCode;
                reply.errorMessage = errorMessage;
                reply.value = errorDetails;
            }

            @Override
            public void notImplemented() {
                reply.kind = "notImplemented";
            }
        });
        // Each round idles the main looper, so replies posted back to it get delivered, then
        // sleeps 20 ms so background threads can finish. A 100 ms wait makes about five rounds; a
        // wait of 0 makes none, so only a reply given during sendFromDart counts.
        long end = System.currentTimeMillis() + waitMillis;
        while ("no reply".equals(reply.kind) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and returns whatever has arrived.
                break;
            }
        }
        return reply;
    }
}
