// Stand-in for React Native's com.facebook.react.devsupport.interfaces.DevSupportManager: the
// developer support (packager connection, dev menu) of an instance manager.
package com.facebook.react.devsupport.interfaces;

public interface DevSupportManager {
}
