package com.dradevio.uufreight.aidl.model

/** The freight pages' name for the app's search result (an address with its place and person). */
typealias SearchResultItem = com.milanix.paotui.customer.model.SearchResultItem
