// Stand-in for React Native's com.facebook.react.bridge.ReadableMap: an object the page's script
// passes to a native method.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public interface ReadableMap {
    boolean hasKey(String name);

    /** The string under [name]; null when the key is missing or holds null. */
    String getString(String name);

    int getInt(String name);

    double getDouble(String name);

    /** The object under [name]; null when the key is missing or holds null. */
    ReadableMap getMap(String name);

    ReadableMapKeySetIterator keySetIterator();

    /** The values as a Java map (nested arrays and objects converted too). */
    HashMap<String, Object> toHashMap();

    /** The keys with their values, in order. */
    Iterator<Map.Entry<String, Object>> getEntryIterator();
}
