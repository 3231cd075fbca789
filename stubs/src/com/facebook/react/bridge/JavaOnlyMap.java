// Stand-in for React Native's com.facebook.react.bridge.JavaOnlyMap: a ReadableMap kept in Java,
// for passing arguments to native methods where no script runs (tests, the start runner).
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

public class JavaOnlyMap implements ReadableMap {

    private final Map<String, Object> values = new HashMap<>();

    /** A map of the given keys and values, in pairs: key1, value1, key2, value2, ... */
    public static JavaOnlyMap of(Object... keysAndValues) {
        JavaOnlyMap map = new JavaOnlyMap();
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("keys and values come in pairs");
        }
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.values.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Override
    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }
}
