package com.dradevio.uufreight.system.util

/** Builds the city list's intent (the app's [com.dradevio.util.IconUtil]), under the freight name. */
typealias CityPickerHelper = com.dradevio.util.IconUtil
