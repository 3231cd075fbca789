package com.dradevio.unicorn.bean

/**
 * Where a customer-service chat was opened from, and whom it is for.
 *
 * @param sourceUri page the user came from ("" for none)
 * @param sourceTitle name of that source shown to the service staff
 * @param custom extra text for the staff
 * @param serviceSetting the service group setting of the app's base config
 */
class UnicornUserInfo(
    val sourceUri: String,
    val sourceTitle: String,
    val custom: String,
    val serviceSetting: String?
) {
    /** The signed-in user's fields as the service's JSON array text; null sends none. */
    var data: String? = null
}
