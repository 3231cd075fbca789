package com.dradevio.uufreight.util.common

/** Starts pages (the app's [com.dradevio.util.ActivityLauncher]), under the freight name. */
typealias ActivityLauncher = com.dradevio.util.ActivityLauncher
