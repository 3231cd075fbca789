/*
 * Each test starts the local server and signs in, then drives the address pages by hand: it builds
 * the page an intent names, plays the user's taps, and carries each page's result back with
 * Robolectric's `receiveResult`, since no real activity stack runs. Three helpers hold the flow
 * together: `follow` opens the next page from the intent the current page started for result,
 * `answer` checks that page's result and hands it back, and `rowTexts` lays out the common-address
 * list so its rows can be read. Every test ends by reading the `SearchResultItem` that the last
 * page hands back.
 */
package com.dradevio.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.provider.ContactsContract
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvirel.activity.FContactsActivity
import com.dradevio.addressui.commonlist.CommonAddressListview
import com.dradevio.intentmodel.AddressEditIntentData
import com.dradevio.system.app.AppInstance
import com.dradevio.util.IntentFactory
import com.dradevio.view.MapChooseAddressTopView
import com.milanix.paotui.customer.StartSupport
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
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadows.ShadowToast
import stubs.server.LocalServer

/**
 * The address pages the search page (as the add-order page opens it) leads to: the common
 * addresses (with a home address added through the complete-address page), the map pick, and
 * the complete-address page with its contact picker.
 */
@RunWith(RobolectricTestRunner::class)
class AddressPagesTest {
    /**
     * Started fresh in each `setUp` and stopped in `tearDown`, so no saved address carries over
     * from one test to the next.
     */
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        StartSupport.signIn(server, "13800138000")
        // The pages read the app-wide location, so it is set before any page is built; the city
        // matches the `cityName` of `place`.
        AppInstance.getInstance().locationInfo.apply {
            city = "郑州市"; cityId = "410100"; latitude = 34.7466; longitude = 113.6254
        }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Its `coordinate` puts longitude first, then latitude (113.666 then 34.7537), the same order
     * as the longitude 113.6254 and latitude 34.7466 set in `setUp`.
     */
    private val place = SearchResultItem().apply {
        name = "二七广场"; address = "二七区二七路与人民路交叉口"; coordinate = "113.666,34.7537"
        provinceName = "河南省"; cityName = "郑州市"
    }

    /** The search page for the order's end, as SendProcessorImpl.openAddressSearch opens it. */
    private fun openSearch(): SearchAddressActivity {
        // `theCompletedEndGoesBack...` builds its intent data with the same `sendType` and
        // `sendSubType`.
        val data = AddressEditIntentData().apply { sendType = 0; sendSubType = 1 }
        return Robolectric.buildActivity(SearchAddressActivity::class.java, IntentFactory.buildSearchAddressIntent(StartSupport.app(), data)).setup().get()
    }

    /** Opens the activity [from] started last, for result, and gives it back with its intent. */
    private fun <T : Activity> follow(from: Activity, type: Class<T>): Pair<Intent, T> {
        // The intent is consumed from Robolectric's record, so the next call sees the next page
        // started. Checking the class here makes a wrong page fail at this point instead of inside
        // `buildActivity`.
        val started = shadowOf(from).nextStartedActivityForResult
        assertEquals(type.name, started.intent.component!!.className)
        // The intent is returned as well because `answer` needs it as the request to match the
        // result against.
        return started.intent to Robolectric.buildActivity(type, started.intent).setup().get()
    }

