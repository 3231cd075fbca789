/*
 * Shows minutes and seconds in two text views and runs a repeating tick on the main thread that
 * passes the start time and the current elapsedRealtime to a listener. start records the start
 * time and posts the first tick. Each tick then reposts itself after refreshTime for as long as
 * running is true. Attaching, detaching and window visibility changes resume or drop pending
 * ticks, but resuming posts nothing until start has set running. The digits shown come only from
 * setTime, not from the ticks.
 */
package com.alvirel.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.uufreight.R

class TimeCountLinearLayout : LinearLayout {
    /**
     * 刷新节拍
     */
    private var refreshTime : Long = 1000

    /**
     * 开始时间
     */
    private var startTime : Long = 0

    /**
     * 其它界面操作
     * 主要用于更新文字
     */
    interface OnTimeUpdateListener{
        /**
         * 更新文字
         * @param startTime 计时开始时间
         * @param currentTime 当前时间
         */
        fun onTimeUpdate(startTime: Long, currentTime: Long)
    }

    /**
     * 更新监听器
     */
    private var textUpdateListener: OnTimeUpdateListener? = null

    private var minuteView : TextView? = null

    private var secondView : TextView? = null

    private var handler : Handler? = null

    private var tickRunnable: Runnable? = null

    private var running: Boolean = false

    constructor(context: Context) : super(context){
        initViews(context)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
            super(context, attrs, defStyle){
        initViews(context)
    }

    private fun formatMinutes(time: Int): String {
        // Example: 125 seconds gives 2 minutes, shown as "02"; 600 gives "10"; values above 99
        // minutes show every digit.
        val min = time / 60
        return if (min >= 10) "$min" else "0$min"
    }

    private fun formatSeconds(time: Int): String {
        // Example: 125 % 60 = 5, shown as "05".
        val sec = time % 60
        return if (sec >= 10) "$sec" else "0$sec"
    }

    private fun initViews(context: Context) {
        LayoutInflater.from(context)
            .inflate(R.layout.view_timecount_content, this, true).let{
                minuteView = it.findViewById(R.id.tv_minute)
                secondView = it.findViewById(R.id.tv_second)
            }
        initTicker(context)
    }

    private fun initTicker(context: Context){
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        tickRunnable = Runnable {
            notifyTick(SystemClock.elapsedRealtime())
            // Removing before reposting keeps at most one tick queued, even when start and a
            // visibility change have each posted one.
            handler?.removeCallbacks(tickRunnable!!)
            if (running){
                handler?.postDelayed(tickRunnable!!, refreshTime)
            }
        }
    }

    private fun notifyTick(time: Long){
        textUpdateListener?.run{
            onTimeUpdate(startTime, time)
        }
    }

    fun start(){
        running = true
        // elapsedRealtime is unaffected by wall-clock changes, so currentTime - startTime in the
        // listener is the real elapsed time.
        startTime = SystemClock.elapsedRealtime()
        updateTicking(true)
    }

    fun stop(){
        running = false
        // Drops every pending tick and message on this view's handler.
        handler?.removeCallbacksAndMessages(null)
    }

    private fun updateTicking(ticking: Boolean) {
        // Both must hold: becoming attached or visible before start posts nothing.
        if (ticking && running){
            handler?.post(tickRunnable!!)
        } else {
            // Only the queue is cleared; running stays true, so a later attach or visibility
            // change resumes ticking with the original startTime.
            handler?.removeCallbacksAndMessages(null)
        }
    }
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateTicking(true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        updateTicking(false)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        updateTicking(visibility == View.VISIBLE)
    }

    fun setOnTextUpdateListener(listener: OnTimeUpdateListener?){
        this.textUpdateListener = listener
    }

    fun setRefreshTime(time: Long){
        this.refreshTime = time
    }

    fun setTime(time: Int){
        // Zero and negative values both show "00" for minutes and seconds.
        if(time > 0) {
            minuteView?.text = formatMinutes(time)
            secondView?.text = formatSeconds(time)
        } else {
            minuteView?.text = "00"
            secondView?.text = "00"
        }
    }
}
