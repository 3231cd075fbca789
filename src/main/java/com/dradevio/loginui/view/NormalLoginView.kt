/*
 * A phone-number login form with a phone edit view, an agreement toggle and a next button, all
 * bound from a layout. The next button is enabled only while the phone listener reports exactly 11
 * characters. Pressing it only calls onLogin, so the host must check getPhone and
 * getIsProtocolSelected itself. The protocol circle and the protocol text both toggle the same
 * selected flag.
 */
package com.dradevio.loginui.view

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.dradevio.loginui.databinding.ViewNormalLoginBinding
import finals.view.LinePhoneEditView

/**
 * 描述：标准登录控件
 **/
class NormalLoginView(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Stays null until set; clicks on next are then ignored.
     */
    private var onNormalClickListener: OnNormalClickListener? = null
    var mViewBinding: ViewNormalLoginBinding

    init {
        mViewBinding =
            ViewNormalLoginBinding.inflate(LayoutInflater.from(context), this, true)
        bindListeners()
    }

    private fun bindListeners(){
        // Agreement starts unaccepted every time the view is built.
        mViewBinding.protocolCircleView.isSelected = false
        mViewBinding.editPhone.addPhoneNumberListener(object : LinePhoneEditView.PhoneNumberListener{
            override fun onPhoneNumberChanged(phoneNumber: String?) {
                // Only the length is checked; a 10- or 12-character value, or null, keeps the
                // button disabled.
                mViewBinding.btnNext.isEnabled = phoneNumber != null && phoneNumber.length == 11
            }

        })
        bindClickListeners()
    }

    private fun bindClickListeners(){
        // One shared listener dispatches by comparing the clicked view with each bound view.
        val listener = OnClickListener {
                view -> handleClick(view)
        }
        mViewBinding.protocolCircleView.setOnClickListener(listener)
        mViewBinding.protocolView.setOnClickListener(listener)
        mViewBinding.btnNext.setOnClickListener(listener)
    }

    private fun handleClick(view:View){
        if(view == mViewBinding.btnNext)
            onNormalClickListener?.onLogin()
        else if (view == mViewBinding.protocolView || view == mViewBinding.protocolCircleView)
            toggleProtocol()
    }

    private fun toggleProtocol() {
        // The circle's selected state is the only record of agreement; getIsProtocolSelected reads
        // it directly.
        mViewBinding.protocolCircleView.isSelected = !mViewBinding.protocolCircleView.isSelected
    }

    fun getIsProtocolSelected():Boolean{ return mViewBinding.protocolCircleView.isSelected}
    fun getPhone():String{ return mViewBinding.editPhone.text.toString()}

    fun setOnNormalClickListener(onNormalClickListener: OnNormalClickListener) {
        this.onNormalClickListener = onNormalClickListener
    }

    fun setPhotoNum(phoneNumber: String?) {
        mViewBinding.editPhone.setText(phoneNumber)
        // Places the cursor at the end of the new text; null gives position 0.
        mViewBinding.editPhone.setSelection(phoneNumber?.length ?: 0)
    }

    fun setProtocolText(charSequence: CharSequence?) {
        mViewBinding.protocolView.setText(charSequence)
        // LinkMovementMethod lets clickable spans in the protocol text respond to taps.
        mViewBinding.protocolView.movementMethod = LinkMovementMethod.getInstance()
    }

    interface OnNormalClickListener {
        fun onLogin()
    }
}
