// Stand-in for the React Native library package LinearGradientPackage of react-native-linear-gradient (an npm package, on no Maven
// registry). Its native side needs the script engine and views React Native draws, which don't run
// here; it adds no native modules.
package com.BV.LinearGradient;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import java.util.ArrayList;
import java.util.List;

public class LinearGradientPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
