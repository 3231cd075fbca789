/*
 * Follows the freight home's address card into the pages it opens for the unloading end, against a
 * stub server, and feeds their results back. setUp signs in, agrees to privacy, skips the guide,
 * grants fine location and fixes the located start through the LOCATION_PROPERTY system property,
 * which tearDown clears. follow() reaches each page: it takes the home's next started-for-result
 * intent, checks its class and builds that activity. The home then gets the pick through
 * receiveResult with the same request intent. Each test checks the pick in the extras of the next
 * page the home starts, or in a form's fields.
 */
package com.dradevio.uufreight.address.activity

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvirel.net.AddressRequest
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.baidu.location.LocationClient
import com.alvirel.activity.FreightSendOrderActivity
import com.dradevio.freight.activity.FreightMainActivity
import com.dradevio.freight.bean.FreightTransport
import com.dradevio.intentmodel.AddressEditIntentData
import com.dradevio.system.app.AppInstance
import com.dradevio.uufreight.address.activity.complete.CompleteAddressInfoActivity
import com.dradevio.uufreight.address.R
import com.dradevio.uufreight.address.view.SearchAddressListView
import com.dradevio.util.IntentUtils
import com.milanix.paotui.customer.StartSupport
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.customer.model.ShopAddrList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.LocalServer

/**
 * The freight address pages as the freight home opens them: the address search and the common
 * addresses for the unloading end, whose pick comes back to the home.
 */
@RunWith(RobolectricTestRunner::class)
class FreightAddressTest {
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        AppInstance.getInstance().getSystemConfig().setPrivacyAgreed(true)
        AppInstance.getInstance().settings.setGuideShown(true)
        shadowOf(StartSupport.app() as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        StartSupport.signIn(server, "13800001111")
        System.setProperty(LocationClient.LOCATION_PROPERTY, ZHENGZHOU)
    }

    @After
    fun tearDown() {
        System.clearProperty(LocationClient.LOCATION_PROPERTY)
        server.stop()
    }

    /**
     * The freight home from the home's "app://freight" link, once it shows its car types and has
     * the located start (an unloading pick without a start is not taken).
     */
    private fun openHome(): FreightMainActivity {
        val intent = IntentUtils.getUriIntent(StartSupport.app(), "app://freight")!!
        val main = Robolectric.buildActivity(FreightMainActivity::class.java, intent).setup().get()
        // Waits until both the first car type and the located start exist, since an unloading pick
        // without a start is not taken.
        StartSupport.awaitMain { main.getHomeFragment()?.getTransport(0) != null && main.getHomeFragment()?.getSearchItem(0) != null }
        return main
    }

    /** The unloading row of the home's address card. */
    private fun unloadingRow(main: FreightMainActivity): View =
        main.findViewById(com.dradevio.homeui.R.id.second_addr)

    /** Opens the page the home started for a result, and gives it back with its intent. */
    private fun <T : Activity> follow(from: Activity, type: Class<T>): Pair<Intent, T> {
        // Takes the next for-result start off the queue; the class check fails if the home started
        // some other page.
        val started = shadowOf(from).nextStartedActivityForResult
        assertEquals(type.name, started.intent.component!!.className)
        // Also returns the request intent, because receiveResult matches a result to the request
        // it answers.
        return started.intent to Robolectric.buildActivity(type, started.intent).setup().get()
    }

