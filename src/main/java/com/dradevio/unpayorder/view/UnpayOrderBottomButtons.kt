/*
 * Drives the bottom button bar of an unpaid order. The constructor builds four button items, lets
 * the base class render them, and keeps references to the children tagged 2, 3 and 4.
 * setUnPayOrder decides whether the tag-four button shows. bindCostResult decides whether the
 * tag-two button shows and runs the pay countdown on the tag-three button. Set the order before
 * binding the cost result: the tag-two check reads the stored order and is false while it is null.
 */
package com.dradevio.unpayorder.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.alvirel.view.TimeCountTextView
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.milanix.paotui.customer.req.UnPayOrder
import com.dradevio.bean.BottomButtonItem
import com.dradevio.orderdetail.util.AdChannelUtils
import com.dradevio.orderdetail.view.OrderDetailBaseBottomButtons
import com.dradevio.unpayorder.R
import com.dradevio.unpayorder.bean.UnpayOrderButtonItems
import com.dradevio.util.TextStyler

class UnpayOrderBottomButtons : OrderDetailBaseBottomButtons {
    private var unPayOrder: UnPayOrder? = null
    private var tagTwoButton: View? = null
    private var tagThreeButton: View? = null
    private var tagFourButton: View? = null
    private val buttonItems: ArrayList<BottomButtonItem>

    /**
     * Receives 1 while the pay countdown is still running and 0 once the pay button is enabled.
     * The default does nothing until a caller assigns it.
     */
    var changeClientpayState: (Int) -> Unit ={}
    /**
     * Looks up the title text view inside the tag-three button, and does nothing if either is
     * missing. With countdown state 1 and positive seconds, the button is dimmed and disabled
     * until the countdown ends. Otherwise it is enabled at once.
     */
    private fun updatePayButton(preCalcCostResult: PreCalcCostResult) {
        val tv = tagThreeButton?.findViewById<TimeCountTextView>(R.id.button_title)
        if (tv != null) {
            if (preCalcCostResult.countdownState() == 1 && preCalcCostResult.countdownSeconds() > 0) {
                tagThreeButton?.alpha = .5f
                tagThreeButton?.isEnabled = false
                tv.start()
                tv.setOnTextUpdateListener(TimeCountTextView.OnTextUpdateListener { timeCountTextView, l, time ->
                    val remainingTime =
                        preCalcCostResult.countdownSeconds() - ((time - l) / 1000).toInt()
                    // Elapsed seconds come from (time - l) / 1000, truncated. For example,
                    // countdownSeconds 30 and a difference of 12500 give 30 - 12 = 18, so the
                    // label keeps counting.
                    if (remainingTime > 0) {
                        changeClientpayState(1)
                        val ht = "自己付{($remainingTime" + "S)}"
                        // The text is passed to TextStyler.styleBraceText with a size, a color and
                        // a style value of 1.
                        tv.text = TextStyler.styleBraceText(context, ht, R.dimen.content_11dp, R.color.text_Color_FF8B03, 1)
                    } else {
                        changeClientpayState(0)
                        tv.text = "立即支付"
                        // Stopping the timer ends the countdown. The button gets back full alpha
                        // and becomes clickable again.
                        tv.stop()
                        tagThreeButton?.alpha = 1f
                        tagThreeButton?.isEnabled = true
                    }
                })
            } else {
                changeClientpayState(0)
                tv.text = "立即支付"
                tagThreeButton?.alpha = 1f
                tagThreeButton?.isEnabled = true
            }
        }
    }

    /**
     * 初始化按钮数据和tag
     */
    private fun initButtons() {
        // Clearing first keeps the list at exactly four items even if this runs again.
        buttonItems.clear()
        buttonItems.add(UnpayOrderButtonItems.firstButton())
        buttonItems.add(UnpayOrderButtonItems.secondButton())
        buttonItems.add(UnpayOrderButtonItems.thirdButton())
        buttonItems.add(UnpayOrderButtonItems.fourthButton())
        refreshButtons(buttonItems)
        // Scans the children present after refreshButtons and compares their tags with boxed Int
        // values. Tags two and four start hidden until later binding decides, while tag three
        // stays visible.
        val childrenCount = childCount
        for (i in 0 until childrenCount) {
            val child = getChildAt(i)
            if (child != null) {
                if (child.tag == 2) {
                    tagTwoButton = child
                    child.visibility = GONE
                } else if (child.tag == 3) {
                    tagThreeButton = child
                } else if (child.tag == 4) {
                    tagFourButton =  child
                    child.visibility = GONE
                }
            }
        }
    }

    private fun updateTagFourVisibility() {
        val order = unPayOrder
        // A null order hides the tag-four button; otherwise AdChannelUtils.showContactButton
        // decides.
        val visibility = order != null && AdChannelUtils.showContactButton(
            order
        )
        tagFourButton?.visibility = if (visibility) VISIBLE else GONE

    }

    fun bindCostResult(costResult: PreCalcCostResult) {
        var priceReturn = 0.0
        try {
            // A missing returnPrice yields 0.0. An unparsable one throws into the catch and also
            // leaves 0.0. In both cases the tag-two button stays hidden.
            priceReturn = costResult.returnPrice()?.toDouble() ?: 0.0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // All three conditions must hold. For example, cancelState 1, returnPriceState 1 and
        // returnPrice "5" show the button, while returnPrice "0" hides it.
        val showCancelBtn =
            unPayOrder?.cancelState() == 1 && costResult.returnPriceState() == 1 && priceReturn > 0
        tagTwoButton?.visibility = if (showCancelBtn) VISIBLE else GONE

        updatePayButton(costResult)
    }

    fun setUnPayOrder(unPayOrder: UnPayOrder) {
        this.unPayOrder = unPayOrder
        updateTagFourVisibility()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // buttonItems has no initializer, so it must be assigned before initButtons clears and
        // fills it.
        buttonItems = ArrayList()
        initButtons()
    }
}
