/*
 * Shows the home-page freight card, which switches between a preloading panel, an opened panel and
 * a not-opened panel and hosts the car type menu, the car list and the address order view.
 * updateFreightData drives which panel is visible: an empty or missing transport list means not
 * opened, otherwise the cars are shown. Car selection runs two ways: a menu pick is mirrored into
 * the car list, and a car click is passed to the bound FreightEnterData. Both notify the single
 * HomeAddressClickListener. bindEnterData must run first, because car clicks reach enterData only
 * once it has been set.
 */
package com.dradevio.freight.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.dradevio.freight.bean.FreightTransport
import com.dradevio.freight.ui.R
import com.dradevio.homeui.MainAddrOrderView
import com.dradevio.homeui.bean.OrderAddrData
import com.dradevio.net.freight.bean.FreightAddressBean
import freightdata.FreightEnterData

// 首页-货运地址view
class FreightHomeAddressCardView @JvmOverloads constructor( context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * openedView and notOpenedView are always toggled as a pair by updateFreightData, so only one
     * of them is visible after it runs.
     */
    private val openedView: View
    private val notOpenedView: View
    private val preLoadingView: View
    private val carTypeView: MainCarTypeView
    private val carsView: FreightHomeCarsView
    private val orderView: MainAddrOrderView

    /**
     * Holds the transports from the last updateFreightData call without preloading; it is also
     * what the car list receives.
     */
    private var transports: List<FreightTransport>? = null
    private var homeAddressListener: HomeAddressClickListener? = null
    /**
     * Set by bindEnterData; while it is null, car clicks from carsView still notify the listener
     * but select nothing in it.
     */
    var enterData: FreightEnterData? = null

    init {
        val view = LayoutInflater.from(context).inflate(
            R.layout.view_home_freight_address_card,
            this
        )
        openedView = view.findViewById(R.id.mOpenedView)
        notOpenedView = view.findViewById(R.id.notOpenedView)
        preLoadingView = view.findViewById(R.id.preLoadingView)
        carTypeView = view.findViewById(R.id.mMainCarTypeView)
        carsView = view.findViewById(R.id.mFreightHomeCarsView)
        orderView = view.findViewById(R.id.home_order_content)
        // A menu pick keeps the car list on the same index, so both views show one selected car
        // type.
        carTypeView.onMenuItemClick = {
            homeAddressListener?.onCarTypeSelected(it)
            carsView.selectCar(it)
        }
        // A card click updates the listener and enterData, with true as the second argument, but
        // does not move the car type menu.
        carsView.onCarClick = {
            homeAddressListener?.onCarTypeSelected(it)
            enterData?.selectCar(it, true)
        }
    }

    interface HomeAddressClickListener {
        fun onCarTypeSelected(index: Int)
    }

    fun setHomeAddressViewListener(clickListener: HomeAddressClickListener) {
        // Only one listener is kept; each call replaces the previous one.
        this.homeAddressListener = clickListener
    }

    // 显示预加载数据
    private fun showPreLoading() {
        // Both content panels are hidden so that only the preloading panel shows.
        openedView.visibility = View.GONE
        notOpenedView.visibility = View.GONE
        preLoadingView.visibility = View.VISIBLE
    }

    // 数据初始化
    fun bindEnterData(enterData: FreightEnterData) {
        this.enterData = enterData
        // 初始化车型
        carTypeView.bindData(enterData)
    }

    // 取消预加载
    fun hidePreLoading() {
        // Hides only the preloading panel; updateFreightData sets the two content panels right
        // after calling this.
        preLoadingView.visibility = View.GONE
    }

    // 更新车型的数据
    fun refreshCarTypes() {
        carTypeView.clearTransports()
    }

    /** 更新地址本 */
    fun updateOrderPosition(position: Int) {
        orderView.showLocating(position)
    }

    // 刷新地址
    fun showOrderData(data: OrderAddrData) {
        orderView.bindItems(data.firstItem, data.secondItem, 9001)
    }

    /**
     * Example: with showPreLoading true, only the preloading panel shows; with false and a null
     * value, the not-opened panel shows; with false and three transports, the opened panel shows
     * the cars with index 0 selected.
     */
    fun updateFreightData(value: FreightAddressBean?, showPreLoading: Boolean) {
        if (showPreLoading) {
            showPreLoading()
        } else {
            hidePreLoading()
            // 获取可用的车型，及运输车/货的信息
            transports = value?.transports
            if (transports.isNullOrEmpty()) {
                // 不开放
                openedView.visibility = View.GONE
                notOpenedView.visibility = View.VISIBLE
            } else {
                // 开放
                openedView.visibility = View.VISIBLE
                notOpenedView.visibility = View.GONE
                // 显示车数据
                carsView.setCars(transports, 0)
            }
        }
    }

    fun setCallBack(callBack: MainAddrOrderView.SelectAddrCallBack?) {
        // The callback is handed straight to the order view, which owns it from here on.
        orderView.setCallBack(callBack)
    }
}
