/*
 * A depth-first search through the instance fields reachable from an AMap object returns the first
 * Map that holds an AMap model object among its values. ofType then keeps the values of the
 * requested class, in the map's iteration order, and returns an empty list when no such map is
 * found.
 */
package com.brivitro.fDriver.map;

import com.amap.api.maps.AMap;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a test reads off an AMap: its overlays (circles, markers, polygons, polylines). AMap has no
 * getter for them, so they are taken from the overlay table its map delegate keeps (a Map of id to
 * overlay), found by walking the map's fields.
 */
final class MapOverlays {

    private MapOverlays() {
    }

    static <T> List<T> ofType(AMap map, Class<T> type) {
        List<T> found = new ArrayList<>();
        Map<?, ?> table = table(map, 0, new IdentityHashMap<>());
        if (table != null) {
            // Values of other overlay types in the same table are skipped, so a test can ask for
            // circles, markers and polygons separately.
            for (Object overlay : table.values()) {
                if (type.isInstance(overlay)) {
                    found.add(type.cast(overlay));
                }
            }
        }
        return found;
    }

    private static Map<?, ?> table(Object o, int depth, IdentityHashMap<Object, Object> seen) {
        // Stops at null, beyond depth 6, at an object already visited (compared by identity, which
        // breaks reference cycles), and at JDK or Android classes; a Map is therefore checked only
        // where a field holds it and is never searched inside.
        if (o == null || depth > 6 || seen.put(o, o) != null || o.getClass().getName().startsWith("java.")
                || o.getClass().getName().startsWith("android.")) {
            return null;
        }
        // Walks up the class chain so fields declared in superclasses are searched too.
        for (Class<?> cls = o.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                // Static fields are skipped so the search stays within this object's own state;
                // primitives cannot hold an overlay.
                if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(o);
                    // The first matching map in field-declaration order wins, and the search ends
                    // there.
                    if (value instanceof Map && isOverlayTable((Map<?, ?>) value)) {
                        return (Map<?, ?>) value;
                    }
                    Map<?, ?> inner = table(value, depth + 1, seen);
                    if (inner != null) {
                        return inner;
                    }
                } catch (Throwable ignored) {
                    // fields of modules the JVM does not open
                }
            }
        }
        return null;
    }

    /**
     * True as soon as one value's class is in the com.amap.api.maps.model package; an empty map,
     * or one holding only nulls, does not count.
     */
    private static boolean isOverlayTable(Map<?, ?> map) {
        for (Object value : map.values()) {
            if (value != null && value.getClass().getName().startsWith("com.amap.api.maps.model.")) {
                return true;
            }
        }
        return false;
    }
}
