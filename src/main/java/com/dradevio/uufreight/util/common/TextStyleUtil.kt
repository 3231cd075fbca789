package com.dradevio.uufreight.util.common

/** The app's text styler, under the freight name. */
typealias TextStyleUtil = com.dradevio.util.TextStyler
