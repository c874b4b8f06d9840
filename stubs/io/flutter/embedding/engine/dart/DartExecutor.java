// Stand-in for Flutter's DartExecutor (the Flutter embedding is not served). There is no Dart
// runtime: whoever plays the Dart side (the start command, a test) sends calls with sendFromDart
// and listens for the app's calls with setDartHandler.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {

    private final Map<String, MethodChannel.MethodCallHandler> nativeHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            nativeHandlers.remove(channel);
        } else {
            nativeHandlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        deliver(dartHandlers.get(channel), call, reply);
    }

    /** Dart side: the listener for calls the app sends on this channel. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    /** Dart side: sends a call to the native handler of this channel. */
    public void sendFromDart(String channel, MethodCall call, MethodChannel.Result reply) {
        deliver(nativeHandlers.get(channel), call, reply);
    }

    public boolean hasNativeHandler(String channel) {
        return nativeHandlers.containsKey(channel);
    }

    private static void deliver(MethodChannel.MethodCallHandler handler, MethodCall call, MethodChannel.Result reply) {
        if (handler != null) {
            // In this stub the handler runs at once on the caller's thread, and its exceptions
            // reach the sender. In Flutter, calls are delivered asynchronously, MethodChannel
            // turns a thrown RuntimeException into an error reply, and a second reply throws
            // IllegalStateException.
            handler.onMethodCall(call, reply != null ? reply : NO_REPLY);
        } else if (reply != null) {
            reply.notImplemented();
        }
    }

    private static final MethodChannel.Result NO_REPLY = new MethodChannel.Result() {
        @Override
        public void success(Object result) {
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
        }

        @Override
        public void notImplemented() {
        }
    };
}
