/*
 * Chat screen that leaves every chat callback empty except URL clicks, which it opens in a web
 * page. When the launching intent sets IsReadOnly, each resume hides the keyboard and the input
 * menu so the chat can only be read.
 */
package com.milanix.paotui.customer.activity

import android.view.View
import com.alvirel.util.WebIntentHelper
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.easeim.R
import com.dradevio.easeim.chat.UuEaseChatActivity
import com.dradevio.util.ActivityLauncher

class UuEaseSingleChatActivity : UuEaseChatActivity() {

    override fun onChatReady() = Unit

    override fun onMessageClick(actionId: String?, messageId: String?, payload: String?) = Unit

    /**
     * Returning true reports the click as handled after starting the web intent, which is given an
     * empty title.
     */
    override fun onUrlClick(url: String?): Boolean {
        ActivityLauncher.start(this, WebIntentHelper.createWebIntent(this, "", url, null))
        return true
    }

    override fun onTitleChanged(title: String?) = Unit

    override fun onMenuAction(messageContent: String?) = Unit

    override fun onChatClosed() = Unit

    override fun onExtraEvent(type: String?, messageId: String?, payload: String?) = Unit

    override fun onResume() {
        super.onResume()
        if (intent.getBooleanExtra("IsReadOnly", false)) {
            val menuView = findViewById<View>(R.id.layout_menu)
            // The hide is posted to the view's queue instead of run directly, and it repeats on
            // every resume. If the layout has no layout_menu view, nothing is hidden.
            menuView?.post { hideMenu(this, menuView) }
        }
    }

    private companion object {
        private fun hideMenu(activity: UuEaseSingleChatActivity, menuView: View) {
            ToastUtils.hideSoftInput(activity)
            menuView.visibility = View.GONE
        }
    }
}
