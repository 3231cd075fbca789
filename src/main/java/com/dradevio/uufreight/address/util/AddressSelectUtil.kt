package com.dradevio.uufreight.address.util

/** The address pages' helper (keeping a picked place), under the name the freight map pick uses. */
typealias AddressSelectUtil = com.dradevio.util.MapAddressHelper
