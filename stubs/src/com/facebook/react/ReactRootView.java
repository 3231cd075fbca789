// Stand-in for React Native's com.facebook.react.ReactRootView: the view a React Native page is
// drawn in. The script that would draw the page can't run here, so the view stays a plain frame
// (its content description names the page's component); starting it makes the page's context and
// native modules in the instance manager.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {

    private ReactInstanceManager reactInstanceManager;
    private String jsModuleName;
    private Bundle appProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    /** Starts the component [moduleName] of [manager]'s script with [initialProperties] as its props. */
    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
        if (reactInstanceManager != null) {
            throw new IllegalStateException("This root view has already been attached to a catalyst instance manager");
        }
        reactInstanceManager = manager;
        jsModuleName = moduleName;
        appProperties = initialProperties;
        setContentDescription(moduleName);
        manager.attachRootView(this);
    }

    public void unmountReactApplication() {
        if (reactInstanceManager != null) {
            reactInstanceManager.detachRootView(this);
            reactInstanceManager = null;
        }
        removeAllViews();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    public String getJSModuleName() {
        return jsModuleName;
    }

    /** The props the page was started with. */
    public Bundle getAppProperties() {
        return appProperties;
    }
}
