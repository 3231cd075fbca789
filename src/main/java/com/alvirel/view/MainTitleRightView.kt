package com.alvirel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.service.CommentRewardUserInfoFormatter
import com.dradevio.home.main.R
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.impl.ViewImageTarget

class MainTitleRightView @JvmOverloads constructor(
    private val mContext: Context, set: AttributeSet? = null
) : LinearLayout(mContext, set) {

    @Deprecated("2023/6/29 首页不再显示扫码下单")
    private lateinit var scanQr: View
    private lateinit var msgCenter: FrameLayout

    private var unReadNumView: TextView? = null
    private var clickListener: OnTitleRightViewClickListener? = null

    companion object {
        /**
         * 扫码按钮tag
         */
        @JvmField
        var g: Int = 0

        /**
         * 消息中心按钮tag
         */
        @JvmField
        var h: Int = 1

        private fun onScanQrClick(titleView: MainTitleRightView, view: View) {
            titleView.dispatchClick(view)
        }

        private fun onMsgCenterClick(titleView: MainTitleRightView, view: View) {
            titleView.dispatchClick(view)
        }
    }

    init {
        initView()
    }

    private fun initView() {
        orientation = HORIZONTAL
        LayoutInflater.from(mContext).inflate(R.layout.view_title_right, this)
        //扫码下单按钮
        scanQr = findViewById(R.id.scan_Qr)
        val tagTitle = R.id.tag_title
        scanQr.setTag(tagTitle, g)
        // 扫码按钮点击监听器
        scanQr.setOnClickListener { onScanQrClick(this, it) }
        // 消息中心按钮
        msgCenter = findViewById(R.id.msg_center)
        // 消息中心按钮点击监听器
        msgCenter.setOnClickListener { onMsgCenterClick(this, it) }
        msgCenter.setTag(tagTitle, h)
        // 消息个数view
        unReadNumView = findViewById(R.id.unReadNumView)
    }

    /**
     * 标题按钮点击事件分发
     */
    private fun dispatchClick(v: View) {
        var tag = -1
        try {
            tag = v.getTag(R.id.tag_title) as Int
        } catch (e: Exception) {
            e.printStackTrace()
        }
        clickListener?.onTitleRightClick(tag)
    }

    fun setViewVisible(show: Boolean, v: View?) {
        v?.visibility = if (show) VISIBLE else GONE
    }

    /**
     * 设置是否显示视图
     */
    fun updateVisibility(isB: Boolean, isShowMsg: Boolean, isShowScaner: Boolean) {
        if (isB) {
            setViewVisible(isShowMsg, msgCenter)
        }
        setViewVisible(isShowScaner, scanQr)
    }

    /**
     * 更新未读消息数量
     */
    fun updateUnReadNum(unReadNum: String?) {
        setViewVisible(!TextUtils.isEmpty(unReadNum), unReadNumView)
    }

    /**
     * 更新消息icon显示
     *
     * @param userInfoFormatter CommentRewardUserInfoFormatter
     */
    fun updateIcons(userInfoFormatter: CommentRewardUserInfoFormatter?) {
        if (null != userInfoFormatter) {
            val customerMsgUrl = userInfoFormatter.getMsgCenterIconUrl()
            if (!TextUtils.isEmpty(customerMsgUrl)) {
                ImageLoader.with(mContext).loadInto(ViewImageTarget(msgCenter), customerMsgUrl)
            } else {
                msgCenter.setBackgroundResource(R.drawable.icon_main_msg)
            }
            val scanUrl = userInfoFormatter.getScanIconUrl()
            if (!TextUtils.isEmpty(scanUrl)) {
                ImageLoader.with(mContext).loadInto(ViewImageTarget(scanQr), scanUrl)
            } else {
                scanQr.setBackgroundResource(R.drawable.scan_icon)
            }
        } else {
            msgCenter.setBackgroundResource(R.drawable.icon_main_msg)
            scanQr.setBackgroundResource(R.drawable.scan_icon)
        }
    }

    /**
     * 设置标题跳转点击监听
     */
    fun setOnTitleRigthViewClickListener(clickListener: OnTitleRightViewClickListener?) {
        this.clickListener = clickListener
    }

    /**
     * 标题点击事件监听
     */
    interface OnTitleRightViewClickListener {
        fun onTitleRightClick(tag: Int)
    }

}
