// Stand-in (Robolectric shadow) for RN's Arguments, whose native maps need the JNI bridge (it doesn't load on the JVM).
package com.brivitro.framework.zrn.shadows;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Maps and arrays built by modules are RN's Java-only ones instead of the JNI-backed native ones. */
@Implements(Arguments.class)
public class ShadowArguments {

    /**
     * Every map a module builds becomes a JavaOnlyMap, which the tests can cast and convert with
     * ReadableMapUtil without native code.
     */
    @Implementation
    protected static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    /**
     * Arrays work the same way; this is why listDir's answer can be cast to JavaOnlyArray in
     * StorageModulesTest.
     */
    @Implementation
    protected static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
