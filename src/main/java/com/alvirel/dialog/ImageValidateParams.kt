package com.alvirel.dialog

import com.dradevio.system.app.AppInstance
import com.milanix.paotui.customer.asyn.net.RequestParams

/**
 * The picture check of a code request: where its picture is served (under the server URL, for
 * the phone the code goes to), and the answer, sent with the next request as its captcha.
 */
fun RequestParams.getImageUrl(): String =
    AppInstance.getInstance().urlConfig.serverUrl.trimEnd('/') + "/captcha?phone=" + (phone ?: "")

fun RequestParams.setValidateCode(code: String?) {
    captcha = code
}
