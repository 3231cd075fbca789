// Stand-in for React Native's com.facebook.react.bridge.WritableNativeArray: the array a native
// method builds for the script; kept in Java here.
package com.facebook.react.bridge;

public class WritableNativeArray extends JavaOnlyArray {
}
