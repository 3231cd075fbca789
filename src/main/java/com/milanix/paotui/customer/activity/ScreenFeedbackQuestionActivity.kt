/*
 * Shows the question-type selection screen, whose class ScreenFeedbackActivity returns from
 * getQuestionActivityClass. onCreate creates a ScreenFeedbackQuestionProvider with this activity
 * as both context and view, then calls init(). The app bar is built once with a right-hand text
 * button. Back finishes the activity, and the right button calls provider.confirm().
 */
package com.milanix.paotui.customer.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dramenia.question.activity.ScreenFeedbackQuestionProvider
import com.dramenia.question.activity.ScreenFeedbackQuestionView
import com.milanix.paotui.customer.R
import com.dradevio.support.lib.ResourceUtils
import finals.head.AppBar

/**
 * 反馈问题类型选择界面
 */
class ScreenFeedbackQuestionActivity : BaseActivity(), ScreenFeedbackQuestionView {
    private var appBarView: View? = null
    /**
     * Assigned in onCreate; the right-button click depends on it being set by then.
     */
    private lateinit var provider: ScreenFeedbackQuestionProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        provider = ScreenFeedbackQuestionProvider(this, this)
        provider.init()
    }

    override fun getAppBarView(): View {
        // Built once and cached, so the styling and the listener are applied only on the first
        // call.
        if (appBarView == null) {
            appBarView = LayoutInflater.from(this).inflate(R.layout.view_appbar, null)
            // Set explicitly because inflating with a null parent leaves the view with no layout
            // params.
            val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            appBarView!!.layoutParams = layoutParams
            val appBar = appBarView!!.findViewById<AppBar>(R.id.app_bar)
            appBar.setHeadType(1)
            appBar.setTitle("问题类型")
            appBar.setShowRight(true)
            appBar.setRightText("确定")
            appBar.setRightTextColor(
                ResourceUtils.getColor(
                    this,
                    R.color.color_enable_ffffff_ffffff
                )
            )
            appBar.setRightTextBgColor(R.drawable.sure_btn_bg_selector)
            // Padding is applied only when the app bar exposes a right text view, and only on the
            // left and right sides.
            if (appBar.getRightTextView() != null) {
                val tinyPadding = resources.getDimensionPixelSize(R.dimen.content_4dp)
                appBar.getRightTextView()!!.setPadding(tinyPadding, 0, tinyPadding, 0)
            }
            appBar.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
                override fun onClick(type: Int, view: View?) {
                    if (type == AppBar.TYPE_BACK) {
                        finish()
                    } else if (type == AppBar.TYPE_RIGHT) {
                        provider.confirm()
                    }
                }
            })
        }
        return appBarView!!
    }
}
