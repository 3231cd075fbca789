/*
 * Shows a one-key login panel whose operator brand, security number and protocol text are filled
 * in by the caller, and reports taps through OnOneKeyClickListener. All four clickable children
 * share one listener that dispatches by view identity. The login button and the switch-number view
 * go to the caller. The protocol circle and its text toggle the circle's selected state, which the
 * caller reads back with getIsProtocolSelected.
 */
package com.dradevio.loginui.view

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.dradevio.loginui.databinding.ViewOnekeyLoginBinding

class OneKeyLoginView(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Declared above the init block, so it is inflated and attached to this layout before
     * initState touches its children; moved below init, it would still be unset when initState
     * runs.
     */
    var mViewBinding: ViewOnekeyLoginBinding = ViewOnekeyLoginBinding.inflate(LayoutInflater.from(context), this, true)
    private var oneKeyClickListener: OnOneKeyClickListener? = null

    init {
        initState()
    }

    private fun initState() {
        mViewBinding.onekeyProtocolCircle.isSelected = false
        bindClickListeners()
    }

    private fun bindClickListeners() {
        val clickListener = OnClickListener { v: View? ->
            when (v) {
                mViewBinding.onekeyLoginButton -> {
                    // Fires whether or not the protocol circle is selected, so the caller has to
                    // check getIsProtocolSelected itself.
                    oneKeyClickListener?.onOneKeyLoginClick()
                }
                mViewBinding.onekeyProtocolText, mViewBinding.onekeyProtocolCircle -> {
                    toggleProtocolSelected()
                }
                mViewBinding.onekeySwitchNum -> {
                    oneKeyClickListener?.onOtherLoginClick()
                }
            }
        }
        mViewBinding.onekeySwitchNum.setOnClickListener(clickListener)
        mViewBinding.onekeyProtocolCircle.setOnClickListener(clickListener)
        mViewBinding.onekeyProtocolText.setOnClickListener(clickListener)
        mViewBinding.onekeyLoginButton.setOnClickListener(clickListener)
    }

    private fun toggleProtocolSelected() {
        mViewBinding.onekeyProtocolCircle.isSelected = !mViewBinding.onekeyProtocolCircle.isSelected
    }

    fun getIsProtocolSelected(): Boolean {
        return mViewBinding.onekeyProtocolCircle.isSelected
    }

    fun setOnOneKeyClickListener(listener: OnOneKeyClickListener) {
        this.oneKeyClickListener = listener
    }

    fun setOperatorBrand(operatorBrand: String) {
        mViewBinding.onekeyOperatorBrand.text = operatorBrand
    }

    fun setProtocolText(protocolText: CharSequence?) {
        mViewBinding.onekeyProtocolText.text = protocolText
        // LinkMovementMethod makes clickable spans inside the protocol text respond to taps.
        mViewBinding.onekeyProtocolText.setMovementMethod(LinkMovementMethod.getInstance())
    }

    fun setSecurityNum(securityNum: String?) {
        mViewBinding.onekeySecurityNum.text = securityNum
    }

    interface OnOneKeyClickListener {
        fun onOneKeyLoginClick()
        fun onOtherLoginClick()
    }
}
