// Stand-in for the v2 plugin registry of a Flutter engine (the Flutter embedding is not served).
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    /**
     * Only add exists here; Flutter's registry can also look up and remove plugins.
     */
    void add(FlutterPlugin plugin);
}
