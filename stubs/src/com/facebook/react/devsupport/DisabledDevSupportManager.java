// Stand-in for React Native's com.facebook.react.devsupport.DisabledDevSupportManager: what an
// instance manager built with developer support off has: no settings, no packager.
package com.facebook.react.devsupport;

import com.facebook.react.devsupport.interfaces.DevSupportManager;

public class DisabledDevSupportManager implements DevSupportManager {
}
