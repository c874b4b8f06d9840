// Stand-in for Flutter's ShimPluginRegistry (the Flutter embedding is not served): gives v1
// plugins a Registrar over an engine.
package io.flutter.embedding.engine.plugins.shim;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

public class ShimPluginRegistry {

    private final FlutterEngine engine;

    public ShimPluginRegistry(FlutterEngine engine) {
        this.engine = engine;
    }

    /**
     * This stub ignores pluginKey. Flutter throws IllegalStateException when a key is already in
     * use.
     */
    public PluginRegistry.Registrar registrarFor(String pluginKey) {
        return new PluginRegistry.Registrar() {
            @Override
            public Activity activity() {
                return engine.getActivity();
            }

            @Override
            public Context context() {
                return engine.getApplicationContext();
            }

            @Override
            public BinaryMessenger messenger() {
                return engine.getDartExecutor();
            }
        };
    }
}
