/*
 * Connects the user channel to a new UserMethodCallHandlerImpl when a Flutter engine attaches or
 * the legacy registrar registers it, and removes the handler on detach. Each legacy registration
 * creates its own plugin instance, so the channel field only guards repeated setup on that one
 * instance.
 */
package com.brivitro.fDriver.bridge.user;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class UserPlugin implements FlutterPlugin {

    public static final String CHANNEL_NAME = "teminal_position/user";

    private MethodChannel channel;

    // Registration entry point for the legacy plugin API.
    public static void registerWith(PluginRegistry.Registrar registrar) {
        new UserPlugin().setupChannel(registrar.messenger(), registrar.context());
    }

    private void setupChannel(BinaryMessenger messenger, Context context) {
        // Skips setup when this instance already has a channel, keeping the existing handler.
        if (channel == null) {
            channel = new MethodChannel(messenger, CHANNEL_NAME);
            UserMethodCallHandlerImpl userMethodCallHandlerImpl = new UserMethodCallHandlerImpl(context);
            channel.setMethodCallHandler(userMethodCallHandlerImpl);
        }
    }

    private void teardownChannel() {
        if (channel != null) {
            // Clearing the handler first stops further user calls. Setting the field to null lets
            // a later attach build a new channel.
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
}
