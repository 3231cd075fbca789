package com.dradevio.loginui.view

import com.dradevio.system.app.AppInstance
import com.dradevio.system.app.UrlConfig

/** Where the server's text for "the voice call is on its way" is kept. */
const val KEY_VOICE_CODE_WAIT_TIP = "voice_code_wait_tip"

/**
 * What a tap on the voice-code link says while the call is on its way: the server's text when
 * it gave one, else the default.
 */
fun UrlConfig.getVoiceCodeWaitTip(): String =
    AppInstance.getInstance().prefs.getString(KEY_VOICE_CODE_WAIT_TIP, null)
        ?.takeIf { it.isNotEmpty() } ?: "语音验证码正在拨打，请注意接听"
