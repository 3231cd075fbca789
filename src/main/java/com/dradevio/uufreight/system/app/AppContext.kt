package com.dradevio.uufreight.system.app

/** The app instance, under the freight name. */
typealias AppContext = com.dradevio.system.app.AppInstance
