package com.dradevio.addressui.complete.process

import android.content.Context
import android.view.View
import com.dradevio.addressui.complete.util.AddressCompleteUtil
import com.dradevio.addressui.complete.view.CompleteAddressSimpleView
import com.dradevio.addressui.complete.view.CompleteAddressView
import com.dradevio.bean.AddressBean
import com.milanix.paotui.lib.util.NumberFormatter
import s2.AddressInputData

/**
 * The state behind one address view of the complete-address page. Made with the view, it keeps
 * the detail panel and the simple (folded) view in step with what was typed: the simple view
 * shows the chosen address with name and phone. Made for the phone area alone, it tells which
 * numbers the phone field takes and which phone the address-book button starts from.
 */
class CompleteAddressProcessor(
    private val context: Context,
    private val addressView: CompleteAddressView?,
    private val detailPanel: View?,
    private val simpleView: CompleteAddressSimpleView?
) {
    constructor(context: Context) : this(context, null, null, null)

    private var inputProvider: (() -> AddressInputData?)? = null
    private var beanProvider: (() -> AddressBean?)? = null
    private var clearAction: (() -> Unit)? = null
    private var phoneTypeVisible = false
    private var bean: AddressBean? = null

    /** The address view's number the phone area belongs to: 0 the first, 1 the second. */
    var phoneType: Int = 0

    fun setInputProvider(provider: () -> AddressInputData?) {
        inputProvider = provider
    }

    fun setBeanProvider(provider: () -> AddressBean?) {
        beanProvider = provider
    }

    fun setClearAction(action: () -> Unit) {
        clearAction = action
    }

    /** Whether the phone field offers the switch between mobile and landline. */
    fun setPhoneTypeVisible(visible: Boolean) {
        phoneTypeVisible = visible
    }

    /**
     * A new address was chosen (or cleared): the simple view shows it; with none the detail
     * panel is shown and the title line offers its cursor.
     */
    fun processAddressChange(bean: AddressBean?, input: AddressInputData?) {
        simpleView?.bindData(bean, input)
        if (input?.item == null) {
            detailPanel?.visibility = View.VISIBLE
            clearAction?.invoke()
        }
    }

    /** The phone typed is a mobile or landline number. */
    val isPhoneComplete: Boolean
        get() {
            val phone = inputProvider?.invoke()?.phone
            return NumberFormatter.isMobilePhone(phone) || NumberFormatter.isTelephone(phone)
        }

    /** Back to the full form: the detail panel shows again. */
    fun reset() {
        detailPanel?.visibility = View.VISIBLE
        simpleView?.bindData(beanProvider?.invoke(), inputProvider?.invoke())
    }

    fun release() {
        inputProvider = null
        beanProvider = null
        clearAction = null
    }

    // ---------------------------------------------------------------- the phone area

    fun bindData(bean: AddressBean?) {
        this.bean = bean
    }

    /** Only a mobile number is taken when the phone type does not matter for this address. */
    val isElephone: Boolean
        get() = !AddressCompleteUtil.needsPhoneType(bean)

    /** The phone area shows unless the address is fixed. */
    val isVisible: Boolean
        get() = bean?.isFixedAddress != true

    /** The phone the address-book button starts from: the one of the address being completed. */
    val phone: String?
        get() = (if (phoneType == 1) bean?.receiveItem else bean?.sendItem)?.uid
}
