// Stand-in for React Native's com.facebook.react.bridge.WritableNativeMap: the object a native
// method builds for the script; kept in Java here.
package com.facebook.react.bridge;

public class WritableNativeMap extends JavaOnlyMap {
}
