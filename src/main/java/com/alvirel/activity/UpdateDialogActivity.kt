/*
 * Shows a full-width update dialog that starts the update service and mirrors its download
 * progress. onCreate registers a broadcast receiver for the update action first, then builds the
 * views, then starts UpdateService, so progress broadcasts flow through progressReceiver into
 * applyProgress, which either moves the bar or closes the dialog at 100. loginState, read once in
 * initView, decides whether the user may dismiss early: 0 allows the submit button and back press,
 * and any other value leaves completion as the only way to close it.
 */
package com.alvirel.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.service.UpdateService
import com.dradevio.uufreight.R

/**
 * 升级Dialog
 *
 */
class UpdateDialogActivity : BaseActivity(), View.OnClickListener {

    private var progressBar: ProgressBar? = null
    private var submitView: TextView? = null
    private var titleView: TextView? = null
    private var subTitleView: TextView? = null
    /**
     * Read once from config in initView; 0 lets the user dismiss the dialog, while any other value
     * blocks back press and hides the tip layout.
     */
    private var loginState = 0


    private val progressReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Only the "Progress" extra is read, so a broadcast without it reports 0.
            if (intent != null && context != null) {
                applyProgress(
                    intent.getIntExtra(
                        "Progress", 0
                    )
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the views exist; a broadcast arriving before initView finds null
        // views, which applyProgress skips through its safe calls.
        registerProgressReceiver()
        setContentView(R.layout.activity_dialog_update)
        configureWindow()
        initView()
        startUpdateService()
    }

    override fun onDestroy() {
        // Pairs the registration made in onCreate and runs before super.onDestroy.
        unregisterProgressReceiver()
        super.onDestroy()
    }

    private fun configureWindow() {
        window?.let {
            it.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    private fun registerProgressReceiver() {
        val filter = IntentFilter("com.alvirel.app.update")
        ToastUtils.registerReceiver(this, progressReceiver, filter)
    }

    private fun startUpdateService() {
        UpdateService.startNotificationService(this)
    }

    private fun unregisterProgressReceiver() {
        ToastUtils.unregisterReceiver(this, progressReceiver)
    }

    /**
     * 回调改变进度条和下载进度
     *
     * @param progress 当前进度 progress == 100 表示更新完成
     */
    private fun applyProgress(progress: Int) {
        // For example, 42 sets the bar to 42 and the subtitle to a 42% text; exactly 100 closes
        // the dialog instead of drawing a full bar.
        if (progress != 100) {
            progressBar?.progress = progress
            subTitleView?.text = "已经下载" + progress + "%"
        } else {
            finish()
        }
    }


    /**
     * 初始化View
     */
    private fun initView() {
        progressBar = findViewById(R.id.down_progress)
        val tipLayout = findViewById<LinearLayout>(R.id.style_1)
        submitView = findViewById<TextView>(R.id.submit)
        titleView = findViewById(R.id.title)
        subTitleView = findViewById(R.id.sub_title)
        loginState = AppContext.getConfig().getLoginState()
        if (loginState == 0) {
            submitView?.setOnClickListener(this)
        } else {
            tipLayout.visibility = View.GONE
        }
    }

    /**
     * 设置标题提示信息
     */
    private fun setTitleText(strInfo: String?) {
        titleView?.let {
            it.text = strInfo
        }
    }


    /**
     * loginState 不为0时不允许返回
     */
    override fun onBackPressed() {
        if (loginState == 0) {
            super.onBackPressed()
        }
    }

    override fun onClick(view: View) {
        if (view == submitView) {
            finish()
        }
    }

}
