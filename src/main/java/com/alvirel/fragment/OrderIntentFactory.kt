package com.alvirel.fragment

import com.dradevio.activity.QrCodeScanActivity
import android.content.Context
import android.content.Intent
import com.alvirel.bean.AddOrderModel
import com.alvirel.bean.PayTypeListBean
import com.dradevio.intentmodel.AddressEditIntentData
import com.dradevio.intentmodel.IntentModel
import com.dradevio.system.app.AppInstance
import com.dradevio.util.IntentFactory
import com.dradevio.util.UriUtils
import com.milanix.paotui.customer.activity.PriceDetailActivity
import com.milanix.paotui.customer.req.PreCalcCostResult

/**
 * The pages the web order page opens, each built from its order; null when the order can't
 * open it yet.
 */
object OrderIntentFactory {

    /** The placed order's payment: its unpaid order page, which answers once it is paid. */
    @JvmStatic
    fun getPayIntent(context: Context, priceBean: PreCalcCostResult?, order: AddOrderModel, payTypeListBean: PayTypeListBean?): Intent? {
        val orderId = order.orderId?.takeIf { it.isNotEmpty() } ?: return null
        return IntentFactory.createUriIntent(context, UriUtils.buildUri("unpayorder", "orderid=$orderId"))
    }

    /**
     * The receiver's address with its contact and phone: the complete-address page of the end,
     * whose address line opens the address search; it answers the "SearchResultItem".
     */
    @JvmStatic
    fun getReceiverAddrIntent(context: Context, order: AddOrderModel): Intent? {
        val data = AddressEditIntentData().apply {
            startResultItem = order.shopItem
            endResultItem = order.receiverItem
            sendType = order.getOrderType()
            sendSubType = 1
        }
        return IntentFactory.createIntent(context, data)
    }

    /** The user's common addresses for the end [index] (1 start, 2 end); it answers the "SearchResultItem". */
    @JvmStatic
    fun getAddrSelectIntent(context: Context, order: AddOrderModel, index: Int): Intent? =
        IntentFactory.buildCommonAddressIntent(context, order.getOrderType(), index - 1, null)

    /** The coupons for the priced order; it answers the chosen "CouponID". */
    @JvmStatic
    fun getCouponIntent(context: Context, payTypeListBean: PayTypeListBean?, couponType: Int, order: AddOrderModel): Intent? {
        payTypeListBean ?: return null
        val model = IntentModel()
        model.setOrderMoney(order.totalCost)
        model.setOrderType(order.getOrderType())
        model.setUserId(AppInstance.getInstance().accountInfo.getUserId().toString())
        return IntentFactory.getSelectCouponIntent(context, model)
    }

    /** The price detail of the priced order ([priceBean], the last price), paid by [payType]. */
    @JvmStatic
    fun getPriceDetailIntent(context: Context, priceBean: PreCalcCostResult?, payType: Int): Intent? {
        priceBean ?: return null
        return Intent(context, PriceDetailActivity::class.java)
            .putExtra("SelectCoupon", false)
            .putExtra("PayType", payType)
            .putExtra("PreCalcCostResult", priceBean)
    }

    /** Assigning the order to a runner by the code on the runner's card: the scan page, which answers the "pCode". */
    @JvmStatic
    fun assignedRunnerIntent(context: Context): Intent = Intent(context, QrCodeScanActivity::class.java)
}
