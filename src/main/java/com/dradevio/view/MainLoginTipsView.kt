/*
 * A login prompt banner that is hidden while the app reports a logged-in user and otherwise shows
 * highlighted text inviting the user to log in. The constructor only inflates the layout and finds
 * the panel and text view. updateTips must be called to set visibility and text.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dradevio.system.app.AppInstance
import com.dradevio.util.AppUtil
import com.dradevio.util.TextStyler
import com.dradevio.uufreight.R

/**
 * 登录提示界面
 */
class MainLoginTipsView : FrameLayout {
    private val loginTipsPanel: View
    private val tipsView: TextView

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.main_login_tips_view, this)
        loginTipsPanel = findViewById(R.id.loginTipsPanel)
        tipsView = findViewById(R.id.tipsView)
    }

    /**
     * 更新新提示签收大礼包内容
     * @param discountValue 大礼包内容
     */
    fun updateTips(discountValue: String? = "") {
        if (AppUtil.isLogin(AppInstance.Companion.getInstance())) {
            loginTipsPanel.visibility = View.GONE
        } else {
            loginTipsPanel.visibility = View.VISIBLE
            // It is assigned in both branches below, so its initial state never shows.
            var newMoreValue: String
            //校验大礼包文字
            var discountValue2 =0.toDouble()
            try {
                //金额为空或无法解析时按0处理，使用默认文案
                discountValue2 = if (discountValue.isNullOrBlank()) {
                    0.0
                }else{
                   discountValue.toDouble()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // For example, "20" parses to 20.0 and shows the gift-pack text with the raw string
            // "20", while "0", a blank value or "abc" falls back to the generic text.
            newMoreValue = if (discountValue2 > 0) {
                "登录领取${discountValue}元新人优惠大礼包"
            } else {
                "登录开启高效便捷同城即时生活服务"
            }
            // TextStyler.formatHighlight styles the chosen text, using the 13sp content dimension
            // and a colour resource.
            tipsView.text = TextStyler.formatHighlight(
                context, newMoreValue,
                com.dradevio.ui.R.dimen.content_13sp,
                com.dradevio.ui.R.color.text_Color_FF2A1C, 1
            )
        }
    }
}
