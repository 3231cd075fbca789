/*
 * Shows a strip of tip messages in a flipper card beside an optional location button, and reports
 * taps on either to a registered RunningManListener. XML attributes read once during construction
 * decide whether the button is shown and which background it uses. showTips splits a
 * pipe-delimited string into styled TipBean items and hands them to the flipper. When nothing is
 * left to show, the flipper is hidden, and the whole view collapses unless the location button is
 * still visible.
 */
package com.dradevio.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.alvirel.common.view.ClickListener
import com.dradevio.bean.TipBean
import com.dradevio.ui.R
import com.dradevio.util.TextStyler
import com.dradevio.utils.RegexHelper

class OrderStratifyView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    /**
     * Stays null until initView finds it in the inflated layout, so every later use goes through
     * safe calls.
     */
    private var flipperCardView: SafeFlipperCardView? = null

    private var requestPositionView: View? = null

    private var runningManListener: RunningManListener? = null

    interface RunningManListener {

        /**
         * 点击了定位按钮
         */
        fun onDisplayClick()

        /**
         * 点击了某一个跑男提示
         */
        fun onItemClick(text: String?)
    }

    init {
        initView(context, attrs)
    }

    /**
     * Returns null for null or empty input. Otherwise it splits on '|' and drops empty pieces, so
     * "a||b|" yields two styled items, and "|" yields an empty list that showTips treats the same
     * as null.
     */
    private fun parseTipBeans(tips: String?): MutableList<TipBean>? {
        if (tips.isNullOrEmpty()){
            return null
        }
        val list =  RegexHelper.split(tips,"\\|")
        val showList = mutableListOf<TipBean>()
        list.forEach {
            if (it.isNotEmpty()){
                showList.add(TipBean(TextStyler.getStyledText(context,it,R.dimen.content_12dp,R.color.text_Color_FF8B03,1)))
            }
        }
        return showList
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // These defaults apply when the view is built without XML attributes: the button is shown
        // and the layout's own background is kept.
        var showLocation = true
        var locationDrawable: Drawable? = null
        if (attrs != null) {
            val mTypedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.OrderStratifyView
            )
            showLocation =
                mTypedArray.getBoolean(R.styleable.OrderStratifyView_showLocationButton, true)
            locationDrawable =
                mTypedArray.getDrawable(R.styleable.OrderStratifyView_locationButtonIcon)
            mTypedArray.getDrawable(R.styleable.OrderStratifyView_leftButtonIcon)

            mTypedArray.recycle()
        }
        // Forwards only taps on the location button. It reads runningManListener at click time, so
        // a listener set after construction is still reached.
        val requestPositionListener = object : ClickListener() {
            override fun onViewClick(v: View) {
                if (v === requestPositionView) {
                    runningManListener?.onDisplayClick()
                }
            }
        }
        LayoutInflater.from(context).inflate(R.layout.order_stratify_view, this)

        flipperCardView = findViewById(R.id.middle_flipper_cardview)
        requestPositionView = findViewById(R.id.request_position)
        requestPositionView?.setVisibility(if (showLocation) View.VISIBLE else View.GONE)
        requestPositionView?.setOnClickListener(requestPositionListener)
        if (locationDrawable != null) {
            requestPositionView?.setBackground(locationDrawable)
        }

        // Feeds a sample tip so the layout editor preview has content.
        if (isInEditMode){
            showTips("优先匹配{蛋糕超人}师傅为您服务")
        }
    }

    fun showTips(tips: String?){

        val tipBeans = parseTipBeans(tips)
        if (tipBeans.isNullOrEmpty()){
            flipperCardView?.visibility = View.GONE
            // Keeps the view visible while the location button still needs room, and collapses it
            // only when both parts are hidden.
            if (requestPositionView?.visibility != View.VISIBLE) {
                visibility = View.GONE
            }
        }else{
            visibility = View.VISIBLE
            flipperCardView?.visibility = View.VISIBLE
            // A tap on a tip reports that item's styled text as a plain string; the index is not
            // used.
            flipperCardView?.setItems(tipBeans){index, item ->
                runningManListener?.onItemClick(item.text.toString())
            }
        }
    }

    /**
     * Passing null stops both callbacks.
     */
    fun setOnRunningManDisplayClickListener(listener: RunningManListener?) {
        runningManListener = listener
    }
}
