// Stand-in for React Native's com.facebook.react.bridge.ReactContext: the context a React Native
// page runs in. It knows the activity in front and holds the page's native modules. No script
// engine runs here; a test or the start runner calls the modules' @ReactMethod methods as the
// script would: invokeNativeMethod(module name, method name, arguments...), or getNativeModule.
package com.facebook.react.bridge;

import android.content.Intent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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
    private final List<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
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

    /**
     * Calls the @ReactMethod [methodName] of the module the script knows as [moduleName] with
     * [args], as the script's NativeModules.<module>.<method>(...) does. Script numbers may be
     * given as any Number; they are converted to the method's int or double parameters.
     */
    public void invokeNativeMethod(String moduleName, String methodName, Object... args) {
        NativeModule module = nativeModules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module " + moduleName);
        }
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || !method.isAnnotationPresent(ReactMethod.class)
                    || method.getParameterCount() != args.length) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                if (arg instanceof Number && (types[i] == int.class || types[i] == Integer.class)) {
                    arg = ((Number) arg).intValue();
                } else if (arg instanceof Number && (types[i] == double.class || types[i] == Double.class)) {
                    arg = ((Number) arg).doubleValue();
                }
                values[i] = arg;
            }
            try {
                method.invoke(module, values);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            return;
        }
        throw new IllegalArgumentException("No @ReactMethod " + moduleName + "." + methodName + " with " + args.length + " arguments");
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.remove(listener);
    }

    /** A result for the host activity, passed to the modules that listen. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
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
        for (NativeModule module : nativeModules.values()) {
            module.invalidate();
        }
        nativeModules.clear();
    }
}
