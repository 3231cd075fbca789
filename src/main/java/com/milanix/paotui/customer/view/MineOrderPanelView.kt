/*
 * Shows four order-status buttons and two count badges. Clicks on the unpaid, waiting, ongoing and
 * done buttons reach the AdapterView.OnItemClickListener as positions 1 to 4, with a null parent
 * and id 0. updateBadges reads the message and unpaid counts from a presenter. It shows each badge
 * only when the panel is selected and the count is neither empty nor zero.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.fragment.MinePresenter

class MineOrderPanelView @JvmOverloads constructor(context: Context, set: AttributeSet? = null) : LinearLayout(context, set), View.OnClickListener {

    private lateinit var orderUnpayView: View
    private lateinit var orderWaitView: View
    private lateinit var orderGoingView: View
    private lateinit var orderDoneView: View

    /**
     * Public and nullable, so callers can replace or clear the badge views; a null badge is
     * skipped on update.
     */
    var mMsgNumTip: TextView? = null
    var mNopayNumTip: TextView? = null

    private var onItemClickListener: AdapterView.OnItemClickListener? = null

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        LayoutInflater.from(context)
                .inflate(R.layout.view_mine_slidmenu_order_view, this)
        orderUnpayView = findViewById<View>(R.id.bt_order_unpay)
        orderUnpayView.setOnClickListener(this)

        orderWaitView = findViewById<View>(R.id.bt_order_wait)
        orderWaitView.setOnClickListener(this)

        orderGoingView = findViewById<View>(R.id.bt_order_going)
        orderGoingView.setOnClickListener(this)

        orderDoneView = findViewById<View>(R.id.bt_order_done)
        orderDoneView.setOnClickListener(this)

        mMsgNumTip = findViewById(R.id.msg_num_tip)
        mNopayNumTip = findViewById(R.id.nopay_num_tip)
    }

    private fun isBadgeVisible(num: String?, selected:Boolean): Boolean {
        // Compares text, so only the exact string "0" counts as zero: "3" with selected true
        // shows, while "0", an empty string, null, or any count with selected false hides.
        return !TextUtils.isEmpty(num) && (!TextUtils.equals("0", num)) && selected
    }


    private fun updateMsgNumTip(msg: String?, selected: Boolean) {
            mMsgNumTip?.apply {
                if (isBadgeVisible(msg, selected)) {
                    visibility = View.VISIBLE
                    // The count string is shown as given, with no formatting or cap.
                    text = msg
                } else
                    visibility = View.GONE
            }
    }

    private fun updateNopayNumTip(nopay: String?, selected: Boolean) {
            mNopayNumTip?.apply {
                if (isBadgeVisible(nopay, selected)) {
                    visibility = View.VISIBLE
                    text = nopay
                } else
                    visibility = View.GONE
            }
    }


    fun updateBadges(selected: Boolean, presenter: MinePresenter?) {
        // A null presenter passes null counts, which hides both badges.
        updateMsgNumTip(presenter?.msgNum, selected)
        updateNopayNumTip(presenter?.nopayNum, selected)
    }


    override fun onClick(v: View) {
        // Views are matched by identity; clicks from other views, or with no listener set, do
        // nothing.
        if (v === orderUnpayView) {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(null, v, 1, 0)
            }
        } else if (v === orderWaitView) {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(null, v, 2, 0)
            }
        } else if (v === orderGoingView) {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(null, v, 3, 0)
            }
        } else if (v === orderDoneView) {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(null, v, 4, 0)
            }
        }
    }

    fun setOnItemClickListener(AdapterView: AdapterView.OnItemClickListener?) {
        onItemClickListener = AdapterView
    }

}
