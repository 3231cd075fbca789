/*
 * Inflates a vertical panel with a close button and a weixin button and forwards their clicks to
 * an optional NoticeRecipientCallback. It shows itself instantly, but hides itself with a short
 * fade-out.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.LinearLayout
import com.alvirel.dialog.NoticeDialog
import com.dradevio.orderdetail.R

class NoticeRecipientView : LinearLayout, View.OnClickListener{
    private var closeButton: View? = null
    private var weixinButton: View? = null

    /**
     * 通知收件人的点击回调
     */
    var mNoticeRecipientCallback: NoticeDialog.NoticeRecipientCallback? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_notice_recipient, this)
        closeButton = findViewById(R.id.dialog_close)
        closeButton!!.setOnClickListener(this)
        weixinButton = findViewById(R.id.notice_weixin)
        weixinButton!!.setOnClickListener(this)
    }

    /**
     * 动态显示隐藏View
     */
    fun setVisibilityAnimated(visibility: Int) {
        if (visibility == View.VISIBLE) {
            // The listener is dropped before the fade is cleared, so a fade-out in progress cannot
            // later set the view INVISIBLE after it has been shown.
            getAnimation()?.setAnimationListener(null)
            clearAnimation()
            setAlpha(1f)
            setVisibility(View.VISIBLE)
        } else {
            // Any value other than VISIBLE, GONE included, fades alpha from 1 to 0 over 300 ms and
            // ends as INVISIBLE.
            val animation = AlphaAnimation(1f, 0f)
            animation.setDuration(300)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    setVisibility(INVISIBLE)
                }
            })
            // Cancels any earlier fade so that only the new animation's listener fires.
            clearAnimation()
            startAnimation(animation)
        }
    }

    /**
     * Clicks are ignored while no callback is set.
     */
    override fun onClick(view: View?) {
        if (view == closeButton) {
            if (mNoticeRecipientCallback != null) {
                mNoticeRecipientCallback?.onClose()
            }
        } else if (view == weixinButton) {
            if (mNoticeRecipientCallback != null) {
                mNoticeRecipientCallback?.onWeixinClick()
            }
        }
    }

    /**
     * Has the same effect as assigning mNoticeRecipientCallback directly; passing null disables
     * both click forwards.
     */
    fun setNoticeRecipientClick(callback: NoticeDialog.NoticeRecipientCallback?) {
        this.mNoticeRecipientCallback = callback
    }

}
