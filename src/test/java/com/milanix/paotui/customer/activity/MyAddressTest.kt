/*
 * Tests the address book through the local server, signed in per test. The open helper reaches the
 * list the way a user does, from the settings entry, and waits until its rows exist. The edit
 * helper drives the complete-address page and hands its result back with receiveResult.
 * Robolectric does not route results between activities that were built separately, so each
 * request code and result is passed on by hand. The row helper forces a layout first, because a
 * ListView creates row views only while it is laid out.
 */
package com.milanix.paotui.customer.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.EditText
import android.widget.ListView
import com.alvirel.activity.SettingActivity
import com.dradevio.activity.CompleteAddressInfoActivity
import com.dradevio.util.IntentFactory
import com.milanix.paotui.customer.StartSupport
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.customer.view.MyAddressListView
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

/** The user's address book: added, edited and deleted through the local server; a shop address's checks. */
@RunWith(RobolectricTestRunner::class)
class MyAddressTest {
    /**
     * The server is started again for each test, so every test begins with an empty address book
     * on the server side.
     */
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        StartSupport.signIn(server, "13800138000")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * A fixed place, handed back under the key SearchResultItem as if it had been picked on the
     * search page.
     */
    private val place = SearchResultItem().apply {
        name = "郑州火车站"; address = "二七区二马路82号"; coordinate = "113.6585,34.7456"
        provinceName = "河南省"; cityName = "郑州市"
    }

    /** Opened from the settings page's "my addresses" entry. */
    private fun open(): Pair<MyAddressActivity, MyAddressListView> {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(com.dradevio.setting.R.id.setting_item_3).performClick()
        // The address page is built from the intent the settings entry started.
        val page = Robolectric.buildActivity(MyAddressActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        val view = page.findViewById<MyAddressListView>(com.dradevio.setting.R.id.myAddressListView)
        // The list has rows even with nothing saved, the home and company rows, so a non-empty
        // mList means the first load is done.
        StartSupport.awaitMain { view.mList.isNotEmpty() }
        return page to view
    }

    private fun row(list: ListView, position: Int): View {
        // The ListView is measured and laid out at an exact 1080 by 1920, so it creates child
        // views to look up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // A list position maps to a child index as position plus headers minus the first visible
        // position. With position 0, one header and nothing scrolled, that is child 1. Its
        // item_front part is the view that takes the tap.
        return list.getChildAt(position + list.headerViewsCount - list.firstVisiblePosition)
            .findViewById(com.dradevio.setting.R.id.item_front)
    }

    /** Taps the row, fills the complete-address page it opens with [phone] and gives its answer back. */
    private fun edit(page: MyAddressActivity, list: ListView, phone: String, choosePlace: Boolean) {
        row(list, 0).performClick()
        // The page was started for a result, so its request code is recorded and used by
        // receiveResult at the end.
        val opened = shadowOf(page).nextStartedActivityForResult
        assertEquals(CompleteAddressInfoActivity::class.java.name, opened.intent.component!!.className)
        val complete = Robolectric.buildActivity(CompleteAddressInfoActivity::class.java, opened.intent).setup().get()
        if (choosePlace) {
            // Choosing a place opens the search page for a result; the fixed place is handed back
            // with RESULT_OK.
            complete.findViewById<View>(com.dradevio.addressui.R.id.chooseAddressView).performClick()
            val search = shadowOf(complete).nextStartedActivityForResult
            shadowOf(complete).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("SearchResultItem", place))
        }
        complete.findViewById<EditText>(com.dradevio.addressui.R.id.ll_phoneView).setText(phone)
        complete.findViewById<View>(com.dradevio.addressui.R.id.sure).performClick()
        // The page finishes itself only after the server has answered the save.
        StartSupport.awaitMain { complete.isFinishing }
        // The result code and data the complete page set are given back to the address page, as
        // the framework would do.
        shadowOf(page).receiveResult(opened.intent, shadowOf(complete).resultCode, shadowOf(complete).resultIntent)
    }

    private fun textView(root: View, text: String): View? {
        // Depth-first search for a TextView whose whole text equals the given one; it returns the
        // first match or null.
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) textView(root.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun aHomeAddressIsAddedEditedAndDeleted() {
        val (page, view) = open()
        val list = view.refreshableView
        // Nothing saved: the home and company rows ask for an address, and nothing can be managed.
        assertFalse(view.mList.any { it.isClickable })
        // The manage entry is the parent of the app bar's right text, and it is hidden while
        // nothing is saved.
        assertEquals(View.GONE, (page.findViewById<AppBar>(com.dradevio.setting.R.id.app_bar).getRightTextView()!!.parent as View).visibility)

        edit(page, list, "13900001111", true)
        // The row becomes clickable once the page reloads the saved address; its uid field carries
        // the phone entered.
        StartSupport.awaitMain { view.mList[0].isClickable }
        assertEquals("郑州火车站", view.mList[0].name)
        assertEquals("13900001111", view.mList[0].uid)

        // The saved row opens filled; a new phone replaces the old one on the server.
        edit(page, list, "13900003333", false)
        // No place is chosen this time, so only the phone changes and the name stays the same.
        StartSupport.awaitMain { view.mList[0].uid == "13900003333" }
        assertEquals("郑州火车站", view.mList[0].name)

        // Managed: the row picked and deleted after the confirmation.
        (page.findViewById<AppBar>(com.dradevio.setting.R.id.app_bar).getRightTextView()!!.parent as View).performClick()
        // In manage mode a tap picks the row rather than opening the edit page.
        row(list, 0).performClick()
        page.findViewById<View>(com.dradevio.setting.R.id.delete_view).performClick()
        // The confirm button of the confirmation dialog is found by its text in the dialog's
        // views.
        textView(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!.performClick()
        // The success toast means the server has deleted the address.
        StartSupport.awaitMain { ShadowToast.getTextOfLatestToast() == "删除成功" }
        // Reopening the page reloads the list from the server; no clickable row means nothing is
        // saved any more.
        assertFalse(open().second.mList.any { it.isClickable })
    }

    @Test
    fun aShopAddressNeedsItsContactAndPhone() {
        // The page is given a null address, so it is filling in a new one.
        val page = Robolectric.buildActivity(NewAddrActivity::class.java, IntentFactory.createAddrIntent(StartSupport.app(), null)).setup().get()
        page.findViewById<View>(com.dradevio.multiorder.R.id.select_from_loc).performClick()
        val search = shadowOf(page).nextStartedActivityForResult
        shadowOf(page).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("SearchResultItem", place))
        // Save is the parent of the app bar's right text, as with the manage entry above.
        val save = page.findViewById<AppBar>(com.dradevio.multiorder.R.id.app_bar).getRightTextView()!!.parent as View

        // Save checks the contact first and the contact's phone second. Each missing field gives
        // its own toast, and the page stays open.
        save.performClick()
        assertEquals("联系人没有填写", ShadowToast.getTextOfLatestToast())
        page.findViewById<EditText>(com.dradevio.multiorder.R.id.linkman).setText("王五")
        save.performClick()
        assertEquals("联系人电话没有填写", ShadowToast.getTextOfLatestToast())
        assertFalse(page.isFinishing)

        page.findViewById<EditText>(com.dradevio.multiorder.R.id.linkman_mobile).setText("13900004444")
        save.performClick()
        // With both fields filled, the save reaches the server, and the page finishes with
        // RESULT_OK and a success toast.
        StartSupport.awaitMain { page.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertTrue(ShadowToast.getTextOfLatestToast() == "修改成功")
    }
}
