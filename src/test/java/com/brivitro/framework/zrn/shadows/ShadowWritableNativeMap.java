// Stand-in (Robolectric shadow) for WritableNativeMap's JNI writes (native code doesn't load on the JVM).
package com.brivitro.framework.zrn.shadows;

import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/** WritableNativeMap's JNI puts, kept in Java. */
@Implements(WritableNativeMap.class)
public class ShadowWritableNativeMap extends ShadowReadableNativeMap {

    @Implementation
    protected void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Implementation
    protected void putDouble(String key, double value) {
        values.put(key, value);
    }

    /**
     * Widened to Double so it reads back as Number: putInt("n", 3) stores 3.0.
     */
    @Implementation
    protected void putInt(String key, int value) {
        values.put(key, (double) value);
    }

    @Implementation
    protected void putNull(String key) {
        // The key is kept with a null value, so it still counts as an entry and importTypes
        // reports Null for it.
        values.put(key, null);
    }

    @Implementation
    protected void putString(String key, String value) {
        values.put(key, value);
    }

    @Implementation
    protected void putNativeMap(String key, ReadableNativeMap value) {
        // Stored by reference, so later writes to the nested map show through this one.
        values.put(key, value);
    }

    @Implementation
    protected void mergeNativeMap(ReadableNativeMap source) {
        // Reads the source's entries through its shadow and copies them in. Keys already here take
        // the source's values.
        values.putAll(((ShadowNativeMap) Shadow.extract(source)).values);
    }
}
