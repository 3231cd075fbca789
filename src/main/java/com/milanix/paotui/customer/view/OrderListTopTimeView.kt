/*
 * Shows a day header for an order list row in one inflated TextView. updateTime labels the row's
 * time relative to the current day through formatDisplayTime, then hides the header when the
 * previous row falls on the same day, so only the first row of each day shows it. setTimeText
 * replaces the label directly, and isTimeVisible and timeString read the state back.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.lib.util.UrlUtils
import com.dradevio.myorder.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

class OrderListTopTimeView : LinearLayout {

    private lateinit var timeDayView: TextView

    /**
     * Returns a label for systemTime (the row's time, as updateTime passes it) relative to the day
     * of winningbidTime (now). Both must match "yyyy-MM-dd HH:mm". A null or unparsable value
     * returns systemTime unchanged.
     */
    private fun formatDisplayTime(winningbidTime: String?, systemTime: String?): String? {

        val dayArr = arrayOf("今天", "明天", "后天")
        val yesterdayArr = arrayOf("昨天")
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        val toTime = GregorianCalendar()
        val nowTime = GregorianCalendar()
        var timeCha: Long = -1
        var sameYear = false
        try {
            val winnning = sdf.parse(winningbidTime)
            val nowSysTime = sdf.parse(systemTime)
            toTime.time = winnning
            nowTime.time = nowSysTime
            // The year is compared before toTime is cut to midnight, and it decides whether an
            // earlier date further down shows its year.
            sameYear = toTime[Calendar.YEAR] == nowTime[Calendar.YEAR]
            // Cutting toTime to midnight makes the offset count calendar days from the start of
            // winningbidTime's day; milliseconds are already zero because the pattern has no
            // seconds.
            toTime[Calendar.HOUR_OF_DAY] = 0
            toTime[Calendar.MINUTE] = 0
            toTime[Calendar.SECOND] = 0
            val nowMillis = nowTime.timeInMillis
            val toTimeMillis = toTime.timeInMillis
            // Both branches are floor division, since the remainder term is below one day and
            // divides to 0: a row 2 days 5 hours after that midnight gives 2, and a row 3 hours
            // before it gives -(0) + 0 - 1 = -1.
            timeCha = nowMillis - toTimeMillis
            // 按天计算相差的天数
            timeCha = if (timeCha < 0) {
                -(-timeCha / (24 * 60 * 60 * 1000)) + (-timeCha % (24 * 60 * 60 * 1000)) / (24 * 60 * 60 * 1000) - 1
            } else {
                timeCha / (24 * 60 * 60 * 1000) + timeCha % (24 * 60 * 60 * 1000) / (24 * 60 * 60 * 1000)
            }
        } catch (e: Exception) {
            // A parse failure, including a null argument, shows the raw systemTime as the label.
            e.printStackTrace()
            return systemTime
        }
        val result = StringBuffer()
        // After abs and the decrement, -1 becomes 0 and picks the single yesterday label; -2 or
        // lower falls to systemTime's date, with the year only when the two years differ.
        if (timeCha < 0) {
            timeCha = Math.abs(timeCha)
            timeCha -= 1
            if (timeCha < yesterdayArr.size) {
                result.append(yesterdayArr[timeCha.toInt()])
            } else if (sameYear) { // 如果是同一年，则不显示年份
                result.append(String.format("%02d-%02d", nowTime[Calendar.MONTH] + 1, nowTime[Calendar.DAY_OF_MONTH]))
            } else {
                result.append(String.format("%02d-%02d-%02d", nowTime[Calendar.YEAR], nowTime[Calendar.MONTH] + 1, nowTime[Calendar.DAY_OF_MONTH]))
            }
        } else if (timeCha < dayArr.size) {
            result.append(dayArr[timeCha.toInt()])
        } else {
            // Offsets of 3 days or more show systemTime's month and day without a year.
            result.append(String.format("%02d-%02d", nowTime[Calendar.MONTH] + 1, nowTime[Calendar.DAY_OF_MONTH]))
        }
        return result.toString()
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        orientation = VERTICAL
        val view = LayoutInflater.from(context).inflate(
            R.layout.order_list_top_time_view,
            this
        )
        timeDayView = view.findViewById<View>(R.id.tv_order_time_day) as TextView
    }

    fun setTimeText(value: String?) {
        timeDayView.text = value
    }

    fun updateTime(nowDate: String?, currentDate: String?, preTime: String?) {
        timeDayView.text = formatDisplayTime(nowDate, currentDate)
        // A hidden header leaves content_10dp of bottom padding and a shown header leaves none;
        // left, top and right padding are always set to zero.
        var paddingBottom = resources.getDimensionPixelSize(R.dimen.content_10dp)
        if (!TextUtils.isEmpty(currentDate) && !TextUtils.isEmpty(preTime)) {
            if (UrlUtils.isSameDay(preTime!!, currentDate!!)) {
                timeDayView.visibility = GONE
            } else {
                timeDayView.visibility = VISIBLE
                paddingBottom = 0
            }
        } else {
            timeDayView.visibility = VISIBLE
            paddingBottom = 0
        }
         setPadding(0, 0, 0, paddingBottom)
    }

    fun isTimeVisible(): Boolean {
        return timeDayView.visibility == VISIBLE
    }

    val timeString: String
        get() = timeDayView.text.toString()
}
