package com.milanix.paotui.customer.bean

/**
 * The home configuration of the user's city, as the server gives it and the app keeps it: whether
 * the city is served, the version of the kept copy, the switches the screens read, and the raw
 * configuration text handed to the script pages.
 */
class HomeConfigBean {
    /** Above 0 when the city is served and a configuration is kept. */
    /** 1 when the home shows the rolling messages of what happens nearby. */
    var openRollingMessage: Int = 0

    var status: Int = 0

    /** 1 shows the wallet's invoice row; any other value hides it. */
    var invoiceFlag: Int = 0

    /** Version of the kept configuration; sent back so the server can tell whether it changed. */
    var version: Int = 0

    /** 1 shows the ticket icon on the order list; any other value hides it. */
    var ticketStatus: Int = 0

    /** The coupon line the add-order page shows under the addresses; null or empty for none. */
    var couponInfo: String? = null

    /** The whole configuration as JSON text. */
    var configData: String? = ""

    /** 1 shows the share dialog after an order is placed. */
    private var shareDialogSwitch: Int = 0

    /** Layout style of the home list; 0 is the default. */
    private var listStyle: Int = 0

    fun getShareDialogSwitch(): Int = shareDialogSwitch

    fun getListStyle(): Int = listStyle

    /** The same as [status]: non-zero when the city is served. */
    fun state(): Int = status
}
