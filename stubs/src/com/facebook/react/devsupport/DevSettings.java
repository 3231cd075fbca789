// Stand-in for React Native's developer settings (com.facebook.react.devsupport): the settings
// that developer support reads, here only where the packager is found.
package com.facebook.react.devsupport;

import com.facebook.react.packagerconnection.PackagerConnectionSettings;

public class DevSettings {

    private final PackagerConnectionSettings packagerConnectionSettings = new PackagerConnectionSettings();

    public PackagerConnectionSettings getPackagerConnectionSettings() {
        return packagerConnectionSettings;
    }
}
