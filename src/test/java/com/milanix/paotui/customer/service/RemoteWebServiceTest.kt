/*
 * Checks through the binder of RemoteWebService that a web page sees the signed-in session and can
 * end it. The test signs a phone in on the stub server, then casts what onBind returns to
 * RemoteCallback, and asserts on AppInstance state after each binder call.
 */
package com.milanix.paotui.customer.service

import android.content.Intent
import com.dradevio.system.app.AppInstance
import com.milanix.paotui.customer.StartSupport
import com.milanix.paotui.customer.aidl.RemoteCallback
import com.milanix.paotui.customer.asyn.net.NetTask
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A web page bound to the remote service: it reads the session and signs the user out through it. */
@RunWith(RobolectricTestRunner::class)
class RemoteWebServiceTest {

    /**
     * JUnit makes a new instance for each test, so each test starts its own server, which stop()
     * ends afterwards.
     */
    private val server = StartSupport.startServer()

    @After
    fun stop() = server.stop()

    @Test
    fun theBinderAnswersWithTheSessionAndEndsIt() {
        StartSupport.signIn(server, "13800006666")
        val intent = Intent(StartSupport.app(), RemoteWebService::class.java)
        val binder = Robolectric.buildService(RemoteWebService::class.java, intent).create().get().onBind(intent) as RemoteCallback
        val app = AppInstance.getInstance()
        // Starting at "3" lets the test expect decreaseCount(0) to bring countA down by one, to
        // "2".
        app.account.countA = "3"

        assertTrue(binder.isLoggedIn())
        assertEquals(NetTask.getToken(app), JSONObject(binder.getCommonParams()).getString("token"))
        binder.decreaseCount(0)
        assertEquals("2", app.account.countA)

        // The test passes nulls and then expects the session gone and the user id empty.
        binder.onLogout(null, null)
        assertFalse(binder.isLoggedIn())
        assertEquals("", app.userInfo.userId)
    }
}
