package com.alvirel.bean

import com.dradevio.retrofit2.bean.RequestBodyBuilder

/**
 * Binds a third-party account to a phone and signs in: the phone with the code sent to it, the
 * account (openId, authType 1 WeChat / 2 QQ), the code page's type, the user's name and picture,
 * the invite the user came with, and the access token.
 */
class AuthSubmitBean(
    val phone: String?,
    val openId: String?,
    val authType: Int,
    val codeType: Int,
    val code: String?,
    val nickName: String?,
    val headImage: String?,
    private var inviteInfo: String?,
    val accessToken: String?
) {

    fun getInviteInfo(): String? = inviteInfo

    fun setInviteInfo(inviteInfo: String?) {
        this.inviteInfo = inviteInfo
    }

    fun buildRequestBody(tag: String): String {
        return RequestBodyBuilder(tag).add(phone).add(code).add(openId).add(authType).add(codeType)
            .add(nickName).add(headImage).add(inviteInfo).add(accessToken).toString()
    }
}
