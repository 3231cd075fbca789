/*
 * A privacy settings screen with a single on/off item for the clipboard setting. The item starts
 * with the state read from the app's setting config. Each tap flips it and writes the new state
 * back to that config. The app bar's back type closes the screen.
 */
package com.dradevio.customer.activity

import android.os.Bundle
import android.view.View
import com.alvirel.common.view.ClickListener
import com.milanix.paotui.customer.activity.BaseActivity
import com.dradevio.setting.R
import com.dradevio.view.OnOffSettingItemView
import finals.head.AppBar
import v2.Route

@Route(path = "/activity/privacy_setting_activity")
class PrivacySettingActivity : BaseActivity() {

    private var appBar: AppBar? = null
    private var clipboardSettingView: OnOffSettingItemView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_setting)

        initView()
    }

    private fun initView() {
        // AppBar
        appBar = findViewById(R.id.app_bar)
        appBar?.setOnHeadViewClickListener { type, view: View? ->
            handleHeadClick(type, view)
        }

        // 剪切板设置
        val clickListener = object : ClickListener() {
            override fun onViewClick(view: View) {
                // Only the clipboard item is handled; a tap on any other view is ignored.
                if (view == clipboardSettingView) {
                    toggleClipboardSetting()
                }
            }
        }
        clipboardSettingView = findViewById<OnOffSettingItemView>(R.id.clipboard_setting_operating_information)?.apply {
            setOnClickListener(clickListener)
        }
        // The stored value sets the starting state, so the screen shows what was saved before.
        clipboardSettingView?.setOpenState(mApp.getSettingConfig().isClipboardSettingOpen())
    }

    private fun toggleClipboardSetting() {
        // Whatever toggle() returns is persisted; if the item was never found, false is written.
        val open = clipboardSettingView?.toggle() ?: false
        mApp.getSettingConfig().setClipboardSettingOpen(open)
    }

    private fun handleHeadClick(type: Int, view: View?) {
        // Type 0 from the app bar closes the screen.
        if (type == AppBar.TYPE_BACK) {
            finish()
        }
    }
}
