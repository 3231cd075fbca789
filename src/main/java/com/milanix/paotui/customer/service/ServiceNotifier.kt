/*
 * Speaks order notices through one shared TextToSpeech engine, which is created on the first play
 * call. The three fields hold the engine, whether its setup succeeded, and the latest message
 * waiting for setup to finish.
 */
package com.milanix.paotui.customer.service

import android.content.Context
import android.speech.tts.TextToSpeech
import java.util.Locale

/**
 * 订单语音播报：把订单通知文案读出来。朗读引擎首次使用时创建，就绪前收到的文案在就绪后播报。
 */
object ServiceNotifier {

    private var tts: TextToSpeech? = null
    private var ready = false
    private var pending: String? = null

    /** Speaks [message]; an empty message is not spoken. A newer message cuts off an older one. */
    @JvmStatic
    fun play(context: Context, message: String?) {
        if (message.isNullOrEmpty()) return
        val engine = tts
        if (engine == null) {
            pending = message
            // Setup runs asynchronously and its callback speaks whatever is pending at that
            // moment, so several calls made before it finishes leave only the last message.
            tts = TextToSpeech(context.applicationContext) { status ->
                ready = status == TextToSpeech.SUCCESS
                if (ready) {
                    tts?.language = Locale.CHINA
                    pending?.let { speak(it) }
                }
                // Pending is cleared even when setup fails; ready then stays false, so later calls
                // only store their message in pending.
                pending = null
            }
            return
        }
        if (ready) {
            speak(message)
        } else {
            pending = message
        }
    }

    private fun speak(message: String) {
        tts?.speak(message, TextToSpeech.QUEUE_FLUSH, null, "order_notice")
    }
}
