/*
 * Holds one process-wide instance that owns a Flutter method channel and lets native code push
 * calls to the Dart side through invokeMethod. The channel is created on engine attach or legacy
 * registration and cleared on detach. Before setup and after teardown, invokeMethod does nothing.
 * Incoming calls on the same channel go to SendEventPluginMethodCallHandlerImpl.
 */
package com.brivitro.fDriver.bridge.event;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class SendEventPlugin implements FlutterPlugin {

    /**
     * Created eagerly so getInstance always returns the same object, which is the one registerWith
     * sets up and native senders call.
     */
    private static final SendEventPlugin mSendEventPlugin = new SendEventPlugin();

    public static final String FLUTTER_METHOD_EVENT = "onReceiveNativeEvent";
    public static final String CHANNEL_NAME = "teminal_position/biz_data";

    private MethodChannel channel;

    public static SendEventPlugin getInstance() {
        return mSendEventPlugin;
    }

    // Registration entry point for the legacy plugin API; uses the shared instance.
    public static void registerWith(PluginRegistry.Registrar registrar) {
        SendEventPlugin plugin = getInstance();
        plugin.setupChannel(registrar.messenger(), registrar.context());
    }

    private void setupChannel(BinaryMessenger messenger, Context context) {
        // The null check makes setup idempotent: a second attach or registration keeps the first
        // channel and handler.
        if (channel == null) {
            channel = new MethodChannel(messenger, CHANNEL_NAME);
            SendEventPluginMethodCallHandlerImpl sendEventPluginMethodCallHandlerImpl = new SendEventPluginMethodCallHandlerImpl(context);
            channel.setMethodCallHandler(sendEventPluginMethodCallHandlerImpl);
        }
    }

    private void teardownChannel() {
        if (channel != null) {
            // Unregisters the handler before dropping the reference, so the messenger stops
            // delivering incoming calls to it.
            channel.setMethodCallHandler(null);
            channel = null;
        }
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        setupChannel(binding.getBinaryMessenger(), binding.getApplicationContext());
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        teardownChannel();
    }

    public void invokeMethod(String method, Object value) {
        // Drops the call silently when no channel exists, and passes no callback, so the Dart
        // side's reply is never observed here.
        if (channel != null) {
            channel.invokeMethod(method, value);
        }
    }
}
