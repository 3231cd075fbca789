/*
 * Shows the freight car cards and, under them, the carrier volume and load range of the selected
 * transport. setCars stores the list, fills the card view and shows the details for the given
 * index. Card clicks and selectCar both go through showCarDetail, which ignores indexes outside
 * the stored list.
 */
package com.dradevio.freight.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.dradevio.freight.bean.FreightTransport
import com.dradevio.freight.ui.R
import com.dradevio.util.TextStyler

// 货运发单-显示所有的车型
class FreightHomeCarsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val carrierText: TextView // 载方
    private val loadText: TextView // 载重
    private val carsCardView: FreightCarsCardView

    /**
     * The last list given to setCars; card indexes and selectCar indexes point into it.
     */
    private var transports: List<FreightTransport>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_home_freight_cars, this)

        carrierText = findViewById(R.id.tvCarrier)
        loadText = findViewById(R.id.tvLoad)
        carsCardView = findViewById(R.id.mFreightCarsCardView)
        // 点击一张车时，显示当前的车
        carsCardView.onCarClick = {
            onCarClick?.invoke(it)
            showCarDetail(it)
        }
    }

    /**
     * FreightHomeAddressCardView sets this to notify its listener and its enter data.
     */
    var onCarClick : ((index: Int) -> Unit)? = null

    // 重置
    fun reset() {

    }

    // 显示运输的信息
    private fun showCarDetail(index: Int) {
        // With no data or an index out of range, the previous texts stay as they are.
        if (transports.isNullOrEmpty() || index < 0 || index >= transports!!.size) {
            return
        }
        val transport = transports!![index]
        // 显示车的相关信息
        carrierText.text = TextStyler.styleBraceText(
            context, "载方 {" + transport.minCarrier + "~" + transport.maxCarrier + "}方",
            R.dimen.content_12dp, R.color.text_Color_333333,  0
        )
        // 显示负载
        loadText.text = TextStyler.styleBraceText(
            context, "载重 {" + transport.minLoad + "~" + transport.maxLoad + "}吨",
            R.dimen.content_12dp, R.color.text_Color_333333, 0
        )
    }

    // 设置运输的数据
    fun setCars(transport: List<FreightTransport>?, selectedIndex: Int) {
        this.transports = transport
        // A null or empty list is stored but returns before the cards and texts, so they keep
        // showing their earlier content.
        if (transport.isNullOrEmpty()) {
            // 不显示，不开放接单
            return
        }
        // 显示车数据
        carsCardView.setTransports(transport)
        // 显示选中车型的信息
        showCarDetail(selectedIndex)
    }

    // 选中车型
    fun selectCar(index: Int) {
        // Updates the cards and the texts but does not call onCarClick itself.
        carsCardView.selectPosition(index)
        showCarDetail(index)
    }
}
