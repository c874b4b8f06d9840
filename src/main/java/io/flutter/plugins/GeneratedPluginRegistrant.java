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
        // ZWindowPlugin through its v1 path, which hands the window API the activity (its v2 path
        // hands the application context, which the Activity-bound APIs can't use).
        com.brivitro.fDriver.bridge.zwindow.ZWindowPlugin.registerWith(shimPluginRegistry.registrarFor("com.brivitro.fDriver.bridge.zwindow.ZWindowPlugin"));
        com.brivitro.fDriver.park.ParkLocationPlugin.registerWith(shimPluginRegistry.registrarFor("com.brivitro.fDriver.park.ParkLocationPlugin"));
        com.brivitro.fDriver.location.LocationPlugin.registerWith(shimPluginRegistry.registrarFor("com.brivitro.fDriver.location.LocationPlugin"));
        flutterEngine.getPlugins().add(new com.brivitro.fDriver.bridge.event.SendEventPlugin());
        flutterEngine.getPlugins().add(new com.brivitro.fDriver.bridge.user.UserPlugin());
        flutterEngine.getPlugins().add(new com.brivitro.fDriver.bridge.zmas.ZMasPlugin());
    }
}