    /**
     * This passes only if `page` set `RESULT_OK`. It then delivers `page`'s result intent to
     * `from`'s `onActivityResult`, with the request code that `from` used when it started
     * `request`.
     */
    private fun answer(from: Activity, request: Intent, page: Activity) {
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, shadowOf(page).resultIntent)
    }

    /**
     * The RecyclerView makes no row views until it is measured and laid out, so it is forced to
     * 1080x1920 before the view holder is looked up. The list returned holds, in order, the title
     * text, the title hint and all of the row's texts joined by spaces.
     */
    private fun rowTexts(list: RecyclerView, position: Int): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        val title = row.findViewById<TextView>(com.dradevio.addressui.R.id.address_title)
        return listOf(title.text.toString(), title.hint?.toString() ?: "", StartSupport.texts(row).joinToString(" "))
    }

    /** Fills the complete-address page: the place through its address search, then the phone. */
    private fun complete(page: CompleteAddressInfoActivity, phone: String) {
        // The place is set by answering the address search the tap starts with `place` under the
        // key "SearchResultItem". Only then are the phone typed and `sure` pressed.
        page.findViewById<View>(com.dradevio.addressui.R.id.chooseAddressView).performClick()
        val search = shadowOf(page).nextStartedActivityForResult
        assertEquals(SearchAddressActivity::class.java.name, search.intent.component!!.className)
        shadowOf(page).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("SearchResultItem", place))
        page.findViewById<EditText>(com.dradevio.addressui.R.id.ll_phoneView).setText(phone)
        page.findViewById<View>(com.dradevio.addressui.R.id.sure).performClick()
    }

    @Test
    fun aHomeAddressAddedOnTheCommonPageIsPickedForTheOrder() {
        val search = openSearch()
        search.findViewById<View>(com.dradevio.address.R.id.commonAddressView).performClick()
        val (commonIntent, common) = follow(search, CommonAddressActivity::class.java)
        val list = common.findViewById<CommonAddressListview>(com.dradevio.address.R.id.commonAddressListview)
        // The rows come from the server, so the test waits for them before reading any.
        StartSupport.awaitMain { (list.adapter?.itemCount ?: 0) >= 3 }
        // No saved address yet: the home and company places to add one, then the empty row.
        assertEquals("添加家的地址", rowTexts(list, 0)[1])
        // An empty row has no title text, only a hint, which is why index 1 of `rowTexts` is read.
        assertEquals(3, list.adapter!!.itemCount)

        // Row 0 is the home row, so the address saved through it becomes the home address.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val (completeIntent, page) = follow(common, CompleteAddressInfoActivity::class.java)
        complete(page, "13900001111")
        // Saving goes through the server, and the page finishes only after that, so the test waits
        // before reading its result.
        StartSupport.awaitMain { page.isFinishing }
        answer(common, completeIntent, page)
        // The list reloads after the result arrives, and the wait lasts until row 0's title shows
        // the saved place.
        StartSupport.awaitMain { rowTexts(list, 0)[0].startsWith("二七广场") }
        // On failure, the message holds every text of the row.
        assertTrue(rowTexts(list, 0).toString(), rowTexts(list, 0)[2].contains("13900001111"))

        // Picked, it goes back through the search page to the order.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Picking a saved row finishes the common page at once, with no wait.
        assertTrue(common.isFinishing)
        answer(search, commonIntent, common)
        val picked = shadowOf(search).resultIntent.getParcelableExtra<SearchResultItem>("SearchResultItem")!!
        assertEquals("二七广场", picked.name)
        // The phone typed in `complete` comes back in `uid`.
        assertEquals("13900001111", picked.uid)
        assertEquals(1, picked.sortOrder)
    }

    @Test
    fun thePlaceAtTheMapsCentreGoesBackThroughTheSearchPage() {
        val search = openSearch()
        (search.findViewById<finals.head.AppBar>(com.dradevio.address.R.id.appBar).getRightTextView()!!.parent as View).performClick()
        val (mapIntent, map) = follow(search, MapChooseAddressActivity::class.java)
        val top = map.findViewById<MapChooseAddressTopView>(com.dradevio.address.R.id.v_choose_list_top)
        // The top view stays hidden until the places near the location set in `setUp` arrive.
        StartSupport.awaitMain { top.visibility == View.VISIBLE }
        // The server's places around the user's position, nearest first.
        assertEquals("郑州火车站", top.searchResultItem!!.name)
        val rest = map.findViewById<ListView>(com.dradevio.address.R.id.mapChooseAddressListView)
        // Besides the place in the top view, the list below holds exactly one row.
        assertEquals(1, rest.adapter.count)

        top.performClick()
        assertTrue(map.isFinishing)
        // The default of -1 makes a missing `AddressType` extra fail the check instead of passing
        // unnoticed.
        assertEquals(1, shadowOf(map).resultIntent.getIntExtra("AddressType", -1))
        answer(search, mapIntent, map)
        // The search page passes the map's place on under the same "SearchResultItem" key.
        val picked = shadowOf(search).resultIntent.getParcelableExtra<SearchResultItem>("SearchResultItem")!!
        assertEquals("郑州火车站", picked.name)
        // The map's place has no note (门牌号) before the user types one.
        assertEquals("", picked.district ?: "")
    }

    @Test
    fun theCompletedEndGoesBackWithAContactsPhoneAndAnEmptyPhoneIsRefused() {
        // The end place is given in the intent, so the page opens with its address already filled
        // in.
        val data = AddressEditIntentData().apply { sendType = 0; sendSubType = 1; endResultItem = place }
        val page = Robolectric.buildActivity(CompleteAddressInfoActivity::class.java, IntentFactory.createIntent(StartSupport.app(), data)).setup().get()
        // The end's fields sit inside this view, and the `addressui` ids below are looked up
        // within it.
        val end = page.findViewById<View>(com.dradevio.address.R.id.completeAddressViewSecond)
        // The end's address is put in; without a phone the page says so and stays.
        end.findViewById<View>(com.dradevio.addressui.R.id.sure).performClick()
        assertEquals("请填写联系电话", ShadowToast.getTextOfLatestToast())
        assertFalse(page.isFinishing)

        // The phone comes from a contact, read through the content resolver.
        shadowOf(StartSupport.app() as android.app.Application).grantPermissions(Manifest.permission.READ_CONTACTS)
        // A single contact row is given, in the two columns of the Phone data kind, with a number
        // written with spaces.
        val contacts = RoboCursor().apply {
            setColumnNames(listOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER))
            setResults(arrayOf(arrayOf<Any>("李四", "139 0000 2222")))
        }
        // Queries of the Phone content URI through this page's resolver now return the cursor
        // above.
        shadowOf(page.contentResolver).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contacts)
        end.findViewById<View>(com.dradevio.addressui.R.id.choosePhoneView).performClick()
        val (pickIntent, picker) = follow(page, FContactsActivity::class.java)
        val rows = picker.findViewById<ListView>(com.dradevio.address.R.id.contacts_list)
        // The only contact is clicked; `answer` then requires the picker to have ended with
        // `RESULT_OK`.
        rows.performItemClick(rows, 0, 0)
        answer(page, pickIntent, picker)

        end.findViewById<View>(com.dradevio.addressui.R.id.sure).performClick()
        assertTrue(page.isFinishing)
        val done = shadowOf(page).resultIntent.getParcelableExtra<SearchResultItem>("SearchResultItem")!!
        assertEquals("二七广场", done.name)
        // The spaces of the contact's number are gone: "139 0000 2222" comes back as
        // "13900002222", and the contact's name comes back in `tagText`.
        assertEquals("13900002222", done.uid)
        assertEquals("李四", done.tagText)
    }
}
