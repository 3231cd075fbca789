/*
 * Shows a red-packet badge whose content comes from a RedBagInfo: a count when packets are
 * available, and otherwise an optional countdown in a TimeCountTextView. A private listener
 * updates that countdown on each tick, and it also decides the view's visibility while ticking.
 * bindRedBag picks the state and stops the countdown in every branch that does not start it.
 * stopCountdown lets the owner halt ticking directly.
 */
package com.dradevio.redpackage

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.alvirel.view.TimeCountTextView
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.bean.RedBagInfo
import com.dradevio.home.main.R

class RedBagCountView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    // 红包数量
    private var countTextView: TextView? = null
    // 说明
    private var descTextView: TimeCountTextView? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_red_bag_count, this)
        countTextView = findViewById(R.id.appheader_count_point)
        descTextView = findViewById(R.id.txt_red_bag_desc)
    }

    /**
     * Cases in order: if disabled, the view is hidden. A positive count shows the number with a
     * fixed label. With no count and countdown enabled, a non-positive next time shows the
     * description, and any other value starts ticking. With no count and no countdown, the view is
     * hidden. In the ticking case visibility is left to the listener.
     */
    fun bindRedBag(bean: RedBagInfo) {

        if (!bean.isEnabled()) {
            visibility = GONE
            descTextView?.stop()
            return
        }

        val nCount: Int = bean.getRedBagCount()
        if (nCount > 0) {
            visibility = VISIBLE
            descTextView?.stop()
            descTextView?.text = "拆红包"
            countTextView?.visibility = VISIBLE
            countTextView?.text = nCount.toString()
        } else {
            countTextView?.visibility = View.GONE
            if (bean.isCountdownEnabled()) {
                val lNextCountTime: Long = bean.getNextCountTime()
                if (lNextCountTime <= 0) {
                    visibility = VISIBLE
                    descTextView?.stop()
                    descTextView?.text = bean.getDescText()
                } else {
                    val listener = CountdownListener(lNextCountTime, bean, this)
                    descTextView?.setOnTextUpdateListener(listener)
                    descTextView?.start()
                }
            } else {
                visibility = View.GONE
                descTextView?.stop()
            }
        }
    }

    fun stopCountdown() {
        descTextView?.stop()
    }

    private class CountdownListener(
            private val totalSeconds: Long,
            private val bean: RedBagInfo,
            private val view: RedBagCountView
    ) : TimeCountTextView.OnTextUpdateListener {
        override fun onTextUpdate(textView: TimeCountTextView, totalTime: Long, curTime: Long) {
            // Seconds left are totalSeconds minus the curTime–totalTime gap divided by 1000.
            // Example: totalSeconds 600 and a gap of 60000 give 540. With getShowMinutes() 5 the
            // limit is 300, so the view stays hidden until 300 or fewer remain. It then shows the
            // countdown HTML, and at 0 or below it stops and shows the description.
            val lastLeftSecond = totalSeconds - (curTime - totalTime) / 1000
            if (lastLeftSecond > bean.getShowMinutes() * 60) {
                // 超过限定时间的拆红包不展示
                view.visibility = View.GONE
            } else if (lastLeftSecond > 0) {
                view.visibility = View.VISIBLE
                textView.setText(Html.fromHtml(ToastUtils.getCountdownHtml(lastLeftSecond)))
            } else {
                // 倒计时完成
                view.visibility = View.VISIBLE
                textView.stop()
                textView.setText(bean.getDescText())
            }
        }
    }
}
