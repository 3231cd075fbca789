/*
 * A two-state switch whose state is the view's selected flag, drawn by a selector background.
 * Every setSelected call, including those from turnOn and turnOff, notifies onChanged.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.dradevio.ui.R

class SwitchView : View {
    interface OnSwitchChangedListener{
        fun onStateChanged(state: Boolean)
    }
    var onChanged: OnSwitchChangedListener? = null
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        setBackgroundResource(R.drawable.switch_button_selector)
    }

    fun turnOff(){
        isSelected = false
    }
    fun turnOn(){
        isSelected = true
    }
    /**
     * 检测状态变更
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Notifies even when the state does not change, e.g. turnOn on a switch that is already
        // selected.
        onChanged?.onStateChanged(selected)
    }

    fun setOnSwitchStateChanged(listener: OnSwitchChangedListener?){
        this.onChanged = listener
    }
}
