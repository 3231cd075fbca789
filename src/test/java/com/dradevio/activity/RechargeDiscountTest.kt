/*
 * Opens the recharge-offer page for a packet id passed as the "couponPacketId" extra, then reads
 * the coupon rows the page lists from the server's answer. A known offer lists its coupons. An
 * unknown offer shows a toast and an empty list.
 */
package com.dradevio.activity

import android.content.Intent
import android.view.ViewGroup
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.StartSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.server.LocalServer

/** The coupons a recharge offer gives, listed from the local server. */
@RunWith(RobolectricTestRunner::class)
class RechargeDiscountTest {
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        StartSupport.signIn(server, "13800003333")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun open(packetId: Int) = Robolectric.buildActivity(
        RechargeDiscountActivity::class.java,
        Intent(StartSupport.app(), RechargeDiscountActivity::class.java).putExtra("couponPacketId", packetId)
    ).setup().get()

    @Test
    fun anOffersCouponsAreListedAndAnUnknownOfferListsNone() {
        val page = open(100)
        // The test waits for the offer's title, which appears only once the server has answered.
        StartSupport.awaitMain { StartSupport.texts(page.window.decorView).contains("充100元送10元优惠券") }
        val list = page.findViewById<ViewGroup>(R.id.rechargeDiscountListView)
        // Offer 100 lists two coupons.
        assertEquals(2, list.childCount)
        val row = StartSupport.texts(list.getChildAt(0))
        // The first row shows the amount with two decimals, the coupon's kind and its rule.
        assertTrue(row.toString(), row.containsAll(listOf("¥5.00", "跑腿券", "下单立减5.00元")))

        // Offer 50 is unknown to the server.
        val none = open(50)
        StartSupport.awaitMain { ShadowToast.getTextOfLatestToast() == "优惠不存在" }
        assertEquals("优惠不存在", ShadowToast.getTextOfLatestToast())
        // The unknown offer leaves the list without any rows.
        assertEquals(0, none.findViewById<ViewGroup>(R.id.rechargeDiscountListView).childCount)
    }
}
