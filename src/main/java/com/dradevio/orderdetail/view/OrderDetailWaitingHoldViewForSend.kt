/*
 * Shows waiting information for an order: rotating tips at the top, an elapsed-wait timer and a
 * queue card. bindOrder makes the view visible and refreshes the three parts in turn from the
 * OrderModel, reading tip and queue texts through AdChannelUtils by note position. The tips also
 * decide the bottom card's top margin. The wait timer starts only while waiTime is zero, and after
 * that its callback keeps waiTime current. Taps on the tips or the queue card go to clickAction
 * when one is set.
 */
package com.dradevio.orderdetail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.milanix.paotui.customer.bean.TimeNoteInfo
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.orderdetail.R
import com.dradevio.orderdetail.util.AdChannelUtils
import com.dradevio.utils.RegexHelper
import kotlin.jvm.JvmOverloads

class OrderDetailWaitingHoldViewForSend @JvmOverloads constructor(context: Context,
                                                                  attrs: AttributeSet? = null

) : FrameLayout(context, attrs)   {
    /**
     * Last known wait duration. Zero means the timer has not been started, and that is what lets
     * updateWaitTime start it only once.
     */
    private var waiTime: Int = 0
    private lateinit var mTopFlipperView: OrderDetailWaitTopFlipperView
    private lateinit var mBottomCardView: View
    private lateinit var mWaitTimeView: OrderDetailWaitTimeView
    private lateinit var mWaitQueueView: OrderDetailWaitQueueView

    /**
     * Receives taps from the tips and the queue card; while it is null those taps are ignored.
     */
    public var clickAction: OrderClickListener? = null


    init {
        initViews(context)
    }

    /**
     * 解析顶部轮播文本
     */
    private fun parseTopNotes(model: OrderModel): ArrayList<String> {
        val notes = ArrayList<String>()
        val timeRules: String? = AdChannelUtils.instance.getTimeNote(model ,TimeNoteInfo.NotePosition.TOP_FLIPPER)
        // A null or empty note gives an empty list, and an empty list hides the flipper.
        if (timeRules.isNullOrEmpty()) return notes

        // The pattern matches a literal pipe, and null or empty pieces are skipped, so "a||b"
        // gives two tips.
        RegexHelper.split(timeRules, "\\|").forEach {
            it?.let {
                if (it.isNotEmpty()) {
                    notes.add(it) }
            }



        }
        return notes
    }
    /**
     * 初始化视图
     */
    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.order_detail_view_wait_hold_for_send, this)
        mTopFlipperView = findViewById(R.id.mTopFlipperView)
        mBottomCardView = findViewById(R.id.mBottomCardView)
        mWaitTimeView = findViewById(R.id.mWaitTimeView)
        mWaitQueueView = findViewById(R.id.mWaitQueueView)
        mTopFlipperView.setOnClickListener(View.OnClickListener { view -> notifyTopFlipperClick(view) })
        mWaitQueueView.setOnClickListener(View.OnClickListener { view -> notifyWaitQueueClick(view) })
    }

    private fun notifyTopFlipperClick(view: View?) {
        if (clickAction != null) {
            clickAction!!.onTopFlipperClick()
        }
    }

    private fun notifyWaitQueueClick(view: View?) {
        if (clickAction != null) {
            clickAction!!.onWaitQueueClick()
        }
    }

    /**
     * 更新顶部轮播文案
     */
    private fun updateTopFlipper(model: OrderModel) {
        val topNotes = parseTopNotes(model)
        val notesSize = topNotes.size
        if (notesSize > 0) {
            mTopFlipperView.visibility = VISIBLE
            mTopFlipperView.setTips(topNotes, null)

            // The cast assumes the bottom card's params are this FrameLayout's LayoutParams. When
            // tips are shown, the card gets a content_26dp top margin.
            val layoutParams  =
             mBottomCardView.layoutParams as LayoutParams

        layoutParams.topMargin = context.resources
        .getDimensionPixelSize(R.dimen.content_26dp)
            // Assigning the params back applies the new margin and requests a new layout.
            mBottomCardView.layoutParams = layoutParams
        } else {
            // Without tips the flipper is removed and the margin drops to content_0dp, which
            // undoes an earlier 26dp margin when the view is bound again.
            mTopFlipperView.visibility = GONE

            val layoutParams =
                 mBottomCardView.layoutParams as LayoutParams
            layoutParams.topMargin = context.resources
        .getDimensionPixelSize(R.dimen.content_0dp)
            mBottomCardView.layoutParams = layoutParams
        }
    }

    /**
     * 更新等待时长
     */
    private fun updateWaitTime(model: OrderModel) {
        val waitTime = model.getWaitTime()
        // Only a bind that finds waiTime at zero starts the timer, with a fixed label. If
        // getWaitTime returns 0, the field stays 0 and the next bind starts the timer again.
        if (waiTime == 0) {
            waiTime = waitTime
            mWaitTimeView.startTimer("已等待", waitTime)
            // The callback keeps waiTime in step with the running timer, so later binds skip the
            // restart.
            mWaitTimeView.waitDurationCallBack = { waitDuration -> waiTime = waitDuration }
        }
    }

    private fun updateWaitQueue(model: OrderModel) {
        val topQueue: String? =
            AdChannelUtils.instance.getTimeNote(model ,TimeNoteInfo.NotePosition.TOP_QUEUE)
        val topTimeResidue: String? = AdChannelUtils.instance.getTimeNote(model, TimeNoteInfo.NotePosition.TOP_TIME_RESIDUE)
        // Both texts may be null and are passed on exactly as read.
        mWaitQueueView.setTitleAndSubtitle(topQueue, topTimeResidue)
    }

    fun bindOrder(model: OrderModel) {
        setVisibility(VISIBLE)
        updateTopFlipper(model)
        updateWaitTime(model)
        updateWaitQueue(model)
    }


    /**
     * Implemented by the host to react to taps on the top tips and on the queue card.
     */
    public interface OrderClickListener {
        fun onTopFlipperClick()
        fun onWaitQueueClick()
    }

}
