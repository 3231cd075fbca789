package com.milanix.paotui.customer.service

/**
 * The home title's look as the server sends it: top background, city text colour and icon,
 * logo, and the message-centre and scan icons. Empty values leave the title's own defaults.
 */
class CommentRewardUserInfoFormatter {
    @JvmField
    var topBgUrl: String? = null
    @JvmField
    var cityTextColor: String? = null
    @JvmField
    var cityIconUrl: String? = null
    @JvmField
    var logoUrl: String? = null
    @JvmField
    var msgCenterIconUrl: String? = null
    @JvmField
    var scanIconUrl: String? = null

    fun getTopBgUrl(): String? = topBgUrl
    fun getCityTextColor(): String? = cityTextColor
    fun getCityIconUrl(): String? = cityIconUrl
    fun getLogoUrl(): String? = logoUrl
    fun getMsgCenterIconUrl(): String? = msgCenterIconUrl
    fun getScanIconUrl(): String? = scanIconUrl
}
