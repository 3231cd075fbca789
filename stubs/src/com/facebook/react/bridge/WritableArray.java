// Stand-in for React Native's com.facebook.react.bridge.WritableArray: an array a native method
// fills to hand to the page's script.
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushString(String value);
}
