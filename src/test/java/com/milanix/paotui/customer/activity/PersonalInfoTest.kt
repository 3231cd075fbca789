/*
 * Walks the personal info page end to end under Robolectric against a local stub server. The page
 * is reached from the main screen's last tab. Each row is tapped, the editor it starts is built
 * from the recorded intent and driven, and its result is handed back to the page by hand. Rows are
 * found by title after a forced layout, because a ListView creates no row children until it is
 * laid out. The first test reopens the page to show that the server kept every edit; the second
 * checks that blank input is refused and that a signed-out page loads no rows.
 */
package com.milanix.paotui.customer.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.alvirel.activity.MainActivity
import com.dradevio.system.app.AppInstance
import com.dradevio.util.IntentFactory
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.StartSupport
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

/** The personal info page, from the mine tab: each field edited is kept by the server and shown on return. */
@RunWith(RobolectricTestRunner::class)
class PersonalInfoTest {
    private lateinit var server: LocalServer
    /**
     * Shown on the page grouped 3-4-4 with spaces, while the default nickname masks the middle
     * four digits with asterisks.
     */
    private val phone = "13800000051"

    @Before
    fun setUp() {
        server = StartSupport.startServer()
        AppInstance.getInstance().getSystemConfig().setPrivacyAgreed(true)
        AppInstance.getInstance().settings.setGuideShown(true)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Main screen -> mine tab -> the user's name opens the page. */
    private fun openFromMineTab(): PersonalInfoActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, IntentFactory.getMainIntent(StartSupport.app(), null)).setup().get()
        // Runs the work MainActivity posted at startup before the tab bar is touched.
        shadowOf(Looper.getMainLooper()).idle()
        val tabs = main.findViewById<ViewGroup>(R.id.mainTabView)
        // The mine tab is taken to be the last child of the tab bar.
        tabs.getChildAt(tabs.childCount - 1).performClick()
        // The name is tapped only once it has text, that is, once the user's data has loaded.
        StartSupport.awaitMain { main.findViewById<TextView>(R.id.name)?.text?.isNotEmpty() == true }
        main.findViewById<View>(R.id.name).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PersonalInfoActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(PersonalInfoActivity::class.java, intent).setup().get()
        // The phone row filling in marks that the page's data has arrived.
        StartSupport.awaitMain { rowValue(page, "手机号") != null }
        return page
    }

    private fun list(page: Activity) = page.findViewById<ListView>(R.id.person_list)

    private fun rowIndex(page: Activity, title: String): Int {
        val list = list(page)
        // A fixed 1080 by 4000 layout makes every row a child; without it childCount is 0 and
        // every lookup returns -1. Since the list starts at the top, child index i is also adapter
        // position i.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        for (i in 0 until list.childCount) {
            if (list.getChildAt(i).findViewById<TextView>(R.id.person_item_title)?.text == title) return i
        }
        // -1 means no row has that title; rowValue turns it into null.
        return -1
    }

    private fun rowValue(page: Activity, title: String): String? {
        val i = rowIndex(page, title)
        if (i < 0) return null
        return list(page).getChildAt(i).findViewById<TextView>(R.id.person_item_data)?.text?.toString()
    }

    /** Taps the row; returns the intent of the page it opens for a result. */
    private fun tapRow(page: Activity, title: String): Intent? {
        val list = list(page)
        val i = rowIndex(page, title)
        list.performItemClick(list.getChildAt(i), i, i.toLong())
        // Null when the tap opened nothing for a result, as with the gender row, which shows a
        // dialog instead.
        return shadowOf(page).nextStartedActivityForResult?.intent
    }

    /**
     * Builds the editor from [intent], lets [edit] drive it, waits for it to finish with RESULT_OK
     * and delivers its result intent to [page]; without receiveResult the page would never see the
     * change.
     */
    private fun <T : Activity> finishOn(page: Activity, intent: Intent, type: Class<T>, edit: (T) -> Unit) {
        val opened = Robolectric.buildActivity(type, intent).setup().get()
        edit(opened)
        StartSupport.awaitMain { opened.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(opened).resultCode)
        shadowOf(page).receiveResult(intent, Activity.RESULT_OK, shadowOf(opened).resultIntent)
    }

    @Test
    fun eachChangeIsKeptAndShownAfterReturn() {
        StartSupport.signIn(server, phone)
        val page = openFromMineTab()
        assertEquals("138 0000 0051", rowValue(page, "手机号"))
        assertEquals("138****0051", rowValue(page, "昵称"))

        finishOn(page, tapRow(page, "昵称")!!, EnterNickNameActivity::class.java) {
            it.findViewById<EditText>(R.id.person_nickname).setText("小飞侠")
            it.findViewById<View>(R.id.person_savebtn).performClick()
        }
        assertEquals("小飞侠", rowValue(page, "昵称"))

        finishOn(page, tapRow(page, "行业")!!, IndustryActivity::class.java) {
            val industries = it.findViewById<ListView>(R.id.lv_edit_personal)
            StartSupport.awaitMain { (industries.adapter?.count ?: 0) > 1 }
            // Position 1 is tapped only once the adapter holds more than one entry; the test
            // expects 金融 there.
            industries.performItemClick(null, 1, 1)
        }
        assertEquals("金融", rowValue(page, "行业"))

        finishOn(page, tapRow(page, "职业")!!, PersonProfessionActivity::class.java) {
            it.findViewById<EditText>(R.id.edit_text).setText("设计师")
            it.findViewById<View>(R.id.sure_btn).performClick()
        }
        assertEquals("设计师", rowValue(page, "职业"))

        // Gender: the wheel starts at 男; confirming saves it.
        tapRow(page, "性别")
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(StartSupport.texts(dialog.window!!.decorView).contains("男"))
        clickText(dialog.window!!.decorView, "确定")
        // The gender row reads 男 only after the save has gone through.
        StartSupport.awaitMain { rowValue(page, "性别") == "男" }

        // Opened again, the page shows what the server kept.
        val again = openFromMineTab()
        assertEquals(listOf("小飞侠", "金融", "设计师", "男"), listOf("昵称", "行业", "职业", "性别").map { rowValue(again, it) })
    }

    @Test
    fun emptyFieldsAreRefusedAndSignedOutNothingLoads() {
        StartSupport.signIn(server, phone)
        // Built directly from an empty intent rather than through the info page, since only the
        // refusal is checked.
        val nick = Robolectric.buildActivity(EnterNickNameActivity::class.java, Intent()).setup().get()
        // Text made only of spaces is refused as if empty, and the editor stays open.
        nick.findViewById<EditText>(R.id.person_nickname).setText("  ")
        nick.findViewById<View>(R.id.person_savebtn).performClick()
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast())
        assertFalse(nick.isFinishing)
        val job = Robolectric.buildActivity(PersonProfessionActivity::class.java, Intent()).setup().get()
        job.findViewById<EditText>(R.id.edit_text).setText(" ")
        job.findViewById<View>(R.id.sure_btn).performClick()
        assertEquals("请填写职业信息", ShadowToast.getTextOfLatestToast())
        assertFalse(job.isFinishing)

        StartSupport.signOut()
        val page = Robolectric.buildActivity(PersonalInfoActivity::class.java, Intent()).setup().get()
        StartSupport.awaitMain { ShadowToast.getTextOfLatestToast() == "请先登录" }
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        // Signed out, the list gets no rows; a missing adapter counts as 0.
        assertEquals(0, list(page).adapter?.count ?: 0)
    }

    /**
     * Clicks the first TextView whose text equals [text], depth first; true only when one is found
     * and performClick reports the click handled.
     */
    private fun clickText(view: View, text: String): Boolean {
        if (view is TextView && view.text.toString() == text) return view.performClick()
        if (view is ViewGroup) for (i in 0 until view.childCount) if (clickText(view.getChildAt(i), text)) return true
        return false
    }
}
