/*
 * Builds the spoken text from the send type and the state, then speaks it through one TextToSpeech
 * engine created on first use. Until the engine reports ready, only the latest text is held in
 * pending; it is spoken once initialisation succeeds. Each new text flushes the one being spoken.
 */
package com.alvirel.util

import android.content.Context
import android.speech.tts.TextToSpeech
import com.milanix.paotui.customer.service.NoticeBuilder
import java.util.Locale

/**
 * 订单语音播报：读出订单的状态（由订单类型和状态组成的通知文案），可随时停止
 */
class AudioController(context: Context) {

    private val appContext = context.applicationContext
    private var tts: TextToSpeech? = null
    private var ready = false
    private var pending: String? = null

    /** Speaks the state of an order of [sendType] in [state]; the texts are numbers. */
    fun start(orderType: String?, sendType: String?, state: String?, subType: String?) {
        // A null or non-numeric state speaks nothing. A non-numeric send type counts as 0.
        val orderState = state?.toIntOrNull() ?: return
        val text = NoticeBuilder.buildNotice(sendType?.toIntOrNull() ?: 0, orderState, null)
        val engine = tts
        if (engine == null) {
            pending = text
            tts = TextToSpeech(appContext) { status ->
                ready = status == TextToSpeech.SUCCESS
                if (ready) {
                    tts?.language = Locale.CHINA
                    pending?.let { speak(it) }
                }
                pending = null
            }
        } else if (ready) {
            speak(text)
        } else {
            pending = text
        }
    }

    private fun speak(text: String) {
        tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "order_audio")
    }

    fun stop() {
        pending = null
        tts?.stop()
    }

    fun release() {
        stop()
        tts?.shutdown()
        // Nulled so that a later start builds a fresh engine.
        tts = null
        ready = false
    }
}
