package com.dradevio.uufreight.address.process

/** The search page's event log, under the freight name. */
typealias AddressTrackProcess = com.dradevio.process.AddressTrackProcess
