/*
 * A phone-entry row that holds either one mobile field or a pair of landline fields (area code and
 * number), with a toggle that switches between them. The isElephoneMode flag decides which fields
 * are shown, which field gets focus and how getPhoneText builds its result; updatePhoneTypeView
 * must run after each change to that flag or to type. Text changes in either mode reach the
 * listener given to setAfterTextChangedListener. That method must run before the toggle is
 * clicked, because onClick reads the listener.
 */
package com.dradevio.addressui.complete.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.lib.util.NumberFormatter
import com.dradevio.addressui.R
import com.dradevio.view.SpacePhoneEditView
import finals.view.BaseEditText
import finals.view.LinePhoneEditView

class CompleteAddressPhoneItemView constructor(
    context: Context?, attrs: AttributeSet?
) : LinearLayout(context, attrs), View.OnClickListener {

    private lateinit var phoneIconView: View
    private lateinit var phoneView: SpacePhoneEditView
    private lateinit var elephoneLayout: View
    private lateinit var areaEditText: BaseEditText
    private lateinit var numberEditText: BaseEditText
    private lateinit var elephoneTipView: View
    private lateinit var changeView: TextView
    /**
     * When 1, only the mobile field shows and the toggle is hidden. It takes effect on the next
     * updatePhoneTypeView or setPhoneText call, since init has already run with 0.
     */
    var type = 0
    private var isElephoneMode = false
    private lateinit var afterTextChangedListener: LinePhoneEditView.PhoneNumberListener

    var phoneTypeChangedListener: ( (Boolean) -> Unit )? = null


    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.comlpete_address_phone_item_layout, this)
        phoneView = findViewById(R.id.ll_phoneView)
        elephoneLayout = findViewById(R.id.ll_elephone)
        areaEditText = findViewById(R.id.et_elephone_area)
        numberEditText = findViewById(R.id.et_elephone_num)
        elephoneTipView = findViewById(R.id.tv_elephone_tip)
        phoneIconView = findViewById(R.id.view_phone_icon)
        changeView = findViewById(R.id.tv_change)
        changeView.setOnClickListener(this)
        setPhoneText("")
    }

    /**
     * Each call adds one more watcher to the landline fields and leaves earlier ones attached, so
     * calling twice reports each landline edit twice.
     */
    fun setAfterTextChangedListener(onAfterTextChangedListener: LinePhoneEditView.PhoneNumberListener) {
        afterTextChangedListener = onAfterTextChangedListener
        val watcher = PhoneTextWatcher(onAfterTextChangedListener, this)
        areaEditText.addTextChangedListener(watcher)
        numberEditText.addTextChangedListener(watcher)
        phoneView.setPhoneTextListener(onAfterTextChangedListener)
    }

    val isPhoneFocused: Boolean
        get() = if (isElephoneMode) {
            areaEditText.hasFocus() || numberEditText.hasFocus()
        } else {
            phoneView.hasFocus()
        }

    val isLandlineFocused: Boolean
        get() = isElephoneMode && (areaEditText.hasFocus() || numberEditText.hasFocus())

    /**
     * If the area field refuses focus, focus falls back to the number field.
     */
    fun requestPhoneFocus() {
        if (isElephoneMode) {
            if (!areaEditText.requestFocus()) {
                numberEditText.requestFocus()
            }
        } else {
            phoneView.requestFocus()
        }
    }

    /**
     * Empty only when both parts are empty; otherwise the parts are joined with a dash, e.g. "010"
     * and "12345678" give "010-12345678", and "010" alone gives "010-".
     */
    private val elephoneNum: String
        get() = if (TextUtils.isEmpty(areaEditText.text) && TextUtils.isEmpty(numberEditText.text)) {
            ""
        } else areaEditText.text
            .toString() + "-" + numberEditText.text


    /**
     * The icon's selected state follows the argument even when type 1 forces the mobile layout.
     */
    fun updatePhoneTypeView(isElephoneMode: Boolean) {
        phoneIconView.isSelected = isElephoneMode
        if (type == 1) {
            phoneView.visibility = View.VISIBLE
            elephoneLayout.visibility = View.GONE
            elephoneTipView.visibility = View.GONE
            changeView.visibility = View.GONE
        } else {
            changeView.visibility = View.VISIBLE
            if (isElephoneMode) {
                phoneView.visibility = View.GONE
                elephoneLayout.visibility = View.VISIBLE
                elephoneTipView.visibility = visibility
                changeView.text = "切手机"
            } else {
                phoneView.visibility = View.VISIBLE
                elephoneLayout.visibility = View.GONE
                elephoneTipView.visibility = View.GONE
                changeView.text = "切固话"
            }
        }
    }

    fun getPhoneText(): String {
        return if (isElephoneMode) {
            elephoneNum
        } else {
            // Spaces are stripped, so "138 0000 0000" yields "13800000000".
            phoneView.text.toString().replace(" ", "")
        }
    }

    /**
     * The order matters: the mode flips and the layout updates first, so the listener receives the
     * text of the newly shown mode, and then the mode listener is told.
     */
    override fun onClick(view: View?) {
        if (view == changeView) {
            isElephoneMode = !isElephoneMode
            updatePhoneTypeView(isElephoneMode)
            afterTextChangedListener.onPhoneNumberChanged(getPhoneText())
            phoneTypeChangedListener?.invoke(isElephoneMode)
        }
    }

    /**
     * While landline mode is active, the hint is dropped rather than stored for later.
     */
    fun setPhoneHint(phoneHint: String) {
        if (!isElephoneMode) {
            phoneView.hint = phoneHint
        }
    }

    fun setPhoneOnFocusChangeListener(onFocusChangeListener: View.OnFocusChangeListener) {
        areaEditText.onFocusChangeListener = onFocusChangeListener
        numberEditText.onFocusChangeListener = onFocusChangeListener
        phoneView.onFocusChangeListener = onFocusChangeListener
    }

    /**
     * Empty or null input leaves the fields and the mode unchanged and only refreshes the layout.
     * Non-empty input clears all three fields first, so a value that is neither mobile nor
     * landline ends up with empty fields and the old mode kept. When type is 1, a landline value
     * is not split into its fields and mobile mode is forced.
     */
    fun setPhoneText(phieText: String?) {
        if (!TextUtils.isEmpty(phieText)) {
            phoneView.setText("")
            areaEditText.setText("")
            numberEditText.setText("")
            val formatter = NumberFormatter
            // A mobile number always switches back to mobile mode; a landline is split into area code and number
            if (formatter.isMobileNumber(phieText)) {
                phoneView.setText(formatter.formatMobileNumber(phieText))
                isElephoneMode = false
            } else if (type == 1) {
                isElephoneMode = false
            } else if (formatter.isLandlineNumber(phieText)) {
                isElephoneMode = true
                areaEditText.setText(formatter.getAreaCode(phieText))
                numberEditText.setText(formatter.getLandlineNumber(phieText))
            }
        }
        updatePhoneTypeView(isElephoneMode)
    }

    /**
     * Attached only to the two landline fields; it always reports the joined landline value,
     * whatever the current mode.
     */
    private class PhoneTextWatcher(
        private val listener: LinePhoneEditView.PhoneNumberListener,
        private val view1: CompleteAddressPhoneItemView
    ) : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            listener.onPhoneNumberChanged(view1.elephoneNum)
        }
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}


    }
}
