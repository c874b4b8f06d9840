// Stand-in for the Flutter engine (the Flutter embedding is not served): no Dart runtime; it holds
// the in-process DartExecutor and the v2 plugins, and hands those that are ActivityAware the
// activity the engine is attached to.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.util.LinkedHashMap;
import java.util.Map;

public class FlutterEngine {

    private final Context applicationContext;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Map<Class<?>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private Activity activity;

    private final PluginRegistry registry = new PluginRegistry() {
        @Override
        public void add(FlutterPlugin plugin) {
            if (plugins.containsKey(plugin.getClass())) {
                // Flutter logs a warning when a plugin class is added twice. This stub returns
                // without any notice.
                return;
            }
            plugins.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(applicationContext, FlutterEngine.this));
            if (activity != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding());
            }
        }
    };

    public FlutterEngine(Context context) {
        this.applicationContext = context.getApplicationContext();
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public PluginRegistry getPlugins() {
        return registry;
    }

    /** Called by the FlutterActivity stand-in when it takes or gives up the engine. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        // Flutter detaches plugins from the previous activity before attaching a new one, but this
        // stub does not. It also never calls the config-change callbacks: null always goes to
        // onDetachedFromActivity.
        for (FlutterPlugin plugin : plugins.values()) {
            if (plugin instanceof ActivityAware) {
                if (activity != null) {
                    ((ActivityAware) plugin).onAttachedToActivity(activityBinding());
                } else {
                    ((ActivityAware) plugin).onDetachedFromActivity();
                }
            }
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public void destroy() {
        attachToActivity(null);
        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(applicationContext, this);
        for (FlutterPlugin plugin : plugins.values()) {
            plugin.onDetachedFromEngine(binding);
        }
        plugins.clear();
    }

    private ActivityPluginBinding activityBinding() {
        final Activity current = activity;
        return () -> current;
    }
}
