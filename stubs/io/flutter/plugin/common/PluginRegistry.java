// Stand-in for Flutter's v1 plugin registry (the Flutter embedding is not served).
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;

public interface PluginRegistry {

    /**
     * This stub's Registrar has only three methods; Flutter's also adds listeners.
     */
    interface Registrar {
        Activity activity();

        Context context();

        BinaryMessenger messenger();
    }
}
