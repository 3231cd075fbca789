/*
 * Describes one pay method row as mutable fields: enabled and visible start true, and payType
 * starts at -1, which matches none of the listed types.
 */
package com.alvirel.bean

/**
 * 支付页的一种支付方式：类型、名称、说明、图标，以及是否可用、是否显示
 */
class PayTypeBean {
    /**
     * 0 余额，1/5 支付宝，2/6 微信，8 企业账户，18 收件人付款
     */
    var payType: Int = -1
    var title: String? = ""
    var subtitle: String? = ""
    var labels: List<String>? = null
    var price: Double = 0.0
    var enabled: Boolean = true
    var visible: Boolean = true
    var iconResId: Int = 0
    var unSelectIconResId: Int = 0

    /**
     * 手机厂商支付（安全芯片支付）的名称与标记；其他支付方式为 null
     */
    var seName: String? = null
    var seType: String? = null
}
