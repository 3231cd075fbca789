/*
 * Exercises the U-style order page, opened with SendType 13, against a local server with a
 * signed-in user. Each address is chosen by clicking its row and answering the search that row
 * starts; the page then prices the order through the server. The weight comes from a dialog
 * holding a wheel. Placing the order finishes the page and starts the next one with the order id.
 * The first test reads the placed order back to check that weight and note reached the server; the
 * second checks that an empty form is stopped by a toast before anything is sent.
 */
package com.milanix.paotui.customer.activity.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.StartSupport
import com.milanix.paotui.customer.asyn.net.OrderDetailRequest
import com.milanix.paotui.customer.model.SearchResultItem
import kankan.wheel.widget.WheelView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.LocalServer

/** The U-style add-order page (route /addorder/u_style_add_order_activity), placing through the local server. */
@RunWith(RobolectricTestRunner::class)
class UStyleAddOrderTest {
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        // Each test signs in before opening the page, so the requests the page sends carry a
        // session.
        StartSupport.signIn(server, "13800138000")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The page as its route opens it, for sending (13). */
    private fun open(): UStyleAddOrderActivity {
        val intent = Intent(StartSupport.app(), UStyleAddOrderActivity::class.java).putExtra("SendType", 13)
        return Robolectric.buildActivity(UStyleAddOrderActivity::class.java, intent).setup().get()
    }

    /** Taps [row] and answers the address search it opens with [name]. */
    private fun chooseAddress(activity: UStyleAddOrderActivity, row: Int, name: String, lng: Double, lat: Double) {
        activity.findViewById<View>(row).performClick()
        val search = shadowOf(activity).nextStartedActivity
        // The coordinate string puts longitude first and latitude second, in the same order as the
        // helper's parameters.
        val item = SearchResultItem().apply { this.name = name; address = "郑州市$name"; coordinate = "$lng,$lat"; cityName = "郑州市" }
        // Answers the recorded search start as if the user had picked item.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, Intent().putExtra("SearchResultItem", item))
    }

    /**
     * Collects every text shown in the page's whole window, so checks do not depend on which view
     * holds a value.
     */
    private fun shown(activity: Activity) = StartSupport.texts(activity.window.decorView)

    /**
     * Depth-first search for the first WheelView in a view tree, or null if there is none.
     */
    private fun wheel(view: View): WheelView? {
        if (view is WheelView) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) wheel(view.getChildAt(i))?.let { return it }
        return null
    }

    @Test
    fun addressesWeightAndNoteArePricedAndPlaced() {
        val activity = open()
        chooseAddress(activity, R.id.send_addr, "花园路", 113.6254, 34.7466)
        chooseAddress(activity, R.id.receive_addr, "紫荆山", 113.68, 34.78)
        // The page prices once both addresses are in; the wait ends when the server's price
        // appears.
        StartSupport.awaitMain { shown(activity).contains("16元") }
        assertTrue(shown(activity).toString(), shown(activity).containsAll(listOf("花园路", "紫荆山", "发货时间")))

        // A tap before the order rules (3012) have come only asks for them: tap until the weights show.
        val weightRow = activity.findViewById<View>(R.id.uStyleAddOrderGoodWeightView)
        StartSupport.awaitMain {
            // Clicks only while no dialog is showing, so repeated passes never stack a second
            // dialog on the first.
            if (ShadowDialog.getLatestDialog()?.isShowing != true) weightRow.performClick()
            ShadowDialog.getLatestDialog()?.isShowing == true
        }
        val weights = ShadowDialog.getLatestDialog() as AlertDialog
        // The wheel turned to 20 kg (the server offers 5, 10, 20, 30 and 50).
        wheel(weights.window!!.decorView)!!.setCurrentItem(2)
        // The positive button applies the wheel's choice to the page, which then prices again.
        weights.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // 15 kg past the first 5 kg, 1 yuan each.
        StartSupport.awaitMain { shown(activity).contains("31元") }
        assertTrue(shown(activity).toString(), shown(activity).contains("20公斤"))

        // Opens the more section before the note is typed into enter_usernotes.
        activity.findViewById<View>(R.id.more_title_layout).performClick()
        activity.findViewById<EditText>(R.id.enter_usernotes).setText("易碎品")
        activity.findViewById<View>(R.id.submit_order).performClick()
        // Placing the order finishes the page; the activity it starts next carries the new order's
        // id.
        StartSupport.awaitMain { activity.isFinishing }

        // Built with no callback, so the test polls its model until the server's answer has filled
        // it.
        val detail = OrderDetailRequest(StartSupport.app(), false, null)
        detail.start(shadowOf(activity).nextStartedActivity.getStringExtra("order_id"), "0", "0")
        StartSupport.awaitMain { detail.model != null }
        // Weight 20 shows the wheel's third option reached the server, and remark2 holds the typed
        // note.
        assertEquals(20, detail.model!!.weight)
        assertEquals("易碎品", detail.model!!.remark2)
    }

    @Test
    fun withoutAddressesThePageAsksForTheStartAndPlacesNothing() {
        val activity = open()
        activity.findViewById<View>(R.id.submit_order).performClick()
        // Idling runs what the click queued, so any toast or started activity is in place before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle()
        // With no address chosen, the submit stops at the first check: the toast asks for the
        // start address, the page stays open and nothing is started.
        assertEquals("请填写出发地址", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
