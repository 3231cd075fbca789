package com.dradevio.uufreight.bean.intentmodel

/** The order whose address is changed (number and code), under the freight name: the app's [com.dradevio.intentmodel.IntentModel]. */
typealias AddressChangeIntentModel = com.dradevio.intentmodel.IntentModel
