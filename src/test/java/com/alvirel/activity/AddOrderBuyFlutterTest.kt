/*
 * Checks the Flutter buy middle page against the local server. The test opens
 * AddOrderBuyFlutterActivity with send type 1 and a start place, waits for the fragment the page
 * adds, and then drives the page's method channel. An unknown method must fail as not implemented.
 * sendOrder must start AddOrderActivity for a result, carrying the quick entry that was picked,
 * and an OK result from that page must finish the middle page. The server is stopped in finally,
 * so a failed assertion does not leave it running.
 */
package com.alvirel.activity

import android.app.Activity
import android.content.Intent
import com.dradevio.intentmodel.ToAddOrderIntentData
import com.milanix.paotui.customer.StartSupport
import com.milanix.paotui.customer.model.SearchResultItem
import io.flutter.embedding.android.FlutterFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The buy middle page (Flutter): its route starts where the order does, its channel answers the page's calls. */
@RunWith(RobolectricTestRunner::class)
class AddOrderBuyFlutterTest {

    @Test
    fun theGoodsThePagePicksGoToTheOrderAndAnUnknownCallIsNotImplemented() {
        val server = StartSupport.startServer()
        try {
            val start = SearchResultItem().apply { name = "郑州站"; address = "二七区大同路"; coordinate = "113.658,34.746"; cityName = "郑州市"; district = "二七区" }
            val intent = Intent().putExtra("SendType", 1).putExtra("ToAddOrderIntentData", ToAddOrderIntentData(startResultItem = start))
            val page = Robolectric.buildActivity(AddOrderBuyFlutterActivity::class.java, intent).setup().get()
            // The route is made once the home configuration for the order's city has come from the server.
            StartSupport.awaitMain { page.supportFragmentManager.fragments.isNotEmpty() }
            val fragment = page.supportFragmentManager.fragments.single() as FlutterFragment
            // The route must be the middle page's, with query data that names the start's city as
            // uBaseCityName. The assertion message is the route itself, so a failure shows it.
            assertTrue(fragment.initialRoute, fragment.initialRoute.startsWith("middlePage?") && fragment.initialRoute.contains("\"uBaseCityName\":\"郑州市\""))
            val dart = fragment.flutterEngine!!.dartExecutor

            // runCatching keeps the failure so its message can be checked. The page answers a
            // method it does not know with a notImplemented error.
            val unknown = runCatching { dart.invokeMethod(CHANNEL, "refresh", null) }
            assertTrue(unknown.exceptionOrNull()!!.message!!.startsWith("notImplemented"))
            // sendOrder answers with an empty map and also starts the order page. The code, title
            // and isDefalut keys are passed as the page sends them.
            assertEquals(emptyMap<String, Any>(), dart.invokeMethod(CHANNEL, "sendOrder", mapOf("code" to "5", "title" to "买药", "isDefalut" to "1")))
            val opened = shadowOf(page).nextStartedActivityForResult
            assertEquals(47, opened.requestCode)
            assertEquals(AddOrderActivity::class.java.name, opened.intent.component!!.className)
            assertEquals("买药", opened.intent.getParcelableExtra<ToAddOrderIntentData>("ToAddOrderIntentData")!!.homeQuickBean!!.title)
            // An OK result for the order page that was opened finishes the middle page.
            shadowOf(page).receiveResult(opened.intent, Activity.RESULT_OK, null)
            assertTrue(page.isFinishing)
        } finally {
            server.stop()
        }
    }

    companion object {
        private const val CHANNEL = "client_addOrder_middle"
    }
}
