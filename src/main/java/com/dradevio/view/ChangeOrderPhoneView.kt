/*
 * Wraps a titled phone input and a contacts button in one LinearLayout, and reports edits and
 * button taps through OnChangePhoneListener. The constructor reads an optional title attribute,
 * inflates the child layout, then applies the title, so every accessor relies on initView having
 * run first. Typed or pasted text passes through PhoneInputFilter and then a 13-character
 * LengthFilter. LinePhoneEditView's number callback goes to whichever listener is set at that
 * moment.
 */
package com.dradevio.view

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.R
import com.milanix.paotui.lib.util.ToastUtils
import finals.view.LinePhoneEditView

/**
 * 依赖finalslib 库
 * 改单-手机号编辑输入框
 */
class ChangeOrderPhoneView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(
    context,
    attrs,
) {
    private var phoneTitleView: TextView? = null
    private var phoneEditView: LinePhoneEditView? = null
    private var sendView: View? = null
    private var title: String? = null
    private var listener: OnChangePhoneListener? = null

    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChangeOrderPhoneView)
            // Index 0 is the first attribute of the ChangeOrderPhoneView styleable; the title
            // stays null when it is absent.
            title = typedArray.getString(0)
            typedArray.recycle()
        }
        // Must come before setTitle, which dereferences phoneTitleView with !! and would throw
        // while that field is still null.
        initView(context)
        // 设置标题
        if (!title.isNullOrEmpty()) {
            setTitle(title)
        }
    }

    /**
     * 初始化子控件
     */
    private fun initView(context: Context) {
        LayoutInflater.from(context)
            .inflate(com.dradevio.uufreight.R.layout.view_change_order_phone, this)
        phoneTitleView = findViewById(com.dradevio.uufreight.R.id.phone_title)
        phoneEditView = findViewById(com.dradevio.uufreight.R.id.change_phone)
        // 设置过滤器
        phoneEditView!!.filters = arrayOf<InputFilter>(
            PhoneInputFilter(),
            InputFilter.LengthFilter(13),
        )

        // 设置监听
        phoneEditView!!.addPhoneNumberListener(object : LinePhoneEditView.PhoneNumberListener {
            override fun onPhoneNumberChanged(phoneNumber: String?) {
                // The ?. call drops changes made before setOnChangePhone is called or after it is
                // set to null.
                listener?.onPhoneChanged(phoneNumber)
            }
        })
        sendView = findViewById(com.dradevio.uufreight.R.id.contact_send)
        sendView!!.setOnClickListener {
            listener?.onPhoneSelectRequested()
        }
    }

    /**
     * 是否获取到了焦点
     */
    val isPhoneFocused: Boolean
        get() = phoneEditView!!.isFocused

    /**
     * 显示键盘
     */
    fun focusPhoneInput() {
        phoneEditView!!.isFocusable = true
        phoneEditView!!.requestFocus()
        ToastUtils.showSoftInput(context, phoneEditView)
    }

    /**
     * 设置手机号码
     */
    fun setPhone(phone: String?) {
        phoneEditView!!.setText(phone)
        ToastUtils.moveCursorToEnd(phoneEditView)
    }

    /**
     * 获取手机号
     */
    fun getPhone(): String = phoneEditView!!.getPhoneNumber()

    /**
     * 设置标题
     */
    fun setTitle(title: String?) {
        phoneTitleView!!.text = title
    }

    fun setOnChangePhone(listener: OnChangePhoneListener?) {
        this.listener = listener
    }

    /**
     * 过滤+86
     */
    class PhoneInputFilter : InputFilter {

        /**
         * Only the start of the incoming source is checked, not the text already in dest. A "+86"
         * prefix goes to ToastUtils.removeCountryCode. Any other leading "+" is cut off: pasting
         * "+1 555" gives "1 555", and typing a lone "+" gives an empty string, so that key has no
         * effect.
         */
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int,
        ): CharSequence {
            var ret = source ?: ""
            if (ret.toString().startsWith("+86")) {
                ret = ToastUtils.removeCountryCode(ret.toString())
            } else if (ret.toString().startsWith("+")) {
                ret = ret.subSequence(1, ret.length)
            }
            return ret
        }
    }

    interface OnChangePhoneListener {
        /**
         * 手机号码变化
         */
        fun onPhoneChanged(phone: String?)

        /**
         * 通讯录按钮点击：选择联系人的手机号
         */
        fun onPhoneSelectRequested()
    }
}
