/*
 * Shows an order's remaining wait as a live countdown. When the wait runs out it switches to a tip
 * view and plays a bounce animation. The view can also rock back and forth without end.
 * startCountdown loads the remaining seconds into mWaitingTime and starts the TimeCountTextView,
 * and each tick reaches the listener in value. The listener works out what is left, switches
 * between the countdown layout and the tip, and on the first expired tick after a running one
 * calls countdownFinish and plays the finish animation. The rocking runs on its own, started by
 * startRotationDelayed and ended by stopRotation.
 */
package com.dradevio.orderdetail.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import com.alvirel.view.TimeCountTextView
import com.milanix.paotui.customer.model.OrderModel
import com.milanix.paotui.lib.util.NumberFormatter
import com.dradevio.orderdetail.R
import kotlin.jvm.JvmOverloads

class OrderDetailWaitingHoldView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private lateinit var mCountDownViewLayout: View
    private lateinit var mTimingTextView: TimeCountTextView
    private lateinit var mCountDownTipTv: View
    private var mWaitingTime: Int = 0

    /**
     * True once a tick has shown a positive remaining time. It makes countdownFinish and the
     * animation run once per countdown, and never when the countdown starts already expired.
     */
    private var isCounting: Boolean = false
    /**
     * Called from the tick listener when a running countdown reaches zero; by default it does
     * nothing.
     */
    var countdownFinish: () -> Unit = {}

    val value = object : TimeCountTextView.OnTextUpdateListener{
        override fun onTextUpdate(
            textView: TimeCountTextView,
            tvLongTime: Long,
            timeSetting: Long
        ) {
            // Remaining seconds are the start value minus whole elapsed seconds, where elapsed is
            // the gap between the two listener arguments divided by 1000 and truncated. For
            // example, 120 minus a gap of 30500 gives 120 - 30 = 90.
            val waiTime = mWaitingTime - (timeSetting - tvLongTime).toInt() / 1000
            if (waiTime > 0) {
                isCounting = true
                mCountDownViewLayout.visibility = View.VISIBLE
                mCountDownTipTv.visibility = View.GONE
                textView.text = NumberFormatter.instance.formatSeconds(waiTime)
            } else {
                // Only the change from counting to expired fires the callback and the animation,
                // and clearing the flag afterwards keeps later expired ticks from repeating them.
                if (isCounting) {
                    countdownFinish()
                    playFinishAnim()
                    isCounting = false
                }
                mCountDownViewLayout.visibility = View.GONE
                mCountDownTipTv.visibility = View.VISIBLE
                textView.stop()// 停止倒计时
            }
        }

    } //倒计时监听器




    init {
        LayoutInflater.from(context).inflate(R.layout.order_detail_view_wait_hold, this)
        mCountDownViewLayout = findViewById(R.id.wait_hold_layout_countdown)
        mTimingTextView = findViewById(R.id.wait_hold_tv_countdown)
        mCountDownTipTv = findViewById(R.id.wait_hold_tv_tip)

    }


    /**
     * 播放结束动画
     */
    private fun playFinishAnim() {
        // 文本View
        val scaleXAnimator = ObjectAnimator.ofFloat(mCountDownTipTv, "scaleX", 1f, 0.3f, 1.1f, 1f)
        scaleXAnimator.duration = 600
        val scaleYAnimator = ObjectAnimator.ofFloat(mCountDownTipTv, "scaleY", 1f, 0.3f, 1.1f, 1f)
        scaleYAnimator.duration = 600
        val alphaAnimator = ObjectAnimator.ofFloat(mCountDownTipTv, "alpha", 1f, 0f, 1f)
        alphaAnimator.duration = 400
        // The tip shrinks to 30%, overshoots to 110% and settles over 600 ms, while it fades out
        // and back in over 400 ms; all three start together.
        val springAnimatorSet = AnimatorSet().apply {
            interpolator = AccelerateDecelerateInterpolator()
            playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator)
        }
        val scaleXAnimatorButton1 = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.96f)
        val scaleYAnimatorButton1 = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.96f)

        val scaleXAnimatorButton2 = ObjectAnimator.ofFloat(this, "scaleX", 0.96f, 1.1f)
        val scaleYAnimatorButton2 = ObjectAnimator.ofFloat(this, "scaleY", 0.96f, 1.1f)

        val scaleXAnimatorButton3 = ObjectAnimator.ofFloat(this, "scaleX", 1.1f, 1f)
        val scaleYAnimatorButton3 = ObjectAnimator.ofFloat(this, "scaleY", 1.1f, 1f)

        val animatorSet = AnimatorSet().apply {
            // The set's 200 ms duration applies to each of the three chained whole-view steps. The
            // view squeezes to 96%, swells to 110% and returns to full size over 600 ms, alongside
            // the tip animation.
            duration = 200
            interpolator = AccelerateDecelerateInterpolator()
            play(scaleXAnimatorButton1).with(scaleYAnimatorButton1)
            play(scaleXAnimatorButton2).with(scaleYAnimatorButton2).after(scaleXAnimatorButton1)
            play(scaleXAnimatorButton3).with(scaleYAnimatorButton3).after(scaleXAnimatorButton2)
        }
        val totalAnimatorSet = AnimatorSet()
        totalAnimatorSet.playTogether(springAnimatorSet,animatorSet)
        totalAnimatorSet.start()
    }

    /**
     * Counts repeats of the rocking animation. It belongs to the view and is not reset when
     * startRotation runs again, so its parity carries over from one run to the next.
     */
    private var repeatCount: Int = 0
    /**
     * 开始轮询旋转动画
     */
    private fun startRotation() {
        clearAnimation() // 先清空之前的所有动画（防止残留）
        // Rocks between 0 and 15 degrees around a pivot at the horizontal centre of the bottom
        // edge; each swing lasts 1800 ms and reverses without end.
        val rotateAnimation = RotateAnimation(
            0f, 15f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 1.0f
        ).apply {
            duration = 1800
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE

        }
        //按重复次数判断是否需要设置延迟
        rotateAnimation.setAnimationListener(object  : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {
                // Inside this listener the name refers to the view's field, not to the animation's
                // repeat setting. Every even count sets a 200 ms start offset and every odd count
                // sets none.
                repeatCount++
                if (repeatCount%2 == 0){
                    animation.startOffset = 200

                }else{
                    animation.startOffset =0

                }

            }

        })

        startAnimation(rotateAnimation)
    }

    /**
     * 取消轮询旋转动画
     */
    private fun clearRotation() {
        clearAnimation()
    }

    fun stopRotation(){
        clearRotation()
    }
    fun startRotationDelayed() {
        // Posting defers the start until the view's message queue runs it, instead of starting
        // inside the caller's current pass.
        post { startRotation() }
    }
    fun startCountdown(mOrderModel: OrderModel){
        visibility = View.VISIBLE
        // The remaining seconds are read once here, and every tick measures elapsed time against
        // this value.
        mWaitingTime = mOrderModel.getRemainingSeconds()
        mTimingTextView.setOnTextUpdateListener(value)
        mTimingTextView.start()

    }

}
