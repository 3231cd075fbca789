package com.alvirel.bean

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.milanix.paotui.customer.bean.HomeConfigBean
import com.dradevio.intentmodel.ToAddOrderIntentData
import com.google.gson.Gson
import com.dradevio.system.app.AppInstance
import com.milanix.paotui.customer.model.GoodType
import com.milanix.paotui.customer.model.SearchResultItem
import kotlinx.coroutines.CancellationException

/**
 * Moves the add-order page's data between its extras and the order model, and loads the home
 * configuration the page's options depend on.
 */
object OrderBundleHelper {

    /**
     * Fills [order] from the page's extras [data] (the page's own intent extras when null): the
     * kind ("SendType"), the sub kind ("SubSendType") and what the entry handed on
     * ("ToAddOrderIntentData": addresses, note, goods money, the kind a middle page picked). A missing kind leaves -1.
     */
    @JvmStatic
    fun restore(context: Context?, data: Bundle?, order: AddOrderModel) {
        val bundle = data ?: (context as? Activity)?.intent?.extras ?: return
        val sendType = bundle.getInt("SendType", -1)
        order.orderType = sendType
        order.sendType = sendType
        order.subSendType = bundle.getInt("SubSendType", 0)
        @Suppress("DEPRECATION")
        val intentData = bundle.getParcelable<ToAddOrderIntentData>("ToAddOrderIntentData") ?: return
        intentData.startResultItem?.let { order.startResultItem = it }
        intentData.endResultItem?.let { order.endResultItem = it }
        if (!intentData.userNote.isNullOrEmpty()) {
            order.note = intentData.userNote
        }
        if (!intentData.goodsMoney.isNullOrEmpty()) {
            order.goodsMoney = intentData.goodsMoney
        }
        // The kind a middle page (wait line, help) picked goes on as the order's goods type.
        intentData.homeQuickBean?.let { quick ->
            order.goodsType = GoodType().apply {
                code = quick.code; title = quick.title; name = quick.title
                subtitle = quick.subtitle; iconUrl = quick.iconUrl; remark = quick.remark
            }
        }
    }

    /**
     * The web order page's extras: as [restore], and the goods a shop's web page hands on
     * ("GoodsInfo", JSON: name, price, picture, tips, shops).
     */
    @JvmStatic
    fun readBundle(context: Context?, data: Bundle?, order: AddOrderModel) {
        restore(context, data, order)
        val goods = (data ?: (context as? Activity)?.intent?.extras)?.getString("GoodsInfo") ?: return
        order.goodsInfo = runCatching { Gson().fromJson(goods, GoodsInfo::class.java) }.getOrNull()
    }

    /** The same as [restore], under the name the help page uses. */
    @JvmStatic
    fun initFromBundle(context: Context?, data: Bundle?, order: AddOrderModel) = restore(context, data, order)

    /** The same as [restore], under the name the buy middle page uses. */
    @JvmStatic
    fun restoreFromBundle(context: Context?, data: Bundle?, order: AddOrderModel) = restore(context, data, order)

    /** The same as [restore], under the name the wait line page uses. */
    @JvmStatic
    fun restoreState(context: Context?, data: Bundle?, order: AddOrderModel) = restore(context, data, order)

    /** The order's address: its start, else its end; null without either. */
    @JvmStatic
    fun getStartAddress(order: AddOrderModel): SearchResultItem? = order.startResultItem ?: order.endResultItem

    /** The same as [getStartAddress]. */
    @JvmStatic
    fun getSearchResultItem(order: AddOrderModel): SearchResultItem? = getStartAddress(order)

    /**
     * The city the middle pages ask their ads and services for: the order's address's, else
     * where the user is, with the banner style of its home configuration.
     */
    @JvmStatic
    suspend fun getCityInfo(order: AddOrderModel, app: AppInstance): OrderCityInfo {
        val city = getStartAddress(order)?.cityName?.takeIf { it.isNotEmpty() } ?: app.locationInfo.city ?: ""
        return OrderCityInfo(city, loadHomeConfig(order, app)?.getListStyle() ?: 0, app.locationInfo.cityId)
    }

    /** The same as [getCityInfo]. */
    @JvmStatic
    suspend fun fetchHomeConfig(order: AddOrderModel, app: AppInstance): OrderCityInfo = getCityInfo(order, app)

    /**
     * The home configuration for the order's start address, from the server or the copy kept
     * last; null when neither can be had.
     */
    @JvmStatic
    suspend fun loadHomeConfig(order: AddOrderModel, app: AppInstance): HomeConfigBean? {
        return try {
            app.homeConfigRepository.loadHomeConfig(order.startAddress, order.startResultItem?.cityName)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }
}

/**
 * The city of an order's middle page ([getCityId]: its name), its home's banner style, and
 * [cityId]: the number of the city the app keeps for where the user is (null when unknown).
 */
class OrderCityInfo(private val cityName: String, val bannerStyle: Int, private val cityCode: String? = null) {
    fun getCityId(): String = cityName

    val cityId: Int?
        @JvmName("cityNumber") get() = cityCode?.toIntOrNull()
}
