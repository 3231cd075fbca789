package homelistener

import com.alvirel.bean.CommonAdBean

/**
 * Clicks of the home address card: the car/bicycle transport switch (isCar, the shown name and
 * the transport ad), a function item with the banner it belongs to, and an order menu entry by
 * its index.
 */
interface HomeAddressListener {
    fun onTransportClick(isCar: Boolean, name: String, adBean: CommonAdBean?)

    fun onFunctionClick(item: CommonAdBean, adBean: CommonAdBean?)

    fun onMenuItemClick(index: Int)
}
