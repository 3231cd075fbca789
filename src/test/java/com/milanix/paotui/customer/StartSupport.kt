package com.milanix.paotui.customer

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView
import java.util.concurrent.TimeUnit
import org.robolectric.RuntimeEnvironment
import com.alvirel.activity.SplashActivity
import com.alvirel.net.InviteInfoRequest
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.milanix.paotui.customer.asyn.net.LoginRequest
import com.milanix.paotui.customer.asyn.net.NetLayerTest
import com.milanix.paotui.customer.asyn.net.RequestParams
import com.dradevio.system.app.AppInstance
import stubs.server.LocalServer

/** What the start runner and the start tests share: the local server and the launcher intent. */
object StartSupport {

    fun app(): Context = RuntimeEnvironment.getApplication()

    /**
     * Starts the local server and points the app's server URL setting at it. The host also gets
     * the WebView package a device has, so the app's web pages pass their check and load.
     */
    fun startServer(): LocalServer {
        // Pages an earlier test left open keep their in-app receivers; a new test starts without them.
        (Class.forName("com.milanix.paotui.lib.util.Broadcasts").getDeclaredField("localEntries")
            .apply { isAccessible = true }.get(null) as MutableList<*>).clear()
        val server = LocalServer().start()
        AppInstance.getInstance().urlConfig.serverUrl = server.baseUrl
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.android.webview"; versionName = "120" })
        return server
    }

    /**
     * Runs the main looper, its clock moving, until [done] holds or [millis] pass: the app's
     * requests are answered on background threads.
     */
    fun awaitMain(millis: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /** The texts of the text views shown under [view]. */
    fun texts(view: View, into: MutableList<String> = ArrayList()): List<String> {
        if (view is TextView && view.isShown) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), into)
        return into
    }

    /** Every Compose semantics node (unmerged) of the first Compose root under [view]. */
    fun composeNodes(view: View): List<SemanticsNode> {
        fun root(v: View): ViewRootForTest? = v as? ViewRootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return all(root(view)!!.semanticsOwner.unmergedRootSemanticsNode)
    }

    /** The text a Compose node shows. */
    fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text } ?: ""

    /** The intent the launcher sends: MAIN with the LAUNCHER category, for SplashActivity. */
    fun launcherIntent(): Intent = Intent(Intent.ACTION_MAIN)
        .addCategory(Intent.CATEGORY_LAUNCHER)
        .setClass(app(), SplashActivity::class.java)

    /** Taps the privacy dialog's agree or decline button, as a user would. */
    fun answerPrivacy(dialog: Dialog, agree: Boolean) {
        val id = if (agree) R.id.privacy_agree else R.id.privacy_decline
        dialog.findViewById<android.view.View>(id)?.performClick()
    }

    /** Signs in by phone and the code the server sends, through the app's own requests. */
    fun signIn(server: LocalServer, phone: String) {
        val sent = Done()
        LoginRequest(app(), sent).request(RequestParams(1, phone, 1), false)
        NetLayerTest.awaitMain { sent.over }
        val signedIn = Done()
        InviteInfoRequest(app(), signedIn).request(phone, 1, server.lastCode(phone)!!, "")
        NetLayerTest.awaitMain { signedIn.over }
    }

    /** Signs out as the app knows it: no session token and no user. */
    fun signOut() {
        com.milanix.paotui.customer.asyn.net.NetTask.saveToken(app(), "")
        AppInstance.getInstance().userInfo.userId = ""
    }

    private class Done : NetCallbacks.NetCallback {
        var over = false

        override fun onSuccess(connection: Any?, code: ResponseCode?) {
            over = true
        }

        override fun onFailure(connection: Any?, code: ResponseCode?) {
            over = true
        }
    }
}
