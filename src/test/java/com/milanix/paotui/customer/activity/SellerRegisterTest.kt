/*
 * Drives the shop registration screen under Robolectric against a local server, on which a user is
 * signed in before each test; the server is stopped after each test. The register helper fills the
 * form the way a user would and checks each step's visible result before submitting it. The tests
 * then spin the main looper until the server's answer shows. One test follows an accepted
 * registration through its audit and on to a seller order whose confirmation page hides the note
 * row. The other registers twice in one test, so the server already holds the first shop when the
 * second arrives and refuses it.
 */
package com.milanix.paotui.customer.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dradevio.activity.MapChooseAddressActivity
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.StartSupport
import com.milanix.paotui.customer.fragment.FragmentAuditted
import com.milanix.paotui.customer.fragment.FragmentRegister
import com.milanix.paotui.customer.model.SearchResultItem
import finals.head.AppBar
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

/** Registering a shop: the form goes to the local server, which keeps it pending its audit. */
@RunWith(RobolectricTestRunner::class)
class SellerRegisterTest {
    /**
     * Started in setUp and stopped in tearDown; the tests also drive its shop audit state directly
     * through it.
     */
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        // Signing in goes through the server just started, so it must come after startServer.
        StartSupport.signIn(server, PHONE)
    }

    @After
    fun tearDown() {
        // JUnit runs this whether the test passed or failed, so the server is stopped either way.
        server.stop()
    }

    /** Fills the form as a user does (the address from the map page, a category from the dialog) and applies. */
    private fun register(): SellerRegisterActivity {
        // setup() takes the activity through create, start and resume, so the register fragment is
        // attached and its views exist before the tag lookup.
        val page = Robolectric.buildActivity(SellerRegisterActivity::class.java).setup().get()
        val form = page.supportFragmentManager.findFragmentByTag("register.fragment") as FragmentRegister
        val root = form.rootView!!
        // Submitting the empty form first shows that validation stops at the missing shop name
        // before any field is filled.
        root.findViewById<View>(R.id.submit_apply).performClick()
        assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast())

        root.findViewById<EditText>(R.id.companyname).setText("老王水果店")
        root.findViewById<View>(R.id.select_shop).performClick()
        // The address row starts the map chooser for a result; the shadow only records that start,
        // so the test answers it itself below.
        val map = shadowOf(page).nextStartedActivityForResult
        assertEquals(MapChooseAddressActivity::class.java.name, map.intent.component!!.className)
        val place = SearchResultItem().apply {
            name = "郑州火车站"; address = "二七区二马路82号"; coordinate = "113.6585,34.7456"
            provinceName = "河南省"; cityName = "郑州市"
        }
        // Delivers the chosen place as the map page would, under the SearchResultItem extra; the
        // form then shows the place's name, not its street address.
        shadowOf(page).receiveResult(map.intent, Activity.RESULT_OK, Intent().putExtra("SearchResultItem", place))
        assertEquals("郑州火车站", root.findViewById<TextView>(R.id.shop_address).text.toString())

        root.findViewById<View>(R.id.rl_shop_type).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog's options fill in after it opens, so the looper is spun until the first
        // option has text; clicking earlier could pick an empty option.
        StartSupport.awaitMain { dialog.findViewById<TextView>(R.id.rb_line1)?.text?.isNotEmpty() == true }
        dialog.findViewById<View>(R.id.rb_line1).performClick()
        dialog.findViewById<View>(R.id.category_sure).performClick()
        assertEquals("餐饮美食", root.findViewById<TextView>(R.id.category).text.toString())

        // This second submit sends the full form; the helper returns without waiting, leaving each
        // test to wait for the outcome it expects.
        root.findViewById<View>(R.id.submit_apply).performClick()
        return page
    }

    @Test
    fun aShopIsRegisteredAndItsAuditPageShows() {
        val page = register()
        // The audit fragment appears only after the server answers, so the test waits for it by
        // tag instead of looking at once.
        StartSupport.awaitMain { page.supportFragmentManager.findFragmentByTag("audit.fragment")?.isAdded == true }
        val audit = page.supportFragmentManager.findFragmentByTag("audit.fragment") as FragmentAuditted
        assertTrue(audit.isAdded)
        assertTrue(StartSupport.texts(audit.rootView!!).contains("资料已提交，正在审核中"))
        // The server kept it pending: its audit can pass now, once.
        assertTrue(server.passShop(PHONE))
        assertFalse(server.passShop(PHONE))

        // The passed shop sends an order: the order-sure page shows no note, as the user gave none.
        val seller = Robolectric.buildActivity(SellerAddOrderActivity::class.java).setup().get()
        // The add button is tapped only after the page has loaded both the shop address and the
        // price info.
        StartSupport.awaitMain { seller.shopAddr != null && seller.priceBean != null }
        seller.findViewById<View>(R.id.one_addshop).performClick()
        val opened = shadowOf(seller).nextStartedActivityForResult
        // The item page is built from the very intent the seller page started, so it receives
        // whatever extras that page put on it.
        val item = Robolectric.buildActivity(SellerAddOrderItemActivity::class.java, opened.intent).setup().get()
        item.findViewById<View>(R.id.select_addr).performClick()
        val to = SearchResultItem().apply { name = "郑州大学"; address = "高新区"; coordinate = "113.5363,34.8174"; provinceName = "河南省"; cityName = "郑州市" }
        shadowOf(item).receiveResult(shadowOf(item).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("SearchResultItem", to))
        item.findViewById<EditText>(R.id.phone).setText("13700001111")
        (item.findViewById<AppBar>(R.id.app_bar).getRightTextView()!!.parent as View).performClick()
        StartSupport.awaitMain { item.isFinishing }
        // The item page's result is handed back to the seller page by hand, because the two
        // activities were built separately and nothing routes results between them.
        shadowOf(seller).receiveResult(opened.intent, shadowOf(item).resultCode, shadowOf(item).resultIntent)
        seller.findViewById<View>(R.id.submit_order).performClick()
        // The sure page is built from the intent the submit started; the 1单 text reflects the
        // single item added above.
        val sure = Robolectric.buildActivity(OrderSureActivity::class.java, shadowOf(seller).nextStartedActivityForResult.intent).setup().get()
        assertTrue(StartSupport.texts(sure.window.decorView).contains("1单"))
        assertEquals(View.GONE, sure.findViewById<View>(R.id.userNoteView).visibility)
    }

    @Test
    fun aSecondRegistrationShowsTheServersRefusal() {
        val first = register()
        StartSupport.awaitMain { first.supportFragmentManager.findFragmentByTag("audit.fragment")?.isAdded == true }
        val second = register()
        // The second register comes after the first shop is pending, so the server's refusal
        // arrives as a toast; the looper is spun until it shows.
        StartSupport.awaitMain { ShadowToast.getTextOfLatestToast() == "店铺正在审核中，请勿重复提交" }
        assertEquals("店铺正在审核中，请勿重复提交", ShadowToast.getTextOfLatestToast())
        // After the refusal the second page stays on its form and adds no audit fragment.
        assertTrue(second.supportFragmentManager.findFragmentByTag("audit.fragment") == null)
    }

    private companion object {
        /**
         * One phone serves both to sign in and as the key passShop uses to find the shop to pass.
         */
        const val PHONE = "13800135001"
    }
}
