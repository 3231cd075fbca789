package com.dradevio.uufreight.address.activity

/** The freight contact picker's base: the app's contact picker page. */
typealias AddressBaseActivity = com.alvirel.activity.FBaseActivity
