/*
 * Base activity that asks the server for order prices and shop prices, and keeps the latest
 * results in public fields. requestShopPrice stores a MultiOrderPriceBean in priceBean.
 * requestCalcPrice later passes that bean to CalcPriceTask, along with the location helper created
 * in onCreate. When the calc task succeeds, it fills priceType, distanceText and durationText and
 * then calls the onPriceCalculated hook, which subclasses override. Each request cancels its own
 * previous task, and onDestroy cancels both tasks and releases the location helper.
 */
package com.milanix.paotui.customer.activity

import android.os.Bundle
import com.baidu.mapapi.model.LatLng
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.milanix.paotui.customer.asyn.CalcPriceCallback
import com.milanix.paotui.customer.asyn.CalcPriceTask
import com.milanix.paotui.customer.asyn.net.ShopPriceTask
import com.milanix.paotui.customer.global.CustomerGlobal
import com.milanix.paotui.customer.model.ShopAddrList
import com.milanix.paotui.customer.req.OrderItem
import com.milanix.paotui.lib.util.LocationHelperFactory
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.bean.MultiOrderPriceBean
import com.dradevio.poi.LocationHelper
import request.PriceRequest

open class CalcDistanceActivity : BaseActivity(), CalcPriceCallback {

    /**
     * Created in onCreate and released in onDestroy; it is null before onCreate, and then the calc
     * task receives null.
     */
    private var locationHelper: LocationHelper? = null

    /**
     * 价格类型
     */
    @JvmField
    var priceType: Int = 0

    /**
     * 配送距离
     */
    @JvmField
    var distanceText: String? = null

    /**
     * 配送时长
     */
    @JvmField
    var durationText: String? = null

    /**
     *  计算任务
     */
    private var calcTask: CalcPriceTask? = null

    /**
     * 获取商家价格Task
     */
    private var shopPriceTask: ShopPriceTask? = null

    /**
     * 接口返回的计算结果
     */
    @JvmField
    var priceBean: MultiOrderPriceBean? = null

    /**
     * 请求计算订单价格
     */
    fun requestCalcPrice(
        beans: List<HashMap<String, String>>?,
        shopAddr: ShopAddrList?,
        orderCarType: String?,
        shouldCoop: Int,
        sendParams: HashMap<String, String>?,
        commodityValue: String?
    ) {
        // Only one calc task is held at a time; a new request cancels and drops the previous one
        // before starting.
        this.cancelCalcTask()
        val callbacks = object : NetCallbacks.NetCallback {
            override fun onSuccess(callback: Any?, code: NetResult.ResponseCode?) {
                // The fields are copied from the finished task before the hook runs, so an
                // onPriceCalculated override can read priceType, distanceText and durationText.
                if (callback is CalcPriceTask) {
                    val pt = callback as CalcPriceTask?
                    priceType = pt!!.priceType
                    distanceText = pt.distanceText
                    durationText = pt.durationText
                    onPriceCalculated(pt.orderItems, pt.priceStatus)
                }
            }

            // On failure the fields keep their last values and the hook is not called; only a
            // toast with the response message is shown.
            override fun onFailure(callback: Any?, code: NetResult.ResponseCode?) {
                ToastUtils.showToast(
                    this@CalcDistanceActivity,
                    code?.getMessage()
                )
            }

            override fun onStart(callback: Any?) {}
        }
        this.calcTask = CalcPriceTask(this, callbacks)
        // priceBean is passed as it is at this moment: if requestShopPrice has not succeeded yet,
        // it is null or still holds an earlier shop's result.
        calcTask!!.start(
            beans,
            shopAddr,
            orderCarType,
            shouldCoop,
            sendParams,
            commodityValue,
            locationHelper,
            priceBean
        )
    }

    /**
     * 计算结果回调
     */
    override fun onPriceCalculated(allOrderItems: MutableList<OrderItem?>, maxOrder: Int) {}

    /**
     * 请求商家价格
     */
    fun requestShopPrice(shopAddr: ShopAddrList?) {
        // A null shop address sends no request and leaves any running shop price task untouched.
        if (shopAddr == null) {
            return
        }
        this.cancelShopPriceTask()
        shopPriceTask = ShopPriceTask(
            this, true,
            object : NetCallbacks.NetCallback {
                override fun onSuccess(callback: Any?, code: NetResult.ResponseCode?) {
                    if (callback is ShopPriceTask) {
                        // Success replaces priceBean; failure leaves the previous value in place.
                        priceBean = callback.priceBean
                    }
                }

                override fun onFailure(callback: Any?, code: NetResult.ResponseCode?) {}

                override fun onStart(callback: Any?) {}
            })
        var ll: LatLng? = null
        try {
            // parseLatLng gives longitude at index 0 and latitude at index 1, so they are swapped
            // into LatLng's latitude-first order. Any parse error is printed and ll stays null.
            val ds = shopAddr.parseLatLng()
            ll = LatLng(ds[1], ds[0])
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Without a parsed point the request is still sent, with both coordinates as "0.0".
        var lat = 0.0
        var lng = lat
        if (ll != null) {
            lat = ll.latitude
            lng = ll.longitude
        }
        // Coordinates are sent as strings with longitude first, e.g. lng 116.4 and lat 39.9 give
        // "116.4" then "39.9", followed by city and county.
        shopPriceTask!!.start(
            PriceRequest(
                "" + lng,
                "" + lat,
                shopAddr.city,
                shopAddr.county
            )
        )
    }

    private fun cancelCalcTask() {
        if (calcTask != null) {
            calcTask!!.cancel()
            calcTask = null
        }
    }

    private fun cancelShopPriceTask() {
        if (shopPriceTask != null) {
            shopPriceTask!!.cancel()
            shopPriceTask = null
        }
    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        locationHelper = LocationHelperFactory.create(applicationContext, CustomerGlobal.getCustomerInfo(this))
    }

    override fun onDestroy() {
        // Both pending tasks are cancelled and the location helper is released before
        // super.onDestroy runs.
        this.cancelShopPriceTask()
        this.cancelCalcTask()
        if (locationHelper != null) {
            locationHelper!!.release()
        }
        super.onDestroy()
    }
}
