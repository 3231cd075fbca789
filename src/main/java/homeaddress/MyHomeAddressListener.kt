package homeaddress

import com.alvirel.bean.CommonAdBean
import homelistener.HomeAddressListener

/**
 * What the home page does with the address card's clicks: an order entry picked by its index in
 * the menu, the transport switch (car hides the address: the shown name and the transport ad go
 * along for the log) and an ad-like item (function or transport) with the ad it belongs to.
 */
interface MyHomeAddressListener : HomeAddressListener {
    fun onOrderClassClick(orderClassId: Int)

    fun onAddressHideChanged(isHide: Boolean, displayName: String, clickedSelfAdBean: CommonAdBean?)

    fun onActivityClick(bean: CommonAdBean, selfBean: CommonAdBean?)

    override fun onMenuItemClick(index: Int) {
        onOrderClassClick(index)
    }

    override fun onTransportClick(isCar: Boolean, name: String, adBean: CommonAdBean?) {
        onAddressHideChanged(isCar, name, adBean)
    }

    override fun onFunctionClick(item: CommonAdBean, adBean: CommonAdBean?) {
        onActivityClick(item, adBean)
    }
}
