/*
 * Shows an incubator on/off switch whose state is kept in the switch view's selected flag. Taps
 * toggle it and report the new state to the listener. setSwitchSelected and reset change it
 * without any callback.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.dradevio.uufreight.R

class AddOrderIncubatorView(
    context: Context, attrs: AttributeSet?
) : LinearLayout(
    context,
    attrs
) {
    /**
     * Looked up only after XML inflation, so before that setSwitchSelected does nothing.
     */
    private var incubatorSwitch:View? = null

    private var switchListener:OnIncubatorSwitchListener? = null

    /**
     * 重置界面
     */
    fun reset() {
        setShown(false)
        setSwitchSelected(false)
    }

    /**
     * 设置是否显示
     */
    fun setShown(isShow: Boolean) {
        visibility = if (isShow) VISIBLE else GONE
    }

    /**
     * 设置开关是否默认选中
     */
    fun setSwitchSelected(isSelected: Boolean) {
        if (incubatorSwitch != null) {
            incubatorSwitch!!.isSelected = isSelected
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        incubatorSwitch = findViewById(R.id.incubatorSwitchView)
        incubatorSwitch?.setOnClickListener { onSwitchClick(it) }
    }

    private fun onSwitchClick(v: View) {
        // Without a listener, taps leave the switch unchanged.
        if (switchListener != null) {
            // The flag is flipped first, so the listener gets the new state: a switch that was
            // unselected reports true.
            v.isSelected = !v.isSelected
            if (switchListener != null) switchListener!!.onSwitchChanged(v.isSelected)
        }
    }

    /**
     * 开关切换监听
     */
    fun setOnIncubatorSwitchListener(listener: OnIncubatorSwitchListener?) {
        switchListener = listener
    }


    /**
     * 保温柜开关的监听
     */
    interface OnIncubatorSwitchListener {
        /**
         * 选中状态改变
         */
        fun onSwitchChanged(isSelected: Boolean)
    }
}
