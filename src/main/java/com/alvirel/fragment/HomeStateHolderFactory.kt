/*
 * Supplies a fresh HomeStateHolder each time the function object is invoked.
 */
package com.alvirel.fragment

import com.dradevio.homeui.HomeStateHolder

internal object HomeStateHolderFactory : () -> HomeStateHolder {
    override fun invoke(): HomeStateHolder {
        return HomeStateHolder()
    }
}
