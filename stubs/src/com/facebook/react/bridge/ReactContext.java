// Stand-in for React Native's com.facebook.react.bridge.ReactContext: the context a React Native
// page runs in. It knows the activity in front and holds the page's native modules. No script
// engine runs here; a test or the start runner calls the modules' @ReactMethod methods as the
// script would (getNativeModule).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReactContext extends ContextWrapper {

    private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
    private WeakReference<Activity> currentActivity;
    private Handler uiHandler;

    public ReactContext(Context base) {
        super(base);
    }

    /** The activity in front of the page, or null when none is. */
    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    /** Runs [runnable] on the main thread: at once when called there, else posted to it. */
    public void runOnUiQueueThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        uiHandler.post(runnable);
    }

    /** The page's module of [moduleClass], or null when no package registered one. */
    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        for (NativeModule module : nativeModules.values()) {
            if (moduleClass.isInstance(module)) {
                return moduleClass.cast(module);
            }
        }
        return null;
    }

    /** Registers [module] under its name; the instance manager calls this for each package's modules. */
    public void registerNativeModule(NativeModule module) {
        String name = module.getName();
        if (nativeModules.containsKey(name)) {
            throw new IllegalStateException("Native module " + name + " is registered twice");
        }
        nativeModules.put(name, module);
    }

    /** The host activity came to the front. */
    public void onHostResume(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    /** The host activity is gone. */
    public void onHostDestroy() {
        currentActivity = null;
    }

    /** The page is torn down: its modules are dropped. */
    public void destroy() {
        onHostDestroy();
        nativeModules.clear();
    }
}
