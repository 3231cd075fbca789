/*
 * A LinearLayout that inflates a phone-and-name form, wires its phone item, name field and two sex
 * toggles, and forwards each user change to one OnPhoneAndNameListener. A CompleteAddressProcessor
 * created during init receives the phone type and the bound AddressBean, and bindData reads its
 * flags back to set hints, phone mode and visibility. Text changes, focus gains and sex clicks all
 * reach the listener together with a focus or click flag. The listener is nullable and only set
 * through setOnPhoneAndNameListener, so events fired before that call are dropped.
 */
package com.dradevio.addressui.complete.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.lib.util.NumberFormatter
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.addressui.R
import com.dradevio.addressui.complete.process.CompleteAddressProcessor
import com.dradevio.addressui.complete.util.AddressCompleteUtil
import com.dradevio.bean.AddressBean
import com.dradevio.utils.NameInputFilter
import finals.view.BaseEditText
import finals.view.LinePhoneEditView

/**
 * 描述：填写手机号和姓名视图
 */
class CompleteAddressPhoneView@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr),
    View.OnClickListener {

    private var phoneView: CompleteAddressPhoneItemView

    private var choosePhoneView: View

    private var nameView: BaseEditText

    private var sexManView: View

    private var sexWomanView: View

    private var processor: CompleteAddressProcessor? = null

    private var listener: OnPhoneAndNameListener? = null

    /**
     * initView must run first because every findViewById below needs the inflated layout, and it
     * also creates the processor that bindData later relies on.
     */
    init {
        initView(context)
        phoneView = findViewById(R.id.phoneView)
        choosePhoneView = findViewById(R.id.choosePhoneView)
        nameView = findViewById(R.id.nameView)
        // Name input passes through NameInputFilter and is capped at 15 characters.
        nameView.filters = arrayOf<InputFilter>(NameInputFilter(), InputFilter.LengthFilter(15))
        sexManView = findViewById(R.id.sexManView)
        sexWomanView = findViewById(R.id.sexWomanView)
        sexManView.setOnClickListener(this)
        sexWomanView.setOnClickListener(this)
        choosePhoneView.setOnClickListener(this)
        phoneView.setAfterTextChangedListener(object : LinePhoneEditView.PhoneNumberListener {
            override fun onPhoneNumberChanged(text: String?) {
                // The phone field's current focus is passed alongside the text.
                listener?.onPhoneInput(text, phoneView.isPhoneFocused)
            }
        })

        // One listener instance serves both the phone item and the name field; onFocusChanged
        // tells them apart by the view it receives.
        val onFocusChangeListener =
            OnFocusChangeListener { view, hasFocus -> onFocusChanged(view, hasFocus) }
        phoneView.setPhoneOnFocusChangeListener(onFocusChangeListener)
        phoneView.phoneTypeChangedListener = { showTelePhone ->
            listener?.onPhoneTypeChanged(showTelePhone)
        }
        nameView.setOnFocusChangeListener(onFocusChangeListener)
        nameView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Same pattern as the phone: the name text goes out with whether the name field
                // holds focus.
                listener?.onNameTextChanged(s.toString(), nameView.hasFocus())
            }
        })
    }

    private fun initView(context: Context) {
        processor = CompleteAddressProcessor(context)
        LayoutInflater.from(context).inflate(R.layout.complete_address_phone_layout, this)

    }

    /**
     * Only focus gains are reported. Name focus sends type 2 with the name text; anything else
     * sends type 1 with the phone text, but only when the phone item reports isLandlineFocused, so
     * other focus gains inside it send nothing.
     */
    private fun onFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus && listener != null) {
            if (view == nameView) {
                listener?.onPhoneOrNameFocused(2, nameView.text.toString())
            } else if (phoneView.isLandlineFocused) {
                listener?.onPhoneOrNameFocused(1, phoneView.getPhoneText())
            }
        }
    }

    /**
     * Type 1 selects woman and any other value selects man, so exactly one of the two views is
     * ever selected. isClick reaches the listener as byClick.
     */
    private fun updateSex(type: Int, isClick: Boolean) {
        if (type == 1) {
            sexManView.isSelected = false
            sexWomanView.isSelected = true
        } else {
            sexManView.isSelected = true
            sexWomanView.isSelected = false
        }
        listener?.onSexSelected(type, isClick)
    }

    fun setPhoneType(phoneType: Int) {
        processor?.phoneType = phoneType
    }

    /**
     * The processor is set in init, so the !! calls hold. When it reports isElephone the phone
     * item is switched to type 1 before hints are applied; the name hint uses the processor's
     * phoneType, falling back to 1.
     */
    fun bindData(addressBean: AddressBean?) {
        processor!!.bindData(addressBean)
        if (processor!!.isElephone) {
            phoneView.type = 1
            phoneView.updatePhoneTypeView(false)
        }
        phoneView.setPhoneHint(AddressCompleteUtil.getPhoneHint())
        val type = processor?.phoneType ?: 1
        nameView.hint = AddressCompleteUtil.getNameHint(type, addressBean)
        if (processor!!.isVisible) {
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }

    }

    fun requestNameFocus() {
        nameView.requestFocus()
    }

    fun resetPhone() {
        phoneView.requestPhoneFocus()
    }

    /**
     * 填充地址
     *
     * @param item
     */
    fun fillAddress(item: SearchResultItem?) {
        // Non-empty uid and tagText overwrite the fields; empty ones leave the current text. rank
        // goes straight to updateSex, so rank 1 selects woman and any other value selects man,
        // while a null item clears both fields and resets to man (2).
        if (item != null) {
            if (!TextUtils.isEmpty(item.uid)) {
                phoneView.setPhoneText(item.uid)
            }
            if (!TextUtils.isEmpty(item.tagText)) {
                nameView.setText(item.tagText)
            }
            updateSex(item.rank, false)
            ToastUtils.setSelectionEnd(nameView)
        } else {
            phoneView.setPhoneText("")
            nameView.setText("")
            updateSex(2, false)
        }
    }

    /**
     * Writes only when the phone fits the current mode: type 1 accepts mobile numbers only, type 0
     * accepts mobile or telephone. For example, a telephone number while type is 1 returns early,
     * and the name is not set either.
     */
    fun fillPhoneAndName(phone: String?, name: String?) {
        val needResetToPhone =
            phoneView.type == 1
                    && NumberFormatter.isMobilePhone(phone)
        val needResetToTel =
            phoneView.type == 0 && (NumberFormatter
                .isMobilePhone(phone) || NumberFormatter.isTelephone(phone))
        if (!needResetToPhone && !needResetToTel) {
            return
        }
        phoneView.setPhoneText(phone)
        nameView.setText(name)
        ToastUtils.setSelectionEnd(nameView)
    }

    override fun onClick(v: View) {
        if (v == sexManView) {
            // Codes match updateSex: 2 is man, 1 is woman.
            updateSex(2, true)
        } else if (v == sexWomanView) {
            updateSex(1, true)
        } else if (v == choosePhoneView) {
            // Reports the processor's phone, not the text currently in the phone field.
            listener?.onPhoneTextChanged(processor!!.phone)
        }
    }

    fun setOnPhoneAndNameListener(listener: OnPhoneAndNameListener?) {
        this.listener = listener
    }

    /**
     * 电话和名称监听
     */
    interface OnPhoneAndNameListener {

        /**
         * 电话号码输入
         */
        fun onPhoneInput(phone: String?, focused: Boolean)

        /**
         * 输入框电话与名字获取焦点
         */
        fun onPhoneOrNameFocused(type: Int, text: String?)

        /**
         * 电话号码类型切换
         */
        fun onPhoneTypeChanged(showTelePhone: Boolean)

        /**
         * 名字输入
         */
        fun onNameTextChanged(name: String?, focused: Boolean)

        /**
         * 性别选择
         */
        fun onSexSelected(sex: Int, byClick: Boolean)

        /**
         * 点击选择电话
         */
        fun onPhoneTextChanged(phone: String?)
    }
}
