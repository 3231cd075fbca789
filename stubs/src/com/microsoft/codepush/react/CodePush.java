// Stand-in for CodePush's React Native package (com.microsoft.codepush.react.CodePush), which
// fetches newer script bundles from its update service. No update service is reached here, so no
// newer bundle is ever held and each page runs the bundle shipped in the app's assets.
package com.microsoft.codepush.react;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

public class CodePush implements ReactPackage {

    /** The bundle version that updates are matched against (set by overrideAppVersion). */
    private static String bundleVersion;

    /** [deploymentKey] names the update channel; no update service is reached from here. */
    public CodePush(String deploymentKey, Context context, boolean isDebugMode) {
    }

    /** Sets the bundle version that updates are matched against, before getJSBundleFile. */
    public static void overrideAppVersion(String version) {
        bundleVersion = version;
    }

    /**
     * Where the script bundle named [assetsBundleFileName] is read from: a downloaded update of the
     * bundle version if one were held; none is, so the bundle in the app's assets.
     */
    public static String getJSBundleFile(String assetsBundleFileName) {
        return "assets://" + assetsBundleFileName;
    }

    /** The update module talks only to the update service, which is not reached here: none. */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
