// Stand-in for React Native's com.facebook.react.bridge.NativeModule: a native object the page's
// script reaches by its name (NativeModules.<name> on the script side).
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    /** The page is torn down: the module lets go of what it holds. */
    void invalidate();
}
