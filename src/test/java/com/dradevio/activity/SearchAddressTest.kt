/*
 * Checks the address search page that is opened for the start of a send order. setUp starts a stub
 * server, signs in and fixes the current location to 郑州市, so searches run for that city. Each test
 * builds the page through open(), which goes through IntentFactory as the app does, then types
 * into the search field and waits on the main looper for the server's answer. One test follows a
 * pick back as the activity result and into the history on the next visit. Another checks a
 * keyword with no match, and the last drives the field's clear icon with raw touch events.
 */
package com.dradevio.activity

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.dradevio.addressui.search.SearchHistoryListView
import com.dradevio.intentmodel.AddressEditIntentData
import com.dradevio.system.app.AppInstance
import com.dradevio.util.IntentFactory
import com.dradevio.view.SearchAddressListView
import com.milanix.paotui.customer.StartSupport
import com.milanix.paotui.customer.model.SearchResultItem
import finals.view.FEditTextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.LocalServer

/** The address search page as the home opens it: places from the local server, the pick kept in history. */
@RunWith(RobolectricTestRunner::class)
class SearchAddressTest {
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        StartSupport.signIn(server, "13800138000")
        // The city set here is the one that every found place is expected to carry in the check
        // below.
        AppInstance.getInstance().locationInfo.apply {
            city = "郑州市"; cityId = "410100"; latitude = 34.7466; longitude = 113.6254
        }
    }

    @After
    fun tearDown() {
        server.stop()
    }


    /** Opened the way OrderProcessor.submitOrderByType opens it, for the start of a send order. */
    private fun open(): SearchAddressActivity {
        val data = AddressEditIntentData().apply { sendType = 0; sendSubType = 1 }
        val intent = IntentFactory.buildSearchAddressIntent(StartSupport.app(), data)
        return Robolectric.buildActivity(SearchAddressActivity::class.java, intent).setup().get()
    }

    @Test
    fun typingFindsTheServersPlacesAndThePickComesBackAndIsRemembered() {
        val activity = open()
        activity.findViewById<EditText>(com.dradevio.address.R.id.search_edit).setText("金水")
        val list = activity.findViewById<SearchAddressListView>(com.dradevio.address.R.id.searchAddressListView)
        // Waits for at least two results; the assertion message prints the found names if the city
        // check fails.
        StartSupport.awaitMain { (list.addressListData?.size ?: 0) >= 2 }
        val found = list.addressListData!!
        assertTrue(found.map { it.name }.toString(), found.size >= 2 && found.all { it.cityName == "郑州市" })
        assertEquals(View.VISIBLE, list.visibility)

        val rows = list.refreshableView as ListView
        // The first data row sits after any header rows, so its position is headerViewsCount, not
        // 0.
        rows.performItemClick(rows, rows.headerViewsCount, 0)
        StartSupport.awaitMain { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The pick comes back under the "SearchResultItem" extra and must match the first found
        // row by name.
        val picked = shadowOf(activity).resultIntent.getParcelableExtra<SearchResultItem>("SearchResultItem")!!
        assertEquals(found[0].name, picked.name)

        // The next visit lists the pick in the search history.
        val again = open()
        val history = again.findViewById<SearchHistoryListView>(com.dradevio.address.R.id.searchHistoryListView)
        // History is read through the adapter's itemCount, and exactly one entry is expected after
        // one pick.
        StartSupport.awaitMain { (history.adapter?.itemCount ?: 0) == 1 }
        assertEquals(1, history.adapter!!.itemCount)
    }

    @Test
    fun aKeywordWithNoPlaceShowsNoResults() {
        val activity = open()
        activity.findViewById<EditText>(com.dradevio.address.R.id.search_edit).setText("无此地点zz")
        val list = activity.findViewById<SearchAddressListView>(com.dradevio.address.R.id.searchAddressListView)
        // The server's empty answer leaves the list empty.
        StartSupport.awaitMain(2_000) { false }
        assertTrue(list.addressListData.isNullOrEmpty())
        // An empty answer neither fills the list nor closes the page.
        assertTrue(!activity.isFinishing)
    }

    /** The clear icon, drawn in the right padding only while the field is focused and it is not hidden, clears only then. */
    @Test
    fun theClearIconClearsTheKeywordOnlyWhileItShows() {
        val edit = open().findViewById<FEditTextView>(com.dradevio.address.R.id.search_edit)
        edit.setText("金水")
        edit.requestFocus()
        // Draws the focused field with its text once, before any tap.
        edit.draw(Canvas(Bitmap.createBitmap(edit.width, edit.height, Bitmap.Config.ARGB_8888)))
        // Sends only an ACTION_DOWN, half the icon's width into the right padding and at mid
        // height. For example, a 600-wide field with 60 padding and a 40-wide icon is hit at x
        // 560.
        fun tapIcon() = edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
            (edit.width - edit.paddingRight + edit.mThumbWidth / 2).toFloat(), edit.height / 2f, 0))
        // Without focus the icon is not shown, so this tap must leave the text as it is.
        edit.clearFocus()
        tapIcon()
        assertEquals("金水", edit.text.toString())
        edit.requestFocus()
        // Nor while the page hides it.
        edit.setCloseButton(false)
        tapIcon()
        assertEquals("金水", edit.text.toString())
        edit.setCloseButton(true)
        tapIcon()
        assertEquals("", edit.text.toString())
    }
}
