/*
 * A push-setting row with a title, a tip line and a checkbox-like view whose checked state is
 * shown through isSelected. The @JvmOverloads constructor serves both code and XML creation. Init
 * inflates item_push_setting into this vertical layout and caches the three children, and
 * updateItem sets all of them in one call.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dradevio.uufreight.R
import finals.XLinearLayout

class PushSettingItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : XLinearLayout(context, attrs) {

    private var titleView: TextView? = null

    private var tipsView: TextView? = null

    private var checkboxView: View? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.item_push_setting, this)
        titleView = findViewById<TextView>(R.id.item_push_title)
        tipsView = findViewById<TextView>(R.id.tips)
        checkboxView = findViewById<View>(R.id.open_push_checkbox)
    }

    fun setCheckedState(isChecked: Boolean) {
        // The checked state is only visual, through isSelected; this class sets no click handling
        // to toggle it.
        checkboxView?.isSelected = isChecked
    }

    fun setTipsText(charSequence: CharSequence?) {
        tipsView?.text = charSequence
    }

    fun setTitleText(charSequence: CharSequence?) {
        titleView?.text = charSequence
    }

    fun updateItem(titleCharSequence: CharSequence?, isChecked: Boolean, tipsCharSequence: CharSequence?) {
        setCheckedState(isChecked)
        setTitleText(titleCharSequence)
        setTipsText(tipsCharSequence)
    }
}
