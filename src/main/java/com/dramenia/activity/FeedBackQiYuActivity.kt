/*
 * Shows a customer-service fragment from UnicornHelper inside this activity. onCreate calls
 * appHelper.initUnicorn, inflates the layout, caches the icon row and title view, and then builds
 * and inserts the fragment. Both the on-screen back button and the system back key send the local
 * "finish_feedback" broadcast before the activity closes. If the fragment cannot be built, the
 * activity shows a toast and finishes.
 */
package com.dramenia.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.feedback.R
import com.dradevio.unicorn.UnicornHelper
import com.dradevio.unicorn.bean.UnicornUserInfo

import v2.Route

@Route(path = "/feedback/qiyu")
class FeedBackQiYuActivity : BaseActivity() {

    /**
     * Set in onCreate before showServiceFragment runs, so createFragment receives the inflated
     * icon row.
     */
    private var iconsLayout: LinearLayout? = null
    private var titleView: TextView? = null

    /**
     * 创建客服Fragment实例
     */
    private fun createServiceFragment(): Fragment? {
        // 用户自定义信息
        appHelper.updateUnicornUser(appHelper.getAccountInfo().getUserId())
        val userInfo = UnicornUserInfo(
            "",
            "示例物流Android用户端",
            "",
            appHelper.getBaseConfig().getServiceSetting()
        )
        userInfo.data = appHelper.getAccountInfo().getUnicornData()
        return UnicornHelper.createFragment("客服", userInfo, iconsLayout)
    }

    /**
     * 显示客服页面
     */
    private fun showServiceFragment() {
        val serviceFragment = createServiceFragment()
        // A null fragment ends the screen right away instead of leaving an empty container.
        if (serviceFragment == null) {
            ToastUtils.showToast(this, "客服页面初始化失败")
            finish()
            return
        }

        val fragmentManager: FragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // The container's contents are replaced, so only one service fragment stays attached. Any
        // exception from the commit is printed and swallowed.
        transaction.replace(R.id.qiyu_container, serviceFragment)
        try {
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 发送结束反馈的广播
     */
    private fun sendFinishBroadcast() {
        val finishIntent = Intent("finish_feedback")
        ToastUtils.sendLocalBroadcast(this, finishIntent)
    }

    /**
     * 初始化View
     */
    private fun initView() {
        findViewById<View>(R.id.qiyu_back).setOnClickListener {
            sendFinishBroadcast()
            finish()
        }
        titleView = findViewById(R.id.titleView)
    }

    override fun onBackPressed() {
        sendFinishBroadcast()
        super.onBackPressed()
    }

    /**
     * Order matters: Unicorn is initialised, then the views are cached, and only then is the
     * fragment created that uses them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appHelper.initUnicorn()
        setContentView(R.layout.activity_feedback_qiyu)
        iconsLayout = findViewById(R.id.qiyu_icons)
        initView()
        showServiceFragment()
    }

    /**
     * super is never called, so any title set before initView assigns titleView is dropped.
     */
    override fun setTitle(title: CharSequence?) {
        if (titleView != null) {
            titleView!!.text = title
        }
    }
}
