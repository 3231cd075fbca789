/*
 * Places order widgets through Robolectric's AppWidgetManager shadow and checks what their update
 * shows. The three cases are a signed-out user, a user with an order on the stub server, and a
 * signed-in user while the server is down. The ProviderUpdates shadow, registered in @Config,
 * turns an update addressed to a provider into an update of every widget id placed for it, so
 * widgets made with createWidget are redrawn. place() returns a function that reads the widget's
 * view again on each call, and text() reads a TextView through it, so polls see the latest update.
 */
package com.dradevio.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import com.dradevio.widget.middle.MiddleOrderWidgetProvider
import com.dradevio.widget.small.SmallOrderWidgetProvider
import com.milanix.paotui.customer.StartSupport
import com.dradevio.process.OrderSubmitRequest
import com.milanix.paotui.customer.asyn.net.UserInfoRequest
import com.milanix.paotui.customer.model.SearchResultItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager
import stubs.server.LocalServer

/**
 * The order widgets placed on the home screen: their update asks the server for the user's
 * latest order, and the widget update receiver hands it to them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [OrderWidgetTest.ProviderUpdates::class])
class OrderWidgetTest {

    /**
     * JUnit builds a new test instance for each test, so each test starts its own server here, and
     * stop() ends it afterwards.
     */
    private val server: LocalServer = StartSupport.startServer()

    @After
    fun stop() = server.stop()

    @Test
    fun signedOutTheWidgetsAskTheUserToSignIn() {
        val widget = place(SmallOrderWidgetProvider::class.java, R.layout.widget_small_none)
        StartSupport.awaitMain { text(widget, R.id.tv_title) == "登录后查看订单进度" }

        assertEquals("登录后查看订单进度", text(widget, R.id.tv_title))
        assertEquals("去登录", text(widget, R.id.button_one))
    }

    @Test
    fun anUpdateShowsTheOrderTheServerHolds() {
        StartSupport.signIn(server, "13800004444")
        // Starts loading the user info; both it and the order must be in before the widget is
        // placed.
        val info = UserInfoRequest(StartSupport.app(), null).also { it.startRequest() }
        val order = OrderSubmitRequest(StartSupport.app(), null)
        // Places an order from 花园路 to 紫荆山, so the server holds one for this user.
        order.request(item("花园路", 113.6254, 34.7466), item("紫荆山", 113.68, 34.78), "文件", "", 0, 0, "")
        StartSupport.awaitMain { order.orderId != null && info.getUserBean() != null }

        val widget = place(MiddleOrderWidgetProvider::class.java, R.layout.widget_middle_none)
        // Waits until the placed widget's view has a state view.
        StartSupport.awaitMain { widget().findViewById<View>(R.id.state) != null }

        assertEquals("待支付", text(widget, R.id.state))
        // The order number is shown after the "订单号 " prefix.
        assertEquals("订单号 " + order.orderNo, text(widget, R.id.send_type))
    }

    @Test
    fun withTheServerOutOfReachASignedInUserIsOfferedANewOrder() {
        StartSupport.signIn(server, "13800005555")
        val info = UserInfoRequest(StartSupport.app(), null).also { it.startRequest() }
        StartSupport.awaitMain { info.getUserBean() != null }
        // Stops the server only after the user info has arrived, so the widget's own update cannot
        // reach it.
        server.stop()

        val widget = place(MiddleOrderWidgetProvider::class.java, R.layout.widget_middle_none)
        StartSupport.awaitMain { text(widget, R.id.tv_title) == "暂无进行中的订单" }

        assertEquals("暂无进行中的订单", text(widget, R.id.tv_title))
        assertEquals("去下单", text(widget, R.id.middle_login))
    }

    private fun place(provider: Class<out android.appwidget.AppWidgetProvider>, layout: Int): () -> View {
        val manager = shadowOf(AppWidgetManager.getInstance(StartSupport.app()))
        val id = manager.createWidget(provider, layout)
        // Reads the view each time the lambda is called, so later checks see it after updates.
        return { manager.getViewFor(id) }
    }

    private fun text(widget: () -> View, id: Int): String? =
        widget().findViewById<TextView>(id)?.text?.toString()

    private fun item(name: String, lng: Double, lat: Double) = SearchResultItem().apply {
        this.name = name; address = "郑州市$name"; coordinate = "$lng,$lat"; cityName = "郑州市"
    }

    /** The host redraws every placed widget of a provider that updates by its name. */
    @Implements(AppWidgetManager::class)
    class ProviderUpdates : ShadowAppWidgetManager() {
        @Implementation
        protected fun updateAppWidget(provider: ComponentName, views: RemoteViews) {
            // Forwards to the id-based update with every id placed for that provider.
            updateAppWidget(getAppWidgetIds(provider), views)
        }
    }
}
