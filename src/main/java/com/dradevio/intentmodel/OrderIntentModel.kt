package com.dradevio.intentmodel

import java.io.Serializable

/**
 * What an order screen is opened with.
 */
class OrderIntentModel : Serializable {
    var orderId: String? = null
    var orderState: String? = null
}
