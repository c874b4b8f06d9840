// Stand-in (Robolectric shadow) for RN's NativeMap, whose entries live in native code (it doesn't load on the JVM).
package com.brivitro.framework.zrn.shadows;

import com.facebook.react.bridge.NativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps a native map's entries in Java (numbers as Double, nested maps as native maps, like the JNI side). */
@Implements(NativeMap.class)
public class ShadowNativeMap {

    /**
     * Package-private so the readable and writable subclass shadows can use it directly.
     * LinkedHashMap keeps put order, so the keys, values and types come out aligned.
     */
    final Map<String, Object> values = new LinkedHashMap<>();

    @Implementation
    @Override
    public String toString() {
        return values.toString();
    }
}
