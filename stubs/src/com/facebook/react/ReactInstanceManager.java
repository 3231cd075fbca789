// Stand-in for React Native's com.facebook.react.ReactInstanceManager, which can't run on the JVM
// (it loads the native script engine). This one keeps what a page's host needs: it follows the
// host activity's lifecycle, makes the page's context with the native modules of its packages when
// a root view starts, and hands back presses to the activity (no script is there to take them).
// The script itself does not run: a test or the start runner calls the modules' @ReactMethod
// methods as the script would, through getCurrentReactContext().getNativeModule(..).
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.DevSupportManagerBase;
import com.facebook.react.devsupport.DisabledDevSupportManager;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {

    private final Application application;
    private final List<ReactPackage> packages;
    private final DevSupportManager devSupportManager;
    private final List<ReactRootView> attachedRootViews = new ArrayList<>();
    private LifecycleState lifecycleState;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler defaultBackButtonHandler;
    private ReactApplicationContext currentReactContext;

    ReactInstanceManager(ReactInstanceManagerBuilder builder) {
        application = builder.application;
        packages = new ArrayList<>(builder.packages);
        devSupportManager = builder.useDeveloperSupport ? new DevSupportManagerBase() : new DisabledDevSupportManager();
        lifecycleState = builder.initialLifecycleState;
        currentActivity = builder.currentActivity;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public DevSupportManager getDevSupportManager() {
        return devSupportManager;
    }

    /** The page's context, made when the first root view started; null before and after destroy. */
    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    /** Starts [rootView]'s page; the first one makes the context and its modules. */
    void attachRootView(ReactRootView rootView) {
        if (currentReactContext == null) {
            currentReactContext = createReactContext();
        }
        if (!attachedRootViews.contains(rootView)) {
            attachedRootViews.add(rootView);
        }
    }

    void detachRootView(ReactRootView rootView) {
        attachedRootViews.remove(rootView);
    }

    private ReactApplicationContext createReactContext() {
        ReactApplicationContext context = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                context.registerNativeModule(module);
            }
        }
        if (currentActivity != null && lifecycleState == LifecycleState.RESUMED) {
            context.onHostResume(currentActivity);
        }
        return context;
    }

    /** A result for the host activity: the modules hear of it through their activity event listeners. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (currentReactContext != null) {
            currentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * A back press. The script would get it first; with no script running it goes straight to the
     * host activity's default handling.
     */
    public void onBackPressed() {
        if (defaultBackButtonHandler != null) {
            defaultBackButtonHandler.invokeDefaultOnBackPressed();
        }
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        currentActivity = activity;
        defaultBackButtonHandler = defaultBackButtonImpl;
        lifecycleState = LifecycleState.RESUMED;
        if (currentReactContext != null) {
            currentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        if (activity == currentActivity) {
            lifecycleState = LifecycleState.BEFORE_RESUME;
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity == currentActivity) {
            lifecycleState = LifecycleState.BEFORE_CREATE;
            currentActivity = null;
            defaultBackButtonHandler = null;
            if (currentReactContext != null) {
                currentReactContext.onHostDestroy();
            }
        }
    }

    /** Tears the page down: its context and modules are dropped. */
    public void destroy() {
        attachedRootViews.clear();
        if (currentReactContext != null) {
            currentReactContext.destroy();
            currentReactContext = null;
        }
    }
}
