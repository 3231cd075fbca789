// Stand-in for React Native's com.facebook.react.devsupport.DevSupportManagerBase: the developer
// support an instance manager gets when built with developer support on. It keeps its settings;
// no packager is reached from here.
package com.facebook.react.devsupport;

import com.facebook.react.devsupport.interfaces.DevSupportManager;

public class DevSupportManagerBase implements DevSupportManager {

    private final DevSettings devSettings = new DevSettings();

    public DevSettings getDevSettings() {
        return devSettings;
    }
}
