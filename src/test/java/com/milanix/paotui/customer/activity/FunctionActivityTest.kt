/*
 * Tests links opened from outside the app. A VIEW intent built for FunctionActivity is expected to
 * start MainActivity, finish, and keep the raw link in settingsStore.backUrl. The second test then
 * builds MainActivity from that started intent and idles the looper. MainActivity must follow the
 * kept link to the page it names and empty backUrl. Links are tried in turn for the order page,
 * the wallet and an order's detail.
 */
package com.milanix.paotui.customer.activity

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.alvirel.activity.MainActivity
import com.alvirel.activity.MyWalletActivity
import org.robolectric.android.controller.ActivityController
import com.dradevio.system.app.AppInstance
import com.milanix.paotui.customer.OrderAfterSupport
import com.milanix.paotui.customer.StartSupport
import com.dradevio.orderdetail.activity.OrderDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A link opened from outside the app: with no screen of the app open, it starts the main screen and keeps the link. */
@RunWith(RobolectricTestRunner::class)
class FunctionActivityTest {

    @Test
    fun aLinkOnAColdStartOpensTheMainScreenAndIsKept() {
        // The same flag call as in the start test, after which the main intent resolves to
        // MainActivity.
        AppInstance.getInstance().settings.setGuideShown(false)
        val link = "app://orders?backurl=https%3A%2F%2Fexample.com%2Fback"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(StartSupport.app(), FunctionActivity::class.java)
        val page = Robolectric.buildActivity(FunctionActivity::class.java, intent).setup().get()

        assertEquals(MainActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        // The kept value is the full link string as given, its query encoding included.
        assertEquals(link, AppInstance.getInstance().settingsStore.backUrl)
        assertTrue(page.isFinishing)
    }

    @Test
    fun theMainScreenFollowsTheKeptLinkOnceStartedThenClearsIt() {
        // This test starts and stops its own server, since the class has no setUp; finally stops
        // it even if an assertion fails.
        val server = StartSupport.startServer()
        try {
            StartSupport.signIn(server, "13800000071")
            AppInstance.getInstance().getSystemConfig().setPrivacyAgreed(true)
            AppInstance.getInstance().settings.setGuideShown(false)
            // Each call simulates one cold start. FunctionActivity runs, MainActivity is built
            // from the intent it started, and the main looper is idled so that MainActivity's
            // posted link handling runs.
            fun coldStart(link: String): ActivityController<MainActivity> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(StartSupport.app(), FunctionActivity::class.java)
                val page = Robolectric.buildActivity(FunctionActivity::class.java, intent).setup().get()
                return Robolectric.buildActivity(MainActivity::class.java, shadowOf(page).nextStartedActivity).setup()
                    .also { shadowOf(Looper.getMainLooper()).idle() }
            }
            // The order page, with the order kind the link names.
            val order = shadowOf(coldStart("app://addorder?sendType=1").get()).nextStartedActivity
            // The link's sendType=1 arrives as the int extra SendType; -1 would mean it was
            // missing. The kept link is emptied once it has been followed.
            assertEquals(1, order.getIntExtra("SendType", -1))
            assertEquals("", AppInstance.getInstance().settingsStore.backUrl)

            // The wallet: the main screen's own link reaches it on the main screen.
            val main = coldStart("app://mywallet")
            // MainActivity first starts an intent that is delivered back to it through newIntent;
            // only then does it start the wallet.
            main.newIntent(shadowOf(main.get()).nextStartedActivity)
            assertEquals(MyWalletActivity::class.java.name, shadowOf(main.get()).nextStartedActivity.component!!.className)

            // An order's detail, by the order the link names.
            val orderId = OrderAfterSupport.placeOrder()
            val detail = shadowOf(coldStart("app://orderdetail?orderid=$orderId").get()).nextStartedActivity
            assertEquals(OrderDetailActivity::class.java.name, detail.component!!.className)
            // The orderid query value becomes the detail's order_id extra, unchanged.
            assertEquals(orderId, detail.getStringExtra("order_id"))
        } finally {
            server.stop()
        }
    }
}
