// Stand-in for React Native's com.facebook.react.packagerconnection.PackagerConnectionSettings:
// where the development packager (the server that serves the script while developing) is found.
package com.facebook.react.packagerconnection;

public class PackagerConnectionSettings {

    private String debugServerHost = "";

    public String getDebugServerHost() {
        return debugServerHost;
    }

    /** host:port of the packager; an empty host keeps the default. */
    public void setDebugServerHost(String host) {
        debugServerHost = host == null ? "" : host;
    }
}
