package com.milanix.paotui.customer.activity

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The about page (Compose): the app's name, version and text; the registration line opens its web page; back closes. */
@RunWith(RobolectricTestRunner::class)
class AboutUsTest {

    private fun composeRoot(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) composeRoot(view.getChildAt(i))?.let { return it }
        return null
    }

    private fun nodes(node: SemanticsNode, into: MutableList<SemanticsNode> = ArrayList()): List<SemanticsNode> {
        into.add(node)
        node.children.forEach { nodes(it, into) }
        return into
    }

    private fun text(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text } ?: ""

    @Test
    fun showsTheAppAndOpensTheRegistrationPageThenCloses() {
        val activity = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        val root = composeRoot(activity.window.decorView)!!
        val all = nodes(root.semanticsOwner.unmergedRootSemanticsNode)
        val shown = all.map { text(it) }
        assertTrue(shown.toString(), shown.contains(activity.getString(com.dradevio.setting.R.string.uu_main_app_name)))
        assertTrue(shown.toString(), shown.contains("1.0.0.0 (b2002ce)"))

        all.first { text(it) == "网站备案信息" }.config[SemanticsActions.OnClick].action!!.invoke()
        val web = shadowOf(activity).nextStartedActivity
        assertTrue(web.toString(), web.component!!.className.endsWith("WebViewtActivity"))
        all.first { text(it) == "返回" }.config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(activity.isFinishing)
    }
}
