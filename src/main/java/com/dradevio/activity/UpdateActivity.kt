/*
 * Dialog-styled screen that offers a new app version, taking its text and update type from
 * appHelper's config. On confirm, type 1 opens a download address in the browser and any other
 * type starts UpdateService with a toast. Only type 0 shows the cancel button and allows Back.
 * Cancel records the offered version as ignored and returns RESULT_OK. Fade animations are set on
 * entry in onCreate and on exit in finish.
 */
package com.dradevio.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.lib.util.CustomerPageIntents
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.service.UpdateService
import com.dradevio.ui.R
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.UpdateUrlHelper
import v2.Route

/**
 * 更新界面
 */
@Route(path = "/activity/update")
class UpdateActivity : BaseActivity() {

    //确认按钮
    private lateinit var sureButton: View

    //取消按钮
    private lateinit var cancelButton: View

    //WIFI状态
    private lateinit var wifiTipView: View
    /**
     * 点击事件
     *
     * @param v 按钮
     */
    private fun onDialogClick(v: View) {
        // Buttons are matched by identity against the stored views, since one listener serves
        // both.
        if (v === sureButton) { // 更新
            if (appHelper.getConfig().getUpdateType() == 1) { // 强制更新
                val url: String = UpdateUrlHelper.getDownloadUrl(this)
                // 启动浏览器下载的方式
                ActivityLauncher.openUrl(this, url)
            } else {
                // 非强制更新
                ToastUtils.showToast(this, "已开始为你下载最新安装包，请在通知栏查看下载进度")
                // 启动服务下载的方式
                UpdateService.startNotificationService(this)
            }
            finish()
        } else if (v === cancelButton) { // 取消更新
            // Saves the offered version number as ignored in the user config before reporting
            // RESULT_OK to the caller.
            appHelper.getUserConfig().setIgnoreVersion(appHelper.getConfig().getUpdateVersion())
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * 设置对话框
     */
    private fun setDialogLayout() {
        // Runs after setContentView so the dialog window spans the full width and wraps its
        // content height.
        val window = window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * 初始化界面
     */
    private fun initView() {
        // 监听器
        val listener = View.OnClickListener { v -> onDialogClick(v) }

        // 初始化View
        val content = findViewById<TextView>(R.id.content)
        content.text = appHelper.getConfig().getUpdateContent()
        // 确定按钮
        sureButton = findViewById(R.id.sure)
        sureButton.setOnClickListener(listener)
        // 取消按钮
        cancelButton = findViewById(R.id.cancel)
        cancelButton.setOnClickListener(listener)
        // Only type 0 shows cancel; any other value, including 1, hides it, so the user can only
        // confirm.
        if (appHelper.getConfig().getUpdateType() == 0) { // 不是强制更新
            cancelButton.visibility = View.VISIBLE
        } else {
            cancelButton.visibility = View.GONE
        }
        wifiTipView = findViewById(com.dradevio.net.R.id.have_wifi)
        // The Wi-Fi tip is shown only while a Wi-Fi connection is reported.
        if (CustomerPageIntents.isWifiConnected(baseContext)) {
            wifiTipView.visibility = View.VISIBLE
        } else {
            wifiTipView.visibility = View.GONE
        }
    }

    override fun finish() {
        super.finish()
        // Set after super.finish so every path that closes the screen, button or Back, fades out
        // the same way.
        overridePendingTransition(0, R.anim.dialog_alpha_exit)
    }

    override fun onBackPressed() {
        // Back is ignored unless the update type is 0, matching the hidden cancel button.
        if (appHelper.getConfig().getUpdateType() == 0) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Enter animation is requested before the content is created so the dialog fades in.
        overridePendingTransition(R.anim.dialog_alpha_enter, 0)
        super.onCreate(savedInstanceState)
        setContentView(com.dradevio.net.R.layout.dialog_new_version)

        initView()

        setDialogLayout()
    }
}
