// Stand-in for React Native's com.facebook.react.bridge.ReadableMap: an object the page's script
// passes to a native method.
package com.facebook.react.bridge;

public interface ReadableMap {

    /** The string under [name]; null when the key is missing or holds null. */
    String getString(String name);
}
