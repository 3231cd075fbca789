// Stand-in for React Native's com.facebook.react.ReactPackage (React Native can't run on the JVM):
// a package hands the instance manager the native modules the page's script may call.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public interface ReactPackage {

    /** The native modules of this package, made for the context the page runs in. */
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
