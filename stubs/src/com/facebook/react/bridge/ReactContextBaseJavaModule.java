// Stand-in for React Native's com.facebook.react.bridge.ReactContextBaseJavaModule: the base of
// native modules that need their context and the activity in front.
package com.facebook.react.bridge;

import java.util.Map;
import android.app.Activity;

public abstract class ReactContextBaseJavaModule implements NativeModule {

    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        reactApplicationContext = reactContext;
    }

    /** The activity in front of the page, or null when none is. */
    protected final Activity getCurrentActivity() {
        return reactApplicationContext.getCurrentActivity();
    }

    /** The constants the script reads on the module (NativeModules.<name>.<constant>); none by default. */
    public Map<String, Object> getConstants() {
        return null;
    }

    /** Nothing to let go of by default; modules that hold listeners or requests override it. */
    @Override
    public void invalidate() {
    }
}
