// Stand-in for React Native's com.facebook.react.bridge.ReadableArray: an array the page's script
// passes to a native method.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    int size();

    String getString(int index);

    ReadableMap getMap(int index);

    /** The values as Java lists and maps (nested arrays and objects converted too). */
    ArrayList<Object> toArrayList();
}
