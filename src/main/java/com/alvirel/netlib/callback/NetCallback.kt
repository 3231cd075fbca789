package com.alvirel.netlib.callback

/** The network layer's callback, under the package some screens import it from. */
typealias NetCallback = com.alvirel.netlib.NetCallbacks.NetCallback
