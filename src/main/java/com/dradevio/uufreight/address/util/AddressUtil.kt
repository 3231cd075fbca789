package com.dradevio.uufreight.address.util

/** The address pages' helper, under the freight name. */
typealias AddressUtil = com.dradevio.util.MapAddressHelper
