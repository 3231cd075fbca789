/*
 * Shows a phone-number protection toggle with a status label and tip text, and reports taps to a
 * ProtectClickListener. Child views are looked up in onFinishInflate, so the view works only when
 * its children come from inflated XML. The icon's selected state is the single source of truth:
 * bindModel seeds it from the account configuration, a tap flips it, and refreshView rewrites both
 * texts to match.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.alvirel.common.view.ClickListener
import com.dradevio.bean.PhoneNumProtectModel
import com.dradevio.system.app.AppInstance
import com.dradevio.ui.R
import com.dradevio.util.OrderTypeUtil

/**
 * 跑男保护手机号
 */
class PhoneNumProtectView(mContext: Context, attrs: AttributeSet?) :
    finals.XLinearLayout(mContext, attrs) {

    private var protectingTextView: TextView? = null
    private var tipsTextView: TextView? = null
    private var selectedIconView: View? = null
    private var seeDescribeView: View? = null

    private var protectClickListener: ProtectClickListener? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // A single listener serves both children and tells them apart by identity.
        val listener = object : ClickListener() {
            override fun onViewClick(v: View) {
                if (v === seeDescribeView) {
                    protectClickListener?.onDescribeClick()
                } else if (v === selectedIconView) {
                    // The order matters: flip the state, redraw the texts, then notify, so the
                    // listener sees the new value alongside matching text.
                    selectedIconView?.isSelected = !selectedIconView!!.isSelected
                    refreshView()
                    if (protectClickListener != null) {
                        protectClickListener?.onSelectedChanged(selectedIconView!!.isSelected)
                    }
                }
            }
        }
        seeDescribeView = findViewById(com.dradevio.uufreight.R.id.seeDescribeView)
        seeDescribeView?.setOnClickListener(listener)
        protectingTextView = findViewById(com.dradevio.uufreight.R.id.protectingView)
        selectedIconView = findViewById(com.dradevio.uufreight.R.id.selectedIconView)
        selectedIconView?.setOnClickListener(listener)
        tipsTextView = findViewById(com.dradevio.uufreight.R.id.tipsView)
    }

    private fun refreshView() {
        // A missing icon view counts as unselected.
        if (selectedIconView != null && selectedIconView!!.isSelected) {
            protectingTextView?.text = ("加密保护中")
            tipsTextView?.text = ("为保护您的隐私安全，已对跑男隐藏您的真实手机号")
        } else {
            protectingTextView?.text = ("")
            tipsTextView?.text = ("为保护您的隐私安全，建议开启号码保护")
        }
    }

    /**
     * 样式更新
     */
    fun applyStyle(style: Int) {
        // Only card, floating and panel styles change anything; other styles keep the current
        // look.
        if (OrderTypeUtil.isCardStyle(style) || OrderTypeUtil.isFloatingStyle(
                style
            ) || OrderTypeUtil.isPanelStyle(style)
        ) {
            setDefaultStyle(false)
            setBackgroundResource(R.drawable.rect_ffffff_12dp)
            // Replaces only the left padding; top, right and bottom keep their current values.
            setPadding(
                resources.getDimensionPixelSize(R.dimen.content_14dp),
                paddingTop,
                paddingRight,
                paddingBottom
            )
        }
    }

    fun bindModel(model: PhoneNumProtectModel?) {
        if (model != null) {
            // Selected only when the stored protection state equals 1; any other value reads as
            // off. The model's fields are never read, only whether it is null.
            selectedIconView?.isSelected = AppInstance.getInstance().getAccountConfig().getPhoneProtectState() == 1
            refreshView()
        } else {
            // Without a model the toggle is shown as off.
            selectedIconView?.isSelected = false
            refreshView()
        }
    }

    fun setOnPhoneNumProtectClickListener(listener: ProtectClickListener?) {
        protectClickListener = listener
    }

    interface ProtectClickListener {

        fun onDescribeClick()

        fun onSelectedChanged(selected: Boolean)
    }
}
