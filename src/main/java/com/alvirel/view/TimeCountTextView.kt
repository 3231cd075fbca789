/*
 * A TextView that sends ticks on the main thread to an OnTextUpdateListener, which sets the text
 * itself. It works like TimeCountLinearLayout. start records elapsedRealtime and posts the first
 * tick, and each tick reposts itself after refreshTime while running is true. Window attach,
 * detach and visibility changes resume or drop pending ticks. When created with a context that is
 * a LifecycleOwner, it observes that lifecycle, so ON_DESTROY calls stop.
 */
package com.alvirel.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

@SuppressLint("AppCompatCustomView")
/**
 * 可进行计时通知的文本控件
 */
class TimeCountTextView : TextView, LifecycleObserver{

    /**
     * 其它界面操作
     * 主要用于更新文字
     */
    fun interface OnTextUpdateListener{
        /**
         * 更新文字
         * @param textView 需要更新文字的控件
         * @param startTime 计时开始时间
         * @param currentTime 当前时间
         */
        fun onTextUpdate(textView: TimeCountTextView, startTime: Long, currentTime: Long)
    }

    /**
     * 刷新节拍
     */
    private var refreshTime : Long = 1000

    /**
     * 开始时间
     */
    private var startTime : Long = 0

    /**
     * 更新监听器
     */
    private var textUpdateListener: OnTextUpdateListener? = null

    private var handler : Handler? = null

    private var tickRunnable: Runnable? = null

    private var running: Boolean = false

    constructor(context: Context) : super(context){
        initTicker(context)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        initTicker(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
            super(context, attrs, defStyle){
        initTicker(context)
    }

    private fun initTicker(context: Context){
        // Only a LifecycleOwner context registers; with any other context, stop runs only when
        // called directly.
        if(context is LifecycleOwner){
            context.lifecycle.addObserver(this)
        }
        handler = Handler(Looper.getMainLooper())
        tickRunnable = Runnable {
            notifyTick(SystemClock.elapsedRealtime())
            // Removing before reposting keeps at most one tick queued, even if start and
            // onAttachedToWindow have both posted.
            handler!!.removeCallbacks(tickRunnable!!)
            if (running){
                handler!!.postDelayed(tickRunnable!!, refreshTime)
            }
        }
    }

    /**
     * Also called by the lifecycle on ON_DESTROY; a second call changes nothing, since it only
     * clears the flag and the queue.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun stop(){
        running = false
        handler!!.removeCallbacksAndMessages(null)
    }

    @Synchronized
    private fun notifyTick(time: Long){
        textUpdateListener?.run{
            // The listener gets this view, the startTime from start and the tick's
            // elapsedRealtime; the text shown is whatever the listener sets.
            onTextUpdate(this@TimeCountTextView, startTime, time)
        }
    }

    fun setOnTextUpdateListener(listener: OnTextUpdateListener?){
        this.textUpdateListener = listener
    }

    fun setRefreshTime(time: Long){
        this.refreshTime = time
    }

    fun start(){
        running = true
        // elapsedRealtime ignores wall-clock changes, so listeners can subtract startTime to get
        // the elapsed milliseconds.
        startTime = SystemClock.elapsedRealtime()
        updateTicking(true)
    }

    private fun updateTicking(ticking: Boolean) {
        if (ticking && running){
            // Posting requires running, so attaching or becoming visible before start posts
            // nothing.
            handler!!.post(tickRunnable!!)
        } else {
            // running is left unchanged, so a later attach or visibility change resumes ticking
            // from the original startTime.
            handler!!.removeCallbacksAndMessages(null)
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
}
