/*
 * Registers a ZWindowMethodCallHandlerImpl on the window channel when a Flutter engine attaches,
 * and removes it on detach. The handler's context depends on the path: engine attachment supplies
 * the application context, and legacy registration supplies the registrar's activity. The null
 * check keeps one channel per plugin instance.
 */
package com.brivitro.fDriver.bridge.zwindow;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class ZWindowPlugin implements FlutterPlugin {

    public static final String CHANNEL_NAME = "teminal_position/window";

    private MethodChannel channel;

    // Registration entry point for the legacy plugin API; the handler gets the activity as context.
    public static void registerWith(PluginRegistry.Registrar registrar) {
        new ZWindowPlugin().setupChannel(registrar.messenger(), registrar.activity());
    }

    private void setupChannel(BinaryMessenger messenger, Context context) {
        if (channel == null) {
            channel = new MethodChannel(messenger, CHANNEL_NAME);
            ZWindowMethodCallHandlerImpl zWindowMethodCallHandlerImpl = new ZWindowMethodCallHandlerImpl(context);
            channel.setMethodCallHandler(zWindowMethodCallHandlerImpl);
        }
    }

    private void teardownChannel() {
        if (channel != null) {
            channel.setMethodCallHandler(null);
            channel = null;
        }
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // Passes the application context here, unlike registerWith, so window requests made
        // through this path carry no activity.
        setupChannel(binding.getBinaryMessenger(), binding.getApplicationContext());
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        teardownChannel();
    }
}
