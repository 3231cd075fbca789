package com.dradevio.uufreight.address.process

/** The search page's data from its intent (city, end, kind, search state), under the freight name. */
typealias AddressDataProcess = com.dradevio.process.AddressLocationProcess
