package com.dradevio.uufreight.address.process

/** The map pick's data (its centre, the places around it, the end being picked), under the freight name. */
typealias MapChooseAddressProcess = com.dradevio.process.AddressChooseProcess
