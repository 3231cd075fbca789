package com.dradevio.order.utils

import com.alvirel.bean.AddOrderModel
import com.alvirel.bean.OrderBundleHelper
import com.dradevio.system.app.AppInstance
import location.BaseLocation

/**
 * What the middle pages ask the rules of an order kind with: the kind and the city of its address.
 */
class PriceRequestParam(val orderType: Int, val cityName: String?)

/**
 * Builds the requests of the middle pages (help, wait line) from their order.
 */
object OrderUtils {

    /** The rules request of [order]'s kind, in the city of its address (or where the user is). */
    @JvmStatic
    fun getPriceRequestParam(order: AddOrderModel, app: AppInstance): PriceRequestParam =
        PriceRequestParam(order.getSendType(), (order.startResultItem ?: order.endResultItem)?.cityName ?: app.locationInfo.city)

    /** The web order can be priced once it has its shop and its receiver. */
    @JvmStatic
    fun canCalculatePrice(order: AddOrderModel): Boolean =
        order.shopItem?.latLng != null && order.receiverItem?.latLng != null

    /** The same as [getPriceRequestParam]. */
    @JvmStatic
    fun buildRequestParams(order: AddOrderModel, app: AppInstance): PriceRequestParam = getPriceRequestParam(order, app)

    /** Where a middle page starts from: [order]'s address when it has coordinates, else where the user is. */
    @JvmStatic
    fun getBaseLocation(order: AddOrderModel, app: AppInstance): BaseLocation {
        val item = OrderBundleHelper.getStartAddress(order)
        if (item != null && !item.coordinate.isNullOrEmpty()) {
            return BaseLocation(item.parseLatitude(), item.parseLongitude(), item.cityName, item.district)
        }
        val location = app.locationInfo
        return BaseLocation(location.latitude, location.longitude, location.city, location.county)
    }
}
