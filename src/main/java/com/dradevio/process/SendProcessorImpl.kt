/*
 * Turns the add-order page's actions into opened pages and an order request, and feeds what those
 * pages answer back into the shared order model. Each page opens through the fragment when one is
 * given and still attached, else through the activity, and carries a request code below.
 * handleResult matches that code on RESULT_OK, stores the chosen address or coupon and asks the
 * data processor to reprice. submit keeps at most one order request running.
 */
package com.dradevio.process

import android.app.Activity
import android.content.Intent
import com.alvirel.activity.FragmentBase
import com.alvirel.activity.NewPriceDetailActivity
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.intentmodel.AddressEditIntentData
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.AppUtil
import com.dradevio.util.IntentFactory
import com.dradevio.util.UriUtils

/**
 * Places the order of the add-order page and handles what the pages it opens answer: the address
 * search (start or end address), the price detail (a coupon chosen there) and the sign-in asked
 * for before paying.
 */
class SendProcessorImpl(
    private val activity: BaseActivity,
    private val fragment: FragmentBase?,
    listener: OrderProcessListener
) : OrderProcessBase(listener), OrderSendProcessor {

    /**
     * The order request in flight: set just before sending and cleared in its onFinish, so a
     * second submit while it runs returns at once.
     */
    private var submitRequest: OrderSubmitRequest? = null

    /**
     * Index 1 edits the start address (sub-type 0, REQUEST_START_ADDRESS 61); any other index, for
     * example 0, edits the end address (sub-type 1, REQUEST_END_ADDRESS 62). Both current
     * addresses travel with the search.
     */
    override fun openAddressSearch(index: Int) {
        val model = getOrderModel()
        val data = AddressEditIntentData().apply {
            startResultItem = model.startResultItem
            endResultItem = model.endResultItem
            sendType = model.getOrderType()
            // The end edited (0 start, 1 end) gives the search its title and hint.
            sendSubType = if (index == 1) 0 else 1
        }
        val intent = IntentFactory.buildSearchAddressIntent(activity, data)
        val requestCode = if (index == 1) REQUEST_START_ADDRESS else REQUEST_END_ADDRESS
        // The fragment's own request keeps the answer on its way to this page's presenter.
        if (fragment != null && fragment.isAdded) {
            ActivityLauncher.startForResult(fragment, intent, requestCode)
        } else {
            ActivityLauncher.startForResult(activity, intent, requestCode)
        }
    }

    override fun openPriceDetail() {
        // Without a computed price no page opens; the price page is asked to let a coupon be
        // chosen, and it answers with a CouponID.
        val cost = getListener().getDataProcessor().getOrderCache().getCostResult() ?: return
        val intent = Intent(activity, NewPriceDetailActivity::class.java)
            .putExtra("PreCalcCostResult", cost)
            .putExtra("SendType", getOrderModel().getOrderType())
            .putExtra("SelectCoupon", true)
        if (fragment != null && fragment.isAdded) {
            ActivityLauncher.startForResult(fragment, intent, REQUEST_PRICE_DETAIL)
        } else {
            ActivityLauncher.startForResult(activity, intent, REQUEST_PRICE_DETAIL)
        }
    }

    override fun submit() {
        val model = getOrderModel()
        val start = model.startResultItem
        val end = model.endResultItem
        // The checks run in order: start, end, sign-in, price, running request. The first that
        // fails stops the submit, so a signed-out user with no start address sees the address
        // toast, not the sign-in page.
        if (start?.latLng == null) {
            ToastUtils.showToast(activity, "请填写出发地址")
            return
        }
        if (end?.latLng == null) {
            ToastUtils.showToast(activity, "请填写收货地址")
            return
        }
        if (!AppUtil.isLoggedIn(AppInstance.getInstance())) {
            // Signed out: the order goes on once the sign-in page answers.
            val intent = IntentFactory.createLoginIntent(activity)
            if (fragment != null && fragment.isAdded) {
                ActivityLauncher.startForResult(fragment, intent, REQUEST_LOGIN)
            } else {
                ActivityLauncher.startForResult(activity, intent, REQUEST_LOGIN)
            }
            return
        }
        // With no price yet, a recalculation starts but nothing is sent; a later tap sends the
        // order once the price is there.
        if (getListener().getDataProcessor().getOrderCache().getCostResult() == null) {
            ToastUtils.showToast(activity, "正在计算价格，请稍候")
            getListener().getDataProcessor().refreshData()
            return
        }
        if (submitRequest != null) return
        val request = OrderSubmitRequest(activity, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                val orderId = (connection as OrderSubmitRequest).orderId
                ToastUtils.showToast(activity, code?.message)
                // The new order waits for payment: its payment page follows, and this page closes.
                val link = UriUtils.buildUri("unpayorder", "orderid=$orderId")
                ActivityLauncher.start(activity, IntentFactory.createUriIntent(activity, link))
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                ToastUtils.showToast(activity, code?.message)
            }

            override fun onFinish(connection: Any?) {
                submitRequest = null
            }
        })
        submitRequest = request
        // The goods name is the typed one when it is not empty, else the chosen goods type's
        // title. Tip and coupon come from the order cache, so a coupon picked on the price page
        // goes with the order.
        request.request(
            start, end, model.goodsName?.takeIf { it.isNotEmpty() } ?: model.getGoodType()?.title, model.getNote(),
            getListener().getDataProcessor().getOrderCache().getTip(), model.getOrderType(),
            getListener().getDataProcessor().getOrderCache().getCouponId(), model
        )
    }

    override fun onOrderTypeChanged() {
        // Another order type has its own rules, so they are loaded again.
        getListener().getDataProcessor().loadRules()
    }

    override fun handleResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled answers change nothing; a dismissed sign-in leaves the order unsent.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_START_ADDRESS, REQUEST_END_ADDRESS -> {
                val item = data?.getParcelableExtra<SearchResultItem>("SearchResultItem") ?: return
                val model = getOrderModel()
                val view = getViewCallback()
                if (requestCode == REQUEST_START_ADDRESS) {
                    model.startResultItem = item
                    view?.updateSendAddressInfo(
                        model, getListener().getDataProcessor().getOrderCache().getPriceBean()
                    )
                } else {
                    model.endResultItem = item
                    view?.updateReceiveAddressInfo(model)
                }
                // Both halves of the add-order view are filled again after either address changes;
                // refreshData then reprices the new route.
                getAddOrderView()?.let {
                    it.fillSendInfo(model, getListener().getDataProcessor().getOrderCache().getPriceBean())
                    it.fillReceiveInfo(model)
                }
                getListener().getDataProcessor().refreshData()
            }
            REQUEST_SEND_CONTACT, REQUEST_RECEIVE_CONTACT -> {
                // The contact's phone goes into the page's phone field, which keeps the order's.
                val phone = data?.getStringExtra("phoneNum") ?: return
                val view = getAddOrderView() ?: return
                val field = if (requestCode == REQUEST_SEND_CONTACT) view.getSendNumView() else view.getReceiveNumView()
                field?.setText(phone)
            }
            // Sign-in succeeded: submit starts again from its first check.
            REQUEST_LOGIN -> submit()
            REQUEST_PRICE_DETAIL -> {
                // A coupon chosen on the price detail page goes on the order, which is priced again.
                val couponId = data?.getStringExtra("CouponID") ?: return
                getListener().getDataProcessor().getOrderCache().setCouponId(couponId)
                getListener().getDataProcessor().refreshData()
            }
        }
    }

    /**
     * handleResult matches answers by these codes, so another code the page uses with the same
     * value would be routed here.
     */
    companion object {
        const val REQUEST_START_ADDRESS = 61
        const val REQUEST_END_ADDRESS = 62
        const val REQUEST_LOGIN = 63
        const val REQUEST_PRICE_DETAIL = 64
        const val REQUEST_SEND_CONTACT = 65
        const val REQUEST_RECEIVE_CONTACT = 66
    }
}
