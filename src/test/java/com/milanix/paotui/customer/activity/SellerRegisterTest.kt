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
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        StartSupport.signIn(server, PHONE)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Fills the form as a user does (the address from the map page, a category from the dialog) and applies. */
    private fun register(): SellerRegisterActivity {
        val page = Robolectric.buildActivity(SellerRegisterActivity::class.java).setup().get()
        val form = page.supportFragmentManager.findFragmentByTag("register.fragment") as FragmentRegister
        val root = form.rootView!!
        root.findViewById<View>(R.id.submit_apply).performClick()
        assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast())

        root.findViewById<EditText>(R.id.companyname).setText("老王水果店")
        root.findViewById<View>(R.id.select_shop).performClick()
        val map = shadowOf(page).nextStartedActivityForResult
        assertEquals(MapChooseAddressActivity::class.java.name, map.intent.component!!.className)
        val place = SearchResultItem().apply {
            name = "郑州火车站"; address = "二七区二马路82号"; coordinate = "113.6585,34.7456"
            provinceName = "河南省"; cityName = "郑州市"
        }
        shadowOf(page).receiveResult(map.intent, Activity.RESULT_OK, Intent().putExtra("SearchResultItem", place))
        assertEquals("郑州火车站", root.findViewById<TextView>(R.id.shop_address).text.toString())

        root.findViewById<View>(R.id.rl_shop_type).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        StartSupport.awaitMain { dialog.findViewById<TextView>(R.id.rb_line1)?.text?.isNotEmpty() == true }
        dialog.findViewById<View>(R.id.rb_line1).performClick()
        dialog.findViewById<View>(R.id.category_sure).performClick()
        assertEquals("餐饮美食", root.findViewById<TextView>(R.id.category).text.toString())

        root.findViewById<View>(R.id.submit_apply).performClick()
        return page
    }

    @Test
    fun aShopIsRegisteredAndItsAuditPageShows() {
        val page = register()
        StartSupport.awaitMain { page.supportFragmentManager.findFragmentByTag("audit.fragment")?.isAdded == true }
        val audit = page.supportFragmentManager.findFragmentByTag("audit.fragment") as FragmentAuditted
        assertTrue(audit.isAdded)
        assertTrue(StartSupport.texts(audit.rootView!!).contains("资料已提交，正在审核中"))
        // The server kept it pending: its audit can pass now, once.
        assertTrue(server.passShop(PHONE))
        assertFalse(server.passShop(PHONE))
    }

    @Test
    fun aSecondRegistrationShowsTheServersRefusal() {
        val first = register()
        StartSupport.awaitMain { first.supportFragmentManager.findFragmentByTag("audit.fragment")?.isAdded == true }
        val second = register()
        StartSupport.awaitMain { ShadowToast.getTextOfLatestToast() == "店铺正在审核中，请勿重复提交" }
        assertEquals("店铺正在审核中，请勿重复提交", ShadowToast.getTextOfLatestToast())
        assertTrue(second.supportFragmentManager.findFragmentByTag("audit.fragment") == null)
    }

    private companion object {
        const val PHONE = "13800135001"
    }
}
