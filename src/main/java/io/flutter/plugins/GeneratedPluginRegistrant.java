package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;

/**
 * Registers the app's plugins with an engine: v2 plugins through its plugin registry, v1 ones
 * through a Registrar. FlutterActivity calls it when it configures its engine.
 */
public final class GeneratedPluginRegistrant {

    public static void registerWith(FlutterEngine flutterEngine) {
        ShimPluginRegistry shimPluginRegistry = new ShimPluginRegistry(flutterEngine);
        com.brivitro.fDriver.device.DeviceIdPlugin.registerWith(shimPluginRegistry.registrarFor("com.brivitro.fDriver.device.DeviceIdPlugin"));
        flutterEngine.getPlugins().add(new com.brivitro.fDriver.bridge.event.SendEventPlugin());
    }
}
