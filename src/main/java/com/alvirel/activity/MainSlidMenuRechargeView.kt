/*
 * Inflates a slide-menu panel that holds a recharge button, a scrolling note and a not-open-city
 * label, and shows either the first two or the label. setRechargeAvailable does the switch and
 * writes the city name in front of a not-opened string. A recharge click is passed to an
 * AdapterView item-click listener with a null parent and position 0, so callers can reuse that
 * callback type.
 */
package com.alvirel.activity

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.alvirel.view.BubbletTipLinearLayout
import com.alvirel.view.SlidemenuScrollTextView
import com.dradevio.uufreight.R

class MainSlidMenuRechargeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BubbletTipLinearLayout(context, attrs), View.OnClickListener {

    var mBtRecharge: TextView? = null
    var mNotOpenCity: TextView? = null
    var mRechargeNote: SlidemenuScrollTextView? = null
    private var itemClickListener: AdapterView.OnItemClickListener? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_main_slidmenu_recharge, this)
        mBtRecharge = findViewById(R.id.bt_recharge)
        if (mBtRecharge != null) {
            mBtRecharge?.setOnClickListener(this)
        }
        mNotOpenCity = findViewById(R.id.not_open_city)
        mRechargeNote = findViewById(R.id.recharge_note)
        if (mRechargeNote != null) {
            mRechargeNote?.setContentGravity(Gravity.CENTER_VERTICAL)
        }
        // The style is applied once at inflation: size 12 with a fixed color resource.
        mRechargeNote?.setTextStyle(12, com.dradevio.net.R.color.text_Color_FF8B03)
    }

    fun startScroll() {
        mRechargeNote?.startScroll()
    }

    fun stopScroll() {
        mRechargeNote?.pauseScroll()
    }

    /**
     * Calls startScroll, the same call as startScroll above.
     */
    fun resetScroll() {
        mRechargeNote?.startScroll()
    }

    fun setNoteText(note: String?) {
        mRechargeNote?.setTexts(note)
    }

    fun setRechargeAvailable(enabled: Boolean, cityName: String?) {
        if (enabled) {
            mBtRecharge?.visibility = View.VISIBLE
            mRechargeNote?.visibility = View.VISIBLE
            mNotOpenCity?.visibility = View.GONE
        } else {
            mBtRecharge?.visibility = View.GONE
            mRechargeNote?.visibility = View.GONE
            mNotOpenCity?.visibility = View.VISIBLE
            mNotOpenCity?.text =
                String.format("%s%s", cityName, context.getString(com.dradevio.ui.R.string.not_opened_service))
        }
    }

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener?) {
        itemClickListener = listener
    }

    override fun onClick(v: View) {
        if (v == mBtRecharge) {
            // Parent is null and both position and id are 0, so listeners can't rely on the
            // parent.
            itemClickListener?.onItemClick(null, v, 0, 0)
        }
    }
}
