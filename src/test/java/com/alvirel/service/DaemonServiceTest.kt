/*
 * Places an order for a signed-in user and listens for the com.alvirel.share.success broadcast
 * through ToastUtils.registerReceiver. It then starts DaemonService with that order's id and share
 * extras and waits for the broadcast, checking that it names the order and carries an awarded
 * ShareResultItem. The server starts as the field is set, which JUnit does for each test instance,
 * and stops after each test.
 */
package com.alvirel.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.alvirel.net.NetConShareOrderCallback
import com.dradevio.process.OrderSubmitRequest
import com.milanix.paotui.customer.StartSupport
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.lib.util.ToastUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The daemon service's order share: it reports the share to the server and announces the award. */
@RunWith(RobolectricTestRunner::class)
class DaemonServiceTest {

    private val server = StartSupport.startServer()

    @After
    fun stop() = server.stop()

    @Test
    fun aSharedOrderIsReportedAndItsAwardAnnounced() {
        StartSupport.signIn(server, "13800007777")
        val order = OrderSubmitRequest(StartSupport.app(), null)
        order.request(item("花园路", 113.6254, 34.7466), item("紫荆山", 113.68, 34.78), "文件", "", 0, 0, "")
        StartSupport.awaitMain { order.orderId != null }
        // The receiver writes this and awaitMain reads it; nothing else sets it.
        var announced: Intent? = null
        ToastUtils.registerReceiver(StartSupport.app(), object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                announced = intent
            }
        }, IntentFilter("com.alvirel.share.success"))

        val intent = Intent(StartSupport.app(), DaemonService::class.java)
            .putExtra("Type", 9).putExtra("Order", order.orderId).putExtra("ShareType", 1).putExtra("OrderType", 1)
        Robolectric.buildService(DaemonService::class.java, intent).create().startCommand(0, 1)
        StartSupport.awaitMain { announced != null }

        assertEquals(order.orderId, announced!!.getStringExtra("Order"))
        val award = announced!!.getParcelableExtra<NetConShareOrderCallback.ShareResultItem>("ShareResultItem")!!
        // isAward of 1 on the announced item is the award this test expects.
        assertEquals(1, award.isAward)
    }

    /**
     * Builds an end from a name and a position with longitude first; for example 113.6254 and
     * 34.7466 give the coordinate "113.6254,34.7466".
     */
    private fun item(name: String, lng: Double, lat: Double) = SearchResultItem().apply {
        this.name = name; address = "郑州市$name"; coordinate = "$lng,$lat"; cityName = "郑州市"
    }
}
