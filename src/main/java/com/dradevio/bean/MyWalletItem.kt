package com.dradevio.bean

/**
 * 钱包页的一行：标题、右侧说明，点击时按 [type] 打开对应页面（[url] 与 [pageTitle] 供网页使用）
 */
class MyWalletItem {
    var title: String? = ""
    var subTitle: String? = ""
    var type: Int = 0
    var url: String? = ""
    var pageTitle: String? = ""
}
