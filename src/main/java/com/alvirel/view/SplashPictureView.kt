/*
 * Shows an ad image, a logo and a skip countdown, and reports taps and the end of the splash
 * through OnSplashClickListener. Taps on the image and on the countdown both go through
 * handleClick, which tells them apart by identity. The countdown stays hidden until startCountdown
 * shows it and starts the TimeCountTextView. Each tick then computes the seconds left and ends the
 * splash when none remain.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.alvirel.common.ViewHolderUtil
import com.dradevio.system.R

/**
 * 启动页：带广告图和跳过倒计时的展示样式
 */
class SplashPictureView : FrameLayout {
    val splashAnimationView: ImageView
    private val splashLogoView: ImageView
    private val countdownView: TimeCountTextView
    private val skipSeconds = 3
    var splashViewClickListener: OnSplashClickListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        LayoutInflater.from(context).inflate(R.layout.view_splash_picture, this)
        splashAnimationView = findViewById(R.id.splash_ad)
        splashAnimationView.setOnClickListener {
            handleClick(it)
        }
        splashLogoView = findViewById(R.id.splash_logo)
        updateLogoWidth()
        countdownView = findViewById(R.id.countdown_tv)
        // Kept gone until startCountdown, so it cannot be tapped to finish the splash before
        // counting begins.
        countdownView.visibility = View.GONE
        countdownView.setOnClickListener {
            handleClick(it)
        }
    }

    /**
     * 更新LOGO宽度
     */
    private fun updateLogoWidth(){
        val params = splashLogoView.layoutParams
        params.width = (ViewHolderUtil.getScreenSize(context)[0]*0.25).toInt()
        splashLogoView.layoutParams = params
    }

    private fun handleClick(v: View) {
        // With no listener set, every tap is ignored.
        splashViewClickListener?.run {
            if(v === splashAnimationView){
                onAdClicked()
            } else if(v === countdownView){
                // true marks that the user skipped; the countdown running out passes false
                // instead.
                onSplashFinished(true)
            }
        }
    }

    fun startCountdown(){
        countdownView.visibility = View.VISIBLE
        countdownView.setOnTextUpdateListener(object : TimeCountTextView.OnTextUpdateListener {
            override fun onTextUpdate(textView: TimeCountTextView, startTime: Long, currentTime: Long) {
                // Elapsed milliseconds are truncated to whole seconds: with skipSeconds 3, 1999 ms
                // gives 3 - 1 = 2, shown as "跳过 2s", and 3000 ms gives 0.
                val skipSecondsLeft = (skipSeconds - (currentTime - startTime)/1000).toInt()
                if(skipSecondsLeft <= 0){
                    // Stopping first keeps later ticks from calling onSplashFinished a second
                    // time.
                    countdownView.stop()
                    splashViewClickListener?.onSplashFinished(false)
                } else {
                    val text = "跳过 ${skipSecondsLeft}s"
                    countdownView.text = text
                }
            }
        })
        countdownView.start()
    }

    interface OnSplashClickListener {
        fun onAdClicked()
        fun onSplashFinished(clicked: Boolean)
    }
}
