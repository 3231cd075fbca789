package com.alvirel.bean

/**
 * One third-party account bound to the user: [type] 1 WeChat, 2 QQ, with its name and the
 * account's nick name.
 */
class ThirdBindBean {
    var type: Int = 0
    var typeName: String? = ""
    var nickName: String? = ""
}
