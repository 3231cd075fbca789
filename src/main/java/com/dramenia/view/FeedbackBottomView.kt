/*
 * Shows a horizontal footer with an info line and a button, forwarding button taps to an
 * OnContactClickListener. setServiceMode switches both texts between a customer-service wording
 * and an online-feedback wording.
 */
package com.dramenia.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.feedback.R

/**
 * 二级反馈页面的底部View
 */
class FeedbackBottomView : LinearLayout {
    
    // 上下文
    private var context: Context? = null
    // 显示信息的View
    private var infoView: TextView? = null
    // 显示底部按钮的View
    private var buttonView: TextView? = null

    // 联系用户的回调
    private var contactClickListener: OnContactClickListener? = null

    constructor(context: Context): super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {
        this.context = context
        //设置为水平方向
        orientation = HORIZONTAL
        // 设置底部布局
        val view = LayoutInflater.from(context).inflate(R.layout.feedback_include_bottom, this)
        // Inflating with this view as the parent attaches the layout directly. In the layout
        // editor the lookups and click wiring are skipped, so both text views stay null.
        if (isInEditMode) return

        infoView = view.findViewById(R.id.feedback_info)
        buttonView = view.findViewById(R.id.feedback_btn)
        buttonView!!.setOnClickListener{
            // The listener is read at tap time, so setOnContactClickListener can be called before
            // or after setup. If no listener is set, taps do nothing.
            if (contactClickListener != null) contactClickListener!!.onContactClick()
        }
    }

    /**
     * 设置底部View的模式
     * @param isServiceMode
     */
    fun setServiceMode(isServiceMode: Boolean) {
        val value1: String
        val value2: String
        if (isServiceMode) {
            value1 = "如需更多帮助，请在线联系客服"
            value2 = "联系客服"
        }else{
            value1 = "如需更多帮助，请点击在线反馈"
            value2 = "在线反馈"
        }

        // These null checks cover the editor case, where init returned before finding the views.
        if (infoView != null) {
            infoView!!.text = value1
        }
        if (buttonView != null) {
            buttonView!!.text = value2
        }
    }

    /**
     * 设置监听
     * @param contactClickListener
     */
    fun setOnContactClickListener(contactClickListener: OnContactClickListener?) {
        this.contactClickListener = contactClickListener
    }

    interface OnContactClickListener{
        fun onContactClick()
    }

}
