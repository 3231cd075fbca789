package com.dradevio.system.app

import com.alvirel.bean.OrderBean
import com.alvirel.net.OrderNetTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Orders loaded for the pages that show one outside its detail page.
 */
class OrdersRepository(private val app: AppInstance) {

    /**
     * The order [orderId] (or, when that is empty, the number [orderNo]) as the pay pages show it,
     * loaded on a background thread; an empty order when the load fails.
     */
    suspend fun queryOrderDetail(orderId: String?, orderNo: String?): OrderBean {
        val task = OrderNetTask(app, null)
        val key = if (orderId.isNullOrEmpty()) orderNo else orderId
        withContext(Dispatchers.IO) { task.load(key) }
        return task.getOrder() ?: OrderBean()
    }
}
