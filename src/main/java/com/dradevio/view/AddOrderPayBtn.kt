/*
 * Submit button for the order page that switches between a text state and a loading spinner. The
 * layout is inflated in the constructor, and only taps on the text view are forwarded, as
 * onClick(1), to the cost action listener. The label comes from SendTypeNames for a send type
 * unless showText gets a title, and the container background switches between two drawables.
 */
package com.dradevio.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.alvirel.view.AddorderCostViewNew
import com.dradevio.util.SendTypeNames
import com.dradevio.uufreight.R

class AddOrderPayBtn : LinearLayout, View.OnClickListener {

    private var submitContainer: View? = null
    private var submitTextView: TextView? = null
    private var progressBar: ProgressBar? = null

    private var payClickListener: AddorderCostViewNew.CostActionListener? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.addorder_pay_view, this)
        submitContainer = findViewById(R.id.submit_view)
        submitTextView = findViewById(R.id.submit_order)
        submitTextView?.setOnClickListener(this)
        progressBar = findViewById(R.id.progress_icon)
    }

    /**
     * Hides only the spinner; the text view's visibility is left unchanged.
     */
    fun hideProgress() {
        progressBar?.visibility = View.GONE
    }

    /**
     * Restores the text state fully: label, text visible, spinner hidden and default background.
     */
    fun showPrice(nSendType: Int) {
        submitTextView?.text = SendTypeNames.getName(context, nSendType)
        submitTextView?.visibility = View.VISIBLE
        progressBar?.visibility = View.GONE
        setButtonBackground()
    }

    /** Takes the spinner away and restores the default background, before a new result. */
    fun resetBtnStateAndText() {
        hideProgress()
        setButtonBackground()
    }

    /**
     * Hides the label and shows the spinner. showText, showRecalcText and showPriceText do not
     * hide the spinner, so use showPrice or hideProgress to leave this state.
     */
    fun showLoading() {
        this.visibility = View.VISIBLE
        submitTextView?.visibility = View.GONE
        progressBar?.visibility = View.VISIBLE
    }

    /**
     * A null or empty title falls back to the name for the send type.
     */
    fun showText(title: String?, nSendType: Int) {
        this.visibility = View.VISIBLE
        submitTextView?.visibility = View.VISIBLE
        submitTextView?.let { textView ->
            textView.text = if (TextUtils.isEmpty(title)) {
                SendTypeNames.getName(context, nSendType)
            } else {
                title
            }
        }
    }

    fun showRecalcText(curSysTime: Int) {
        this.visibility = View.VISIBLE
        submitTextView?.visibility = View.VISIBLE
        // A time of 0 shows the fetch-again text; any other value shows the re-price text.
        if (curSysTime == 0) {
            submitTextView?.text = "重新获取"
        } else {
            submitTextView?.text = "重新计价"
        }
    }

    /**
     * If the text view was not found, this does nothing at all, not even make the button visible.
     */
    fun showPriceText(nSendType: Int) {
        submitTextView?.let { textView ->
            this.visibility = View.VISIBLE
            textView.visibility = View.VISIBLE
            textView.text = SendTypeNames.getName(context, nSendType)
        }
    }

    /**
     * Defaults to false, the first drawable; true chooses the other one.
     */
    fun setButtonBackground(hasSelectDate: Boolean = false) {
        if (hasSelectDate) {
            submitContainer?.setBackgroundResource(com.dradevio.ui.R.drawable.rect_e6af73_bd50dp)
        } else {
            submitContainer?.setBackgroundResource(com.dradevio.ui.R.drawable.rect_ff6900_bd50dp)
        }
    }

    override fun onClick(v: View) {
        // Taps on the container outside the text view are not forwarded.
        if (v == submitTextView) {
            payClickListener?.onClick(1)
        }
    }

    fun setOnOrderPayClickListener(listener: AddorderCostViewNew.CostActionListener?) {
        payClickListener = listener
    }
}
