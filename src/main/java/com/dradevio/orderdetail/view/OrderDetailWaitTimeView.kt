/*
 * Shows a title above a running wait-time counter. startTimer stores the seconds reported by the
 * server as an offset and stops any earlier count. It then registers a listener that adds the
 * elapsed time to that offset on every text update. Each total is formatted into the counter and
 * reported through waitDurationCallBack.
 */
package com.dradevio.orderdetail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.view.TimeCountTextView
import com.milanix.paotui.lib.util.NumberFormatter
import com.dradevio.orderdetail.R

class OrderDetailWaitTimeView(context: Context, attrs: AttributeSet?):LinearLayout(context,attrs) {

    private val titleView: TextView
    private val timerView: TimeCountTextView
    private var baseSeconds = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.order_detail_view_wait_hold_for_waittime,this)
        orientation = VERTICAL
        titleView = findViewById(R.id.waittime_title)
        timerView = findViewById(R.id.waittime_timer)
    }

    var waitDurationCallBack :((orderWaitTime: Int)->Unit)?=null

    fun startTimer(title:CharSequence?,serverWaitTime:Int,){
        titleView.text = title
        baseSeconds = serverWaitTime
        // The timer is stopped before the listener is replaced, so a repeated call restarts the
        // count from the new base.
        timerView.stop()
        timerView.setOnTextUpdateListener(object :TimeCountTextView.OnTextUpdateListener{
            override fun onTextUpdate(textView: TimeCountTextView, baseTime: Long, curTime: Long) {
                // The elapsed difference is converted to Int, then integer-divided by 1000. With
                // serverWaitTime 60 and a difference of 2500, this gives 60 + 2 = 62.
                val orderWaitTime = baseSeconds + (curTime - baseTime).toInt() / 1000
                textView.text = NumberFormatter.formatSeconds(orderWaitTime)
                waitDurationCallBack?.invoke(orderWaitTime)
            }
        })
        timerView.start()
    }
}
