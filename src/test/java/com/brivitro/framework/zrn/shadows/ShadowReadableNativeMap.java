// Stand-in (Robolectric shadow) for ReadableNativeMap's JNI reads (native code doesn't load on the JVM).
package com.brivitro.framework.zrn.shadows;

import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Serves ReadableNativeMap's JNI imports (keys, values, types) from the Java-kept entries. */
@Implements(ReadableNativeMap.class)
public class ShadowReadableNativeMap extends ShadowNativeMap {

    /**
     * importKeys, importValues and importTypes all walk the same LinkedHashMap in the same order,
     * so index i of each array refers to the same entry.
     */
    @Implementation
    protected String[] importKeys() {
        return values.keySet().toArray(new String[0]);
    }

    @Implementation
    protected Object[] importValues() {
        return values.values().toArray();
    }

    @Implementation
    protected Object[] importTypes() {
        // One type per stored value, in the same order as importValues.
        Object[] types = new Object[values.size()];
        int i = 0;
        for (Object value : values.values()) {
            // The type follows the stored Java class. putInt stores a Double, so an int 3 reads
            // back as Number. A nested map must be a ReadableNativeMap and an array a
            // ReadableNativeArray. Any other class leaves a null type.
            types[i++] = value == null ? ReadableType.Null
                    : value instanceof Boolean ? ReadableType.Boolean
                    : value instanceof Double ? ReadableType.Number
                    : value instanceof String ? ReadableType.String
                    : value instanceof ReadableNativeMap ? ReadableType.Map
                    : value instanceof ReadableNativeArray ? ReadableType.Array : null;
        }
        return types;
    }
}
