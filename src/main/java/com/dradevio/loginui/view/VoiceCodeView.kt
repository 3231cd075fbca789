/*
 * Wraps a chronometer that doubles as a request button for a voice code, with step acting as a
 * two-state switch. While step is 0, a tap asks the listener to request a code. startCountdown
 * moves step to 1 and starts the chronometer, and from then on taps only show the configured wait
 * tip as a toast.
 */
package com.dradevio.loginui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.loginui.databinding.ViewVoiceCodeBinding
import com.dradevio.system.app.AppInstance

class VoiceCodeView : LinearLayout, View.OnClickListener {
    private lateinit var viewBinding: ViewVoiceCodeBinding
    var mContext: Context? = null
    var step: Int = 0 // 0:初始状态，1：等待状态
    var mOnVoiceClickListener: OnVoiceClickListener? = null

    interface OnVoiceClickListener {
        fun onRequestVoiceCode()
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        viewBinding = ViewVoiceCodeBinding.inflate(LayoutInflater.from(context), this, true)
        // In the layout preview the view is inflated but gets neither the context field nor click
        // handling.
        if (isInEditMode) {
            return
        }
        mContext = context
        viewBinding.chronometerVoice.setOnClickListener(this)
    }

    fun stopCountdown() {
        // Only stops the chronometer; step keeps its value, so taps still show the wait tip until
        // step is set back to 0 from outside.
        viewBinding.chronometerVoice.stop()
    }

    fun startCountdown() {
        step = 1
        viewBinding.chronometerVoice.setVisibility(VISIBLE)
        viewBinding.chronometerVoice.startCountdown(60)
    }

    override fun onClick(v: View) {
        if (v === viewBinding.chronometerVoice) {
            if (step == 0) {
                mOnVoiceClickListener?.onRequestVoiceCode()
            } else {
                val waitTip = AppInstance.getInstance().appConfig.getVoiceCodeWaitTip()
                ToastUtils.showToast(mContext, waitTip)
            }
        }
    }

    fun setOnVoiceClickListener(onVoiceClickListener: OnVoiceClickListener?) {
        mOnVoiceClickListener = onVoiceClickListener
    }
}
