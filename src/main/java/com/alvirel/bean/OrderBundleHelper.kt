package com.alvirel.bean

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.milanix.paotui.customer.bean.HomeConfigBean
import com.dradevio.intentmodel.ToAddOrderIntentData
import com.dradevio.system.app.AppInstance
import kotlinx.coroutines.CancellationException

/**
 * Moves the add-order page's data between its extras and the order model, and loads the home
 * configuration the page's options depend on.
 */
object OrderBundleHelper {

    /**
     * Fills [order] from the page's extras [data] (the page's own intent extras when null): the
     * kind ("SendType"), the sub kind ("SubSendType") and what the entry handed on
     * ("ToAddOrderIntentData": addresses, note, goods money). A missing kind leaves -1.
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
    }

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