    @Test
    fun aPlaceSearchedForTheUnloadingEndComesBackToTheHome() {
        val main = openHome()
        // The 中货车 picked goes on with its own type.
        main.findViewById<ViewGroup>(com.dradevio.freight.ui.R.id.home_order_view).getChildAt(3).performClick()
        // Child 3 of the menu is the fourth car type; the wait ends once it is transport 0.
        StartSupport.awaitMain { main.getHomeFragment()?.getTransport(0)?.transportName == "中货车" }
        // Keeps the located start's name, to check later that it survives the unloading pick.
        val start = main.getHomeFragment()!!.getSearchItem(0)!!.name
        unloadingRow(main).findViewById<View>(com.dradevio.homeui.R.id.addr_panel).performClick()
        val (request, search) = follow(main, SearchAddressActivity::class.java)
        // The search page labels itself for the unloading end with "收货地址".
        assertTrue(StartSupport.texts(search.window.decorView).contains("收货地址"))
        val input = search.findViewById<EditText>(R.id.search_edit)

        // An empty search is refused.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast())

        input.setText("二七广场")
        val list = search.findViewById<SearchAddressListView>(R.id.searchAddressListView)
        StartSupport.awaitMain { (list.getSearchResultItem(0)?.name ?: "").isNotEmpty() }
        assertEquals(View.VISIBLE, list.visibility)
        val place = list.getSearchResultItem(0)!!
        val rows = list.refreshableView as ListView
        // Clicks the first data row after the headers; a ListView item click accepts a null view.
        rows.performItemClick(null, rows.headerViewsCount, 0)

        assertTrue(search.isFinishing)
        // Drains the starts queued so far, so only those that follow the result are collected
        // below.
        while (shadowOf(main).nextStartedActivity != null) Unit
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(search).resultIntent)
        // Runs the home's handling of the result before polling for the page it starts.
        shadowOf(Looper.getMainLooper()).idle()
        // The place fills the unloading end, the start stays; with both ends the freight order opens.
        val started = ArrayList<Intent>()
        // Collects each start as it is taken, and the poll ends once one has been seen.
        StartSupport.awaitMain { shadowOf(main).nextStartedActivity?.let { started.add(it) }; started.isNotEmpty() }
        // Exactly one page opens, the freight order, since both ends are now set.
        assertEquals(listOf(FreightSendOrderActivity::class.java.name), started.map { it.component!!.className })
        val order = started[0]
        // Writing the intent to a Parcel and reading it back checks its extras as a receiver would
        // get them, parcelable types included.
        val parcel = Parcel.obtain().apply { order.writeToParcel(this, 0); setDataPosition(0) }
        val delivered = Intent.CREATOR.createFromParcel(parcel)
        assertEquals(place.name, delivered.getParcelableExtra<SearchResultItem>("EndSearchResultItem")!!.name)
        assertEquals(start, delivered.getParcelableExtra<SearchResultItem>("SearchResultItem")!!.name)
        // The 中货车 picked goes on as a FreightTransport with sendType 9004.
        assertEquals(9004, delivered.getParcelableExtra<FreightTransport>("FreightTransport")!!.sendType)
        // Afterwards the home's city title is unchanged and its unloading row shows the picked
        // place.
        assertEquals("郑州市", main.findViewById<TextView>(com.dradevio.homeui.R.id.tv_city_title).text.toString())
        assertTrue(StartSupport.texts(unloadingRow(main)).toString(), StartSupport.texts(unloadingRow(main)).any { it.contains(place.name!!) })
    }

    @Test
    fun signedOutTheUnloadingRowOpensTheLoginAndItsSearchOnceSignedIn() {
        // With no user signed in, the unloading row is expected to open the login first.
        StartSupport.signOut()
        val main = openHome()
        unloadingRow(main).findViewById<View>(com.dradevio.homeui.R.id.addr_panel).performClick()
        val login = shadowOf(main).nextStartedActivityForResult
        assertEquals("com.alvirel.activity.LoginActivity", login.intent.component!!.className)
        StartSupport.signIn(server, "13800001111")
        // Signs in before the login result arrives, so a user exists when the home handles it; a
        // null result intent is passed.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null)
        // follow() fails unless the search was started right after the login result.
        follow(main, SearchAddressActivity::class.java)
    }

    @Test
    fun aSavedAddressPickedOnTheCommonPageComesBackToTheHome() {
        val saved = SearchResultItem().apply {
            name = "郑州东站"; address = "金水区心怡路"; coordinate = "113.7725,34.7598"
            provinceName = "河南省"; cityName = "郑州市"; uid = "13900002222"; tagText = "李先生"
        }
        // Set from the network callback; the wait below polls it, so the home opens only after the
        // server holds the address.
        var kept = false
        // Saves the address on the server as TYPE_DEFAULT through AddressRequest.
        AddressRequest(StartSupport.app(), object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) { kept = true }
            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {}
        }).submit(listOf(ShopAddrList.buildFromSearchResult(saved, ShopAddrList.TYPE_DEFAULT)!!))
        StartSupport.awaitMain { kept }

        val main = openHome()
        // The row's addr_collect opens the common addresses, where addr_panel opened the search.
        unloadingRow(main).findViewById<View>(com.dradevio.homeui.R.id.addr_collect).performClick()
        val (request, common) = follow(main, CommonAddressActivity::class.java)
        val list = common.findViewById<RecyclerView>(R.id.commonAddressListview)
        // A RecyclerView makes its rows only when it is measured and laid out, so the list is
        // given a fixed 1080 by 1920 size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        StartSupport.awaitMain {
            // Lays the list out again on each poll, so rows for newly loaded data appear.
            list.layout(0, 0, 1080, 1920)
            (0 until list.childCount).any { StartSupport.texts(list.getChildAt(it)).any { t -> t.contains("郑州东站") } }
        }
        // Finds the row by its text, since the test does not fix its position in the list.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { StartSupport.texts(it).any { t -> t.contains("郑州东站") } }
        row.performClick()

        assertTrue(common.isFinishing)
        while (shadowOf(main).nextStartedActivity != null) Unit
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(common).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        // The saved address is the unloading end, and the search of that end opens on it to go on.
        var next: Intent? = null
        // The next start after the result is the search for the unloading end, carrying the saved
        // address in AddressEditIntentData.endResultItem.
        StartSupport.awaitMain { next = shadowOf(main).nextStartedActivity; next != null }
        assertEquals(SearchAddressActivity::class.java.name, next!!.component!!.className)
        assertEquals("郑州东站", next!!.getParcelableExtra<AddressEditIntentData>("AddressEditIntentData")!!.endResultItem!!.name)
    }

    @Test
    fun theCompletePageTakesTheSearchedPlaceAndThePickedContact() {
        val place = SearchResultItem().apply { name = "二七广场"; address = "二七区二七路"; coordinate = "113.666,34.7537" }
        // Opens the complete page directly, without the home, with only sendSubType set.
        val data = AddressEditIntentData().apply { sendSubType = 1 }
        val intent = Intent(StartSupport.app(), CompleteAddressInfoActivity::class.java).putExtra("AddressEditIntentData", data)
        val page = Robolectric.buildActivity(CompleteAddressInfoActivity::class.java, intent).setup().get()

        // The form's place opens the freight search for the unloading end.
        page.findViewById<View>(com.dradevio.freight.addressui.R.id.tv_complete_address).performClick()
        val search = shadowOf(page).nextStartedActivityForResult
        assertEquals(SearchAddressActivity::class.java.name, search.intent.component!!.className)
        // Answers the search with a place under "SearchResultItem"; its name becomes the form's
        // title.
        shadowOf(page).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("SearchResultItem", place))
        assertEquals("二七广场", page.findViewById<TextView>(R.id.tvAddressTitle).text.toString())

        page.findViewById<View>(com.dradevio.freight.addressui.R.id.tv_complete_contact).performClick()
        val contacts = shadowOf(page).nextStartedActivityForResult
        assertEquals(FContactsActivity::class.java.name, contacts.intent.component!!.className)
        // The contact result carries "name" and "phoneNum", and the phone field shows the number.
        shadowOf(page).receiveResult(contacts.intent, Activity.RESULT_OK, Intent().putExtra("name", "李四").putExtra("phoneNum", "13900003333"))
        assertEquals("13900003333", page.findViewById<EditText>(com.dradevio.freight.addressui.R.id.et_complete_phone).text.toString())
    }

    private companion object {
        const val ZHENGZHOU = "34.7466,113.6254,河南省,郑州市,金水区,郑州市金水区花园路1号"
    }
}
