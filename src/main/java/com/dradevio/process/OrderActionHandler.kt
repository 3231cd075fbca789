package com.dradevio.process

import android.view.View
import android.widget.TextView
import com.milanix.paotui.customer.model.CouponList
import com.milanix.paotui.customer.model.GoodType
import com.dradevio.net.order.CouponResponse.PopupInfo

/**
 * The user's actions on the add-order page: addresses, choices, coupon popups and paying.
 */
interface OrderActionHandler {

    /** The page finished its opening animation; a ready page calculates the price. */
    fun setPageReady(ready: Boolean)

    /** Opens the search for the start (1) or the end (2) address. */
    fun selectAddress(index: Int)

    /** The pay button: [payType] as the cost view reports it. */
    fun onPayClick(payType: Int)

    /** Opens the coupons of the order. */
    fun openCoupons()

    /** Takes the falling coupon of [type] and prices the order again. */
    fun receiveFallCoupon(type: Int)

    /** No coupon popup to show: the pending pay goes on. */
    fun onPopupEmpty()

    /** Offers [coupon] to use on this order. */
    fun showCouponPopup(popupInfo: PopupInfo?, coupon: CouponList?)

    /** Offers [coupon] to receive before paying. */
    fun showReceivePopup(popupInfo: PopupInfo?, coupon: CouponList?)

    /** The note changed. */
    fun setNote(note: String?)

    /** Chooses the tip added to the price. */
    fun chooseTip()

    /** Chooses the goods: type (其他 with its name), weight and insured value. */
    fun chooseGoods()

    /** Chooses the goods' weight on a wheel. */
    fun chooseWeight()

    /** Chooses the transport, in a grid ([grid]) or on a wheel. */
    fun chooseTransport(grid: Boolean)

    /** Chooses the appointed time; [shown] gets the text the page shows for it. */
    fun chooseTime(shown: (String) -> Unit)

    /** Chooses the hours booked: of queueing ([queue]) or of service. */
    fun chooseServiceHours(queue: Boolean)

    /** The price detail page of the last price. */
    fun openPriceDetail()

    // The U-style page's actions; a choice shows itself in the row the page keeps ([shown]).

    fun openCostDetail() = openPriceDetail()

    fun chooseWeight(anchor: View?, shown: TextView?) = chooseWeight()

    fun chooseTransport(anchor: View?, shown: TextView?) = chooseTransport(false)

    fun chooseTime(anchor: View?, shown: TextView?, extra: Any?) = chooseTime { text -> shown?.text = text }

    /** The goods type picked in the page's row; [priceAgain] prices the order again. */
    fun selectGoodType(goodType: GoodType, priceAgain: Boolean)

    /** The insulated box asked for or not. */
    fun setIncubator(selected: Boolean)

    /** Chooses the insured goods value; [shown] gets its text. */
    fun chooseInsurance(anchor: View?, shown: TextView?)

    /** Fills the start (1) or end (2) address from the user's address book. */
    fun collectAddress(index: Int)

    /** Picks the sender's (1) or receiver's (2) phone from the contacts. */
    fun readContacts(index: Int)

    /** The app bar's right button: the page's price rules. */
    fun onAppBarRightClick()

    fun onDestroy()
}
