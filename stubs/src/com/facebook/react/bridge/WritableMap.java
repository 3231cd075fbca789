// Stand-in for React Native's com.facebook.react.bridge.WritableMap: an object a native method
// fills to hand to the page's script.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putString(String key, String value);

    void putInt(String key, int value);

    void putDouble(String key, double value);

    void putBoolean(String key, boolean value);
}
