package com.dradevio.bean

import com.google.gson.annotations.SerializedName

/**
 * 钱包信息：账户余额（元），发票页地址，以及 "标题|地址" 形式的链接
 */
class WalletModel {
    /**
     * 账户余额，如 "12.50"
     */
    @SerializedName("Balance")
    var accountNumber: String? = "0"

    /**
     * 申请发票页的地址
     */
    @SerializedName("InvoiceUrl")
    var balance: String? = ""

    @SerializedName("LinkInfo")
    var linkInfo: String? = ""
}
