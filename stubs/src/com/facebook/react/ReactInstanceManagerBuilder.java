// Stand-in for React Native's com.facebook.react.ReactInstanceManagerBuilder: collects what an
// instance manager is made with.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.common.LifecycleState;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManagerBuilder {

    Application application;
    Activity currentActivity;
    String bundleAssetName;
    String jsMainModulePath;
    String jsBundleFile;
    boolean useDeveloperSupport;
    LifecycleState initialLifecycleState;
    final List<ReactPackage> packages = new ArrayList<>();

    ReactInstanceManagerBuilder() {
    }

    public ReactInstanceManagerBuilder setApplication(Application application) {
        this.application = application;
        return this;
    }

    public ReactInstanceManagerBuilder setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
        return this;
    }

    /** The script bundle's name in the app's assets. */
    public ReactInstanceManagerBuilder setBundleAssetName(String bundleAssetName) {
        this.bundleAssetName = bundleAssetName;
        return this;
    }

    /** The script's entry module, as the development packager serves it. */
    public ReactInstanceManagerBuilder setJSMainModulePath(String jsMainModulePath) {
        this.jsMainModulePath = jsMainModulePath;
        return this;
    }

    /** Where the script bundle is read from; wins over the bundle asset name when set. */
    public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
        this.jsBundleFile = jsBundleFile;
        return this;
    }

    public ReactInstanceManagerBuilder addPackages(List<ReactPackage> packages) {
        this.packages.addAll(packages);
        return this;
    }

    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
        this.useDeveloperSupport = useDeveloperSupport;
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState state) {
        this.initialLifecycleState = state;
        return this;
    }

    public ReactInstanceManager build() {
        if (application == null) {
            throw new IllegalStateException("Application property has not been set with this builder");
        }
        if (initialLifecycleState == null) {
            throw new IllegalStateException("Initial lifecycle state was not set");
        }
        // Unlike React Native's builder, build() does not require a current activity when the
        // initial state is RESUMED.
        if (jsBundleFile == null && bundleAssetName == null && !useDeveloperSupport) {
            throw new IllegalStateException("JS bundle file has to be provided when dev support is disabled");
        }
        return new ReactInstanceManager(this);
    }
}
