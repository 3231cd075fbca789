/*
 * Shows a banner that slides down from above, stays briefly, then slides back up, and sends
 * DaemonService start or stop commands. show sets the text, and 100 ms later adjustTopMargin
 * places the banner below an optional top view. adjustTopMargin then starts the slide animation
 * and sends command 23. hideCountdown sends command 24. The text view is found in onFinishInflate,
 * and the host context must be a MainActivity.
 */
package com.alvirel.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.activity.MainActivity
import com.alvirel.service.DaemonService
import com.dradevio.system.app.AppInstance
import com.dradevio.uufreight.R

/**
 * 红包倒计时
 */
class RedbagCountDownView : LinearLayout {
    val mApplication: AppInstance

    /**
     * 动画
     */
    private var animatorSet: AnimatorSet? = null

    /**
     * 上下文
     */
    val mainActivity: MainActivity = context as MainActivity

    /**
     * The mainActivity cast runs during construction, so inflating this view under any other
     * context throws ClassCastException.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mApplication = AppInstance.getInstance()
    }

    /**
     * 取消动画
     */
    private fun cancelAnimations() {
        // Listeners are removed first because cancel also triggers onAnimationEnd, which would set
        // an old banner GONE.
        if (animatorSet != null) {
            animatorSet!!.removeAllListeners()
            animatorSet!!.cancel()
            animatorSet = null
        }
    }

    var countdown_top_content: TextView? = null

    /**
     * The animator starts here and again when the set starts. Showing slides from -height to 0
     * over 500 ms. Hiding waits 2000 ms and then takes 500 ms, so the banner is fully shown at 500
     * ms and gone at 2500 ms.
     */
    private fun createSlideAnimator(isShow: Boolean, height: Int): ObjectAnimator {
        val animator: ObjectAnimator
        if (isShow) {
            animator = ObjectAnimator.ofFloat(this, "translationY", -height.toFloat(), 0f)
        } else {
            animator = ObjectAnimator.ofFloat(this, "translationY", 0f, -height.toFloat())
            animator.startDelay = 2000
        }
        animator.interpolator = LinearInterpolator()
        animator.duration = 500
        animator.start()
        return animator
    }

    /**
     * DaemonService 操作类型
     */
    private fun sendDaemonCommand(type: Int){
        // The command goes in the Type extra of an intent aimed at DaemonService and is passed to
        // the app instance.
        val intent = Intent(mainActivity, DaemonService::class.java)
        intent.putExtra("Type", type)
        mApplication.launchService(intent)
    }

    /**
     * 展示动画
     */
    private fun startAnimation(height: Int) {
        // cancelAnimations leaves animatorSet null, so every call builds a fresh set.
        cancelAnimations()
        if (animatorSet == null) {
            animatorSet = AnimatorSet()
        }
        if (animatorSet != null) {
            val showAnimator = createSlideAnimator(true, height)
            val hideAnimator = createSlideAnimator(false, height)
            // Both animators play together, and the hide animator's start delay keeps the two from
            // overlapping.
            animatorSet!!.play(showAnimator)?.with(hideAnimator)
        }
        // The banner is visible while the set runs and becomes GONE when the last animator ends.
        animatorSet!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                visibility = VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                visibility = GONE
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animatorSet!!.start()
    }

    /**
     * 设置倒计时内容
     */
    private fun setCountdownText(content: String) {
        // Does nothing until onFinishInflate has found the text view.
        countdown_top_content?.text = content
    }

    /**
     * 调整动画
     */
    private fun adjustTopMargin(top_view: View?) {
        // The slide distance is the banner's height plus the top view's height. For example, 120 +
        // 80 = 200 px with topMargin 80, so the banner starts just above the parent's top edge.
        // The cast requires a FrameLayout parent.
        var height = height
        if (top_view != null) {
            height += top_view.height
            val lp = layoutParams as FrameLayout.LayoutParams
            lp.topMargin = top_view.height
        }
        startAnimation(height)

        //开启计时
        sendDaemonCommand(23)
    }

    /**
     * 展示红包倒计时信息，显示or隐藏
     * @param isShow ：true 显示；false：隐藏
     */
    fun show(content: String, isShow: Boolean, top_view: View?) {
        if (isShow) {
            setCountdownText(content) //先设置倒计时文案

            //延迟100ms 后调整顶部margin并开始动画
            postDelayed({ adjustTopMargin(top_view) }, 100)
        } else {
            // This only changes visibility and does not cancel a running set or notify
            // DaemonService; hideCountdown sends the stop command.
            visibility = GONE
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The layout must contain a child with id countdown_top_content.
        countdown_top_content = this.findViewById<TextView>(R.id.countdown_top_content)
    }

    /**
     * 隐藏倒计时
     */
    fun hideCountdown() {
        //不展示 告诉DaemonService 取消倒计时
        sendDaemonCommand(24)
    }
}
