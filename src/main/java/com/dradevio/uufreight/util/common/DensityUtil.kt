package com.dradevio.uufreight.util.common

/** The app's dp and px conversions, under the freight name. */
typealias DensityUtil = com.alvirel.common.DensityUtil
