package com.dradevio.uufreight.system.util

/** Coroutines bound to a view, under the freight name: the app's [com.dradevio.util.ViewCoroutineScope]. */
typealias ViewCoroutineScope = com.dradevio.util.ViewCoroutineScope
