package selection

/** The address search's state (keyword, city, map, the order's address), under the freight name. */
typealias AddressSelection = com.dradevio.bean.MapAddressState
