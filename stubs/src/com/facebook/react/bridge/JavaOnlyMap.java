// Stand-in for React Native's com.facebook.react.bridge.JavaOnlyMap: a ReadableMap kept in Java,
// for passing arguments to native methods where no script runs (tests, the start runner).
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class JavaOnlyMap implements WritableMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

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
    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    @Override
    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }

    @Override
    public int getInt(String name) {
        Object value = values.get(name);
        // Parses a string value, where React Native's JavaOnlyMap casts to Number and throws; so
        // "7" gives 7, and a missing key throws NumberFormatException.
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
    }

    @Override
    public double getDouble(String name) {
        Object value = values.get(name);
        // Also parses strings, e.g. "2.5" gives 2.5, unlike React Native's JavaOnlyMap.
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) values.get(name);
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = values.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            map.put(entry.getKey(), JavaOnlyArray.toJava(entry.getValue()));
        }
        return map;
    }

    @Override
    public Iterator<Map.Entry<String, Object>> getEntryIterator() {
        return values.entrySet().iterator();
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
