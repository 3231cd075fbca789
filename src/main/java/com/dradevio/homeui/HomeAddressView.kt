/*
 * Stacks a transport selector, a function panel and a menu vertically and forwards their clicks to
 * one HomeAddressListener. The child callbacks are wired once in init and read listener only when
 * a click happens. A listener set later therefore still receives clicks, and clearing it silences
 * them. Home data decides the transport ad state and the function panel content, while menu data
 * goes to the menu view unchanged.
 */
package com.dradevio.homeui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.dradevio.bean.HomeData
import com.dradevio.homeui.bean.OrderEnterData
import homelistener.HomeAddressListener

class HomeAddressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private lateinit var transportationView: HomeTransportationView
    private lateinit var multifunctionView: HomeMultifunctionView
    private lateinit var menuView: MainOrderEnterView

    /**
     * Set by setHomeAddressViewListener and cleared by onDestroy; clicks while it is null are
     * dropped.
     */
    private var listener: HomeAddressListener? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_home_address, this)

        transportationView = findViewById(R.id.home_transportation_view)
        // true marks the car choice and false the bicycle; the name and ad bean are read from the
        // transportation view at click time.
        transportationView.onCarClick = {
            listener?.onTransportClick(true, transportationView.displayCarName, transportationView.transportAdBean)
        }
        transportationView.onBicycleClick = {
            listener?.onTransportClick(false, transportationView.displayBicycleName, transportationView.transportAdBean)
        }

        multifunctionView = findViewById(R.id.home_multifunction_view)
        multifunctionView.onFunctionClick = { item, adBean ->
            listener?.onFunctionClick(item, adBean)
        }

        menuView = findViewById(R.id.home_menu_view)
        menuView.onMenuItemClick = {
            listener?.onMenuItemClick(it)
        }
    }

    fun bindEnterData(data: OrderEnterData) {
        menuView.bindData(data)
    }

    fun setTransportText(text: String?) {
        transportationView.setDisplayText(text)
    }

    fun clearMenu() {
        menuView.clearEnterBeans()
    }

    fun bindHomeData(data: HomeData?, animated: Boolean) {
        val transportData = data?.transportAd
        // The ad counts as opened only when transportAd exists and its adType is 1; null data or
        // adType 2 gives false and skips bindTransportAd.
        var transportAdOpened = transportData != null && transportData.adType == 1
        this.transportationView.applyAdState(transportAdOpened, animated)
        if (transportAdOpened) {
            // The non-null assertion cannot fail here, because opened already required
            // transportData to be non-null.
            this.transportationView.bindTransportAd(transportData!!)
        }
        // Null data passes null on to the function panel.
        multifunctionView.bindData(data?.functionAd)
    }

    fun setHomeAddressViewListener(l: HomeAddressListener) {
        listener = l
    }

    /** The page is gone: clicks are no longer passed on. */
    fun onDestroy() {
        listener = null
    }
}
