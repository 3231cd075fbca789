package com.milanix.paotui.customer

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dradevio.orderdetail.activity.OrderDetailActivity
import com.dradevio.orderdetail.util.OrderDetailIntents
import com.dradevio.process.OrderSubmitRequest
import com.milanix.paotui.customer.asyn.net.OrderDetailRequest
import com.milanix.paotui.customer.model.OrderModel
import com.milanix.paotui.customer.model.SearchResultItem
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.concurrent.TimeUnit

/** What the after-order tests share: an order placed and read back through the app's requests. */
object OrderAfterSupport {

    /** Places a 帮我送 order from 花园路 to [to] with [note] and [tip]; its id. */
    fun placeOrder(to: String = "紫荆山", note: String = "", tip: Int = 0): String {
        val start = SearchResultItem().apply { name = "花园路"; address = "郑州市花园路"; coordinate = "113.6254,34.7466"; cityName = "郑州市" }
        val end = SearchResultItem().apply { name = to; address = "郑州市$to"; coordinate = "113.68,34.78"; cityName = "郑州市" }
        val request = OrderSubmitRequest(StartSupport.app(), null)
        request.request(start, end, "文件", note, tip, 0)
        StartSupport.awaitMain { request.orderId != null }
        return request.orderId!!
    }

    /** The order as the server keeps it (3001). */
    fun detail(orderId: String): OrderModel {
        val request = OrderDetailRequest(StartSupport.app(), false, null)
        request.start(orderId, "0", "0")
        StartSupport.awaitMain { request.model != null }
        return request.model!!
    }

    /** The order's detail page, once it shows [shown]. */
    fun openDetail(orderId: String, shown: String): OrderDetailActivity {
        // The detail page sends at most one request a second of the clock's uptime.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        val intent = OrderDetailIntents.createIntent(orderId, detail(orderId).orderStatus.toString())
        val page = Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get()
        StartSupport.awaitMain { StartSupport.texts(page.window.decorView).any { it.contains(shown) } }
        return page
    }

    /** Taps 费用明细 on [detail]: the lines its dialog lists. */
    fun feeLines(detail: Activity): List<String> {
        tapText(detail, "费用明细")
        return ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(android.R.id.message).text.toString().lines()
    }

    /** Taps the clickable view that holds the text [text] under [activity]'s window. */
    fun tapText(activity: Activity, text: String) {
        val found = ArrayList<View>()
        activity.window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        val view = found.first { it.isShown }
        (generateSequence(view) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() } ?: view).performClick()
    }
}
