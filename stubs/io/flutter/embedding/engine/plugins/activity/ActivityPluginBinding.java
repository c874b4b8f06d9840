// Stand-in for Flutter's ActivityPluginBinding (the Flutter embedding is not served).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    /**
     * Gives only the activity; Flutter's binding also registers result listeners.
     */
    Activity getActivity();
}
