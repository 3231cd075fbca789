// Stand-in for React Native's com.facebook.react.modules.core.DefaultHardwareBackBtnHandler: the
// host activity's own back handling, called when the page does not take the back press itself.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {

    void invokeDefaultOnBackPressed();
}
