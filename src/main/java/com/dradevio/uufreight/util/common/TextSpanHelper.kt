package com.dradevio.uufreight.util.common

/** The app's text styler, under the name the freight search uses for its link text. */
typealias TextSpanHelper = com.dradevio.util.TextStyler
