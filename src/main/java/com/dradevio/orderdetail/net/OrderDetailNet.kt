package com.dradevio.orderdetail.net

/**
 * What the order pages' requests answer.
 */
object OrderDetailNet {

    /** A location found (or not, [isSuccess] false): its position, city and district. */
    class LocateResult(
        val isSuccess: Boolean,
        val latitude: Double,
        val longitude: Double,
        val city: String?,
        val district: String?
    )
}
