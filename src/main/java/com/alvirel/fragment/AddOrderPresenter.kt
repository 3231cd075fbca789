/*
 * Owns one AddOrderModel and the page's helpers. Each helper is built with the activity and this
 * presenter as its OrderProcessListener, so they reach one another and the shared order data
 * through its getters. The expected order of calls is restoreOrderData, setViewController, onLoad,
 * then onDestroy. onLoad hands the model to the view controller, loads the fragment helper, and
 * registers the data listener and a state-change broadcast receiver. A broadcast whose state
 * differs from the cached VIP days resets the view and the order.
 */
package com.alvirel.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import com.alvirel.activity.ActivityDelegate
import com.alvirel.activity.FragmentBase
import com.alvirel.bean.AddOrderModel
import com.alvirel.bean.OrderBundleHelper
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.activity.fragment.BaseAddOrderViewController
import com.milanix.paotui.customer.activity.fragment.FragmentHelper
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.process.CouponProcess
import com.dradevio.process.FragmentHelperImpl
import com.dradevio.process.OrderActionHandler
import com.dradevio.process.OrderActionHandlerImpl
import com.dradevio.process.OrderProcessHelper
import com.dradevio.process.OrderProcessHelperImpl
import com.dradevio.process.OrderProcessListener
import com.dradevio.process.OrderSendProcessor
import com.dradevio.process.SendProcessorImpl

class AddOrderPresenter(activity: BaseActivity, fragment: FragmentBase?) :
    ActivityDelegate(activity),
    OrderProcessListener {

    /**
     * The single model that every getter and alias returns; restoreOrderData fills it in place
     * rather than replacing it.
     */
    private val orderData = AddOrderModel()

    private val processor: OrderActionHandler = OrderActionHandlerImpl(activity, this)

    private val sendProcessor: OrderSendProcessor = SendProcessorImpl(activity, fragment, this)

    private val dataProcessor: OrderProcessHelper = OrderProcessHelperImpl(activity, this)

    private val fragmentHelper: FragmentHelper = FragmentHelperImpl(activity, fragment, this)

    private val couponProcess: CouponProcess = CouponProcessImpl(activity, this)

    private var viewController: BaseAddOrderViewController? = null

    /**
     * Non-null exactly while registered, so registering twice adds no second receiver and
     * unregistering twice does nothing.
     */
    private var stateReceiver: BroadcastReceiver? = null

    override fun getCategory(): Int {
        return orderData.getCategory()
    }

    fun setAutoAdd(autoAdd: Boolean) {
        orderData.setAutoAdd(autoAdd)
    }

    fun setViewController(viewController: BaseAddOrderViewController) {
        this.viewController = viewController
    }

    private fun registerStateReceiver() {
        if (stateReceiver == null) {
            val filter = IntentFilter()
            filter.addAction("u_plus_state_change")
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (intent != null && context != null) {
                        handleStateChange(intent)
                    }
                }

            }
            stateReceiver = receiver
            ToastUtils.registerReceiver(activity, receiver, filter)
        }
    }

    private fun unregisterStateReceiver() {
        val receiver = stateReceiver
        if (receiver != null) {
            ToastUtils.unregisterReceiver(activity, receiver)
            stateReceiver = null
        }
    }

    private fun handleStateChange(intent: Intent) {
        if ("u_plus_state_change" == intent.getAction()) {
            // A missing State extra reads as 0, and so does a missing price bean or VIP info. For
            // example, cached 0 with State 30 resets, while State 0 with no price bean does not.
            val newState: Int = intent.getIntExtra("State", 0)
            val priceBean = dataProcessor.getOrderCache().getPriceBean()
            //判断当前状态与上次是否相同
            val oldState = priceBean?.getUserVipInfo()?.vipDays ?: 0
            if (newState != oldState) {
                //重置订单
                viewController?.getProcessHelper()?.resetState(null)
                dataProcessor.resetOrder(null)
            }
        }
    }

    override fun getOrderType(): Int {
        return orderData.getOrderType()
    }

    override fun getDataProcessor(): OrderProcessHelper {
        return dataProcessor
    }

    override fun getSendProcessor(): OrderSendProcessor {
        return sendProcessor
    }

    override fun getProcessor(): OrderActionHandler {
        return processor
    }

    override fun getFragmentHelper(): FragmentHelper {
        return fragmentHelper
    }

    override fun getCouponProcess(): CouponProcess {
        return couponProcess
    }

    override fun getViewController(): BaseAddOrderViewController {
        // Throws NullPointerException if called before setViewController, which the fragment calls
        // just before onLoad.
        return viewController!!
    }

    override fun getOrderData(): AddOrderModel {
        return orderData
    }

    override fun onLoad(savedState: Bundle?) {
        //加载数据
        getViewController().setOrderData(getOrderData())
        getFragmentHelper().onLoad()
        getDataProcessor().registerListener()
        registerStateReceiver()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The send processor handles the result after the delegate's own handling.
        sendProcessor.handleResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        dataProcessor.onDestroy()
        fragmentHelper.onDestroy()
        processor.onDestroy()
        // The receiver is unregistered last, after the data, fragment and action helpers are
        // destroyed.
        unregisterStateReceiver()
    }

    fun startRefresh() {
        fragmentHelper.startRefresh()
    }

    fun restoreOrderData(data: Bundle?) {
        OrderBundleHelper.restore(activity, data, orderData)
    }

    // The U-style page's names for the presenter's parts.

    fun initArguments(data: Bundle?) = restoreOrderData(data)

    /**
     * onCreate runs the same load as onLoad.
     */
    override fun onCreate(bundle: Bundle?) = onLoad(bundle)

    fun getFocusData(): AddOrderModel = orderData

    fun addOrderModel(): AddOrderModel = orderData

    /** How the goods types are laid out: by the order's type. */
    fun goodTypeMode(): Int = orderData.getOrderType()

    fun actionProcess(): OrderActionHandler = processor

    /**
     * actionProcess and optionProcess return the same handler instance.
     */
    fun optionProcess(): OrderActionHandler = processor

    fun addressProcess(): OrderProcessHelper = dataProcessor

    fun submitProcess(): OrderSendProcessor = sendProcessor
}
