/*
 * Expands and collapses a price-detail panel by animating its layout height, fading its own alpha
 * with that height, while a separate mask view fades in and out alongside. toggle is the usual
 * entry point: it flips the anchor view's selected state and calls show or hide. show measures the
 * content height into popheight, and hide animates back down using that same value. bindCostResult
 * fills the detail view from a price list. trackEvent reports each show and hide; the start time
 * stored on show is read on hide to work out how long the panel stayed open.
 */
package com.dradevio.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.bean.AddOrderModel
import com.alvirel.view.AddorderCostViewNew
import com.alvirel.view.NewPriceDetailView
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.milanix.paotui.customer.req.PriceInfoItem
import com.dradevio.bean.OrderHolder
import com.dradevio.bean.TrackParams
import com.dradevio.ui.R
import com.dradevio.util.ActivityLauncher2
import com.dradevio.util.OrderTypeUtil

open class PriceDetailPopView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    private var priceDetailView: NewPriceDetailView? = null
    private var closeView: View? = null
    private var priceStandardView: View? = null
    private var titleView: TextView? = null
    private var orderPayClickListener: AddorderCostViewNew.CostActionListener? = null

    /**
     * Set by show from an unconstrained measure; hide and updateAlpha both read it, so it holds
     * the last shown content height.
     */
    var popheight = 0
    /**
     * Height at or below which the panel is fully transparent; alpha only starts to rise once the
     * panel grows past it.
     */
    private var collapsedHeight = 0

    private var showAnimator: ValueAnimator? = null
    private var hideAnimator: ValueAnimator? = null

    private var maskView: View? = null
    private var anchorView: View? = null

    private var startTime = 0L
    private var durationSeconds = 0

    private val orderInfo = OrderHolder()

    init {
        collapsedHeight = context.resources
            .getDimensionPixelSize(R.dimen.content_70dp)
    }

    /* 🔥 核心：用内容高度做 alpha（关键） */
    private fun updateAlpha(currentHeight: Int) {
        // Before any show has measured the panel there is nothing to scale against, so alpha is
        // left unchanged.
        if (popheight <= 0) return

        val visibleHeight = currentHeight - collapsedHeight
        val maxVisible = popheight - collapsedHeight

        // Example: collapsedHeight 140, popheight 400 and current height 270 give visible 130 over
        // max 260, so alpha 0.5; heights under 140 give 0.
        var alpha = if (visibleHeight < 0) 0f else visibleHeight.toFloat() / maxVisible.toFloat()

        if (alpha > 1f) alpha = 1f
        if (alpha < 0f) alpha = 0f

        this.alpha = alpha
    }

    /**
     * UNSPECIFIED in both directions returns the content's natural height regardless of the
     * parent's limits or the current layoutParams height.
     */
    private fun measureHeight(view: View): Int {
        view.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        return view.measuredHeight
    }

    // ---------------- 动画 ----------------

    fun show() {
        anchorView?.isSelected = true

        popheight = measureHeight(this)

        // The value runs from popheight down to 0, so popheight minus it grows the height from 0
        // up to the full content height.
        showAnimator = ValueAnimator.ofInt(popheight, 0).apply {
            duration = 250
            addUpdateListener {
                val h = it.animatedValue as Int
                val lp = layoutParams
                lp.height = popheight - h
                updateAlpha(lp.height)
                layoutParams = lp
            }
        }

        // The panel is made visible before the animator starts so the first height updates are
        // laid out and drawn.
        visibility = VISIBLE
        showAnimator?.start()

        fadeInMask()
        trackEvent(-1)
    }

    fun hide() {
        anchorView?.isSelected = false

        // The value runs from 0 up to popheight, so the height shrinks from full back to 0.
        hideAnimator = ValueAnimator.ofInt(0, popheight).apply {
            duration = 250
            addUpdateListener {
                val h = it.animatedValue as Int
                val lp = layoutParams
                lp.height = popheight - h
                updateAlpha(lp.height)
                layoutParams = lp
            }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // GONE is only set once the height reaches 0, and the -2 event here is what
                    // records the open duration.
                    visibility = GONE
                    trackEvent(-2)
                }
            })
        }

        hideAnimator?.start()

        fadeOutMask()
    }

    fun reset() {
        // Cancels any running animation and hides the panel and mask at once, without the fade and
        // without a tracking event.
        showAnimator?.takeIf { it.isRunning }?.cancel()
        showAnimator = null

        hideAnimator?.takeIf { it.isRunning }?.cancel()
        hideAnimator = null

        visibility = GONE
        maskView?.visibility = GONE
    }

    fun toggle(v: View?) {
        if (v == null) return

        // The listener receives 4 on every non-null toggle, even when the toggle is then ignored
        // because an animation is running.
        orderPayClickListener?.onClick(4)

        anchorView = v

        // Toggles during an animation are dropped, so the anchor's selected state only flips while
        // the panel is at rest.
        val animating = hideAnimator?.isRunning == true || showAnimator?.isRunning == true
        if (animating) return

        v.isSelected = !v.isSelected

        if (v.isSelected) show() else hide()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Clicks on the panel itself reach handleClick but match neither branch, so they are taken
        // by the panel and nothing happens.
        setOnClickListener { handleClick(it) }

        priceDetailView = findViewById(com.dradevio.uufreight.R.id.priceDetailView)
        closeView = findViewById(com.dradevio.uufreight.R.id.closeView)
        priceStandardView = findViewById(com.dradevio.uufreight.R.id.priceStandardView)
        titleView = findViewById(com.dradevio.uufreight.R.id.priceDetailTitleView)

        closeView?.setOnClickListener { handleClick(it) }
        priceStandardView?.setOnClickListener { handleClick(it) }
    }

    private fun handleClick(v: View?) {
        // Branches are chosen by comparing the clicked view with the stored child references.
        when (v) {
            closeView -> {
                hide()
                trackEvent(261)
            }

            priceStandardView -> {
                orderPayClickListener?.onClick(3)
                trackEvent(262)
            }
        }
    }

    fun setMaskView(v: View?) {
        maskView = v
        // A mask tap hides the panel only while the mask is showing and no hide is already
        // running, so repeated taps start at most one hide.
        maskView?.setOnClickListener {
            val isHiding = hideAnimator?.isRunning == true
            if (!isHiding && maskView?.visibility == VISIBLE) {
                hide()
            }
        }
    }

    fun setOnOrderPayClickListener(listener: AddorderCostViewNew.CostActionListener?) {
        orderPayClickListener = listener
    }

    fun setOrderInfo(addOrderModel: AddOrderModel) {
        orderInfo.setOrderId(addOrderModel.getOrderId())
    }

    fun bindCostResult(costResult: PreCalcCostResult) {
        var couponItem: PriceInfoItem? = null
        var refundItem: PriceInfoItem? = null
        var detailItem: PriceInfoItem?
        priceStandardView?.visibility = VISIBLE
        // Delivery orders get an urgent or standard title depending on whether the urgent type is
        // 1; other orders get a generic cost-breakdown title.
        if (OrderTypeUtil.isDeliveryType(costResult.getSendType())) {
            titleView?.text = if (costResult.getUrgentType() == 1) "加急配送" else "标准配送"
        } else {
            titleView?.text = "费用明细"
        }
        val priceItems = costResult.getPriceInfoList()
        val items: MutableList<PriceInfoItem> = ArrayList()
        var i = 0
        val len = priceItems.size
        while (i < len) {
            detailItem = priceItems[i]
            // Coupon and balance items are held back and appended at the end; total and distance
            // are dropped; other items are kept unless their amount parses to exactly zero.
            // Example: "0.00" is dropped, while an amount that does not parse gives null, which is
            // not 0.0, so it is kept.
            when (detailItem.getKey()) {
                "CouponAmount" -> couponItem = detailItem
                "BalanceMoney" -> refundItem = detailItem
                "TotalMoney", "Distance" -> {}
                else -> if (detailItem.amount().toDoubleOrNull() != 0.0) {
                    items.add(detailItem)
                }
            }
            ++i
        }
        // The coupon item goes last but one and the refund item last; if either key appears more
        // than once, only its last occurrence is shown.
        couponItem?.let { items.add(it) }
        refundItem?.let { items.add(it) }
        priceDetailView?.setPriceDetails(
            items,
            null,
            1
        )
    }

    // ---------------- mask ----------------

    private fun fadeInMask() {
        maskView?.apply {
            visibility = VISIBLE
            // The mask fade-in starts 100 ms after the panel starts opening and lasts 250 ms.
            val anim = AlphaAnimation(0f, 1f).apply {
                startOffset = 100
                duration = 250
            }
            startAnimation(anim)
        }
    }

    private fun fadeOutMask() {
        maskView?.let {
            // The mask fade-out lasts 150 ms, shorter than the panel's 250 ms collapse, and the
            // mask is set to GONE when the fade-out ends.
            val anim = AlphaAnimation(1f, 0f).apply {
                duration = 150
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {}
                    override fun onAnimationRepeat(animation: Animation?) {}
                    override fun onAnimationEnd(animation: Animation?) {
                        maskView?.visibility = GONE
                    }
                })
            }
            it.startAnimation(anim)
        }
    }

    // ---------------- Track ----------------

    // -1 marks the pop being shown, -2 marks it being hidden
    private fun trackEvent(action: Int) {
        // Only -1 and -2 update the timing fields; other actions such as 261 and 262 report
        // whatever values were last stored.
        when (action) {
            -1 -> startTime = SystemClock.elapsedRealtime()
            -2 ->
                durationSeconds = ((SystemClock.elapsedRealtime() - startTime) / 1000).toInt()
        }

        val param = TrackParams.Builder()
            .setOrderId(orderInfo.getOrderId())
            .setScene(12)
            .setAction(action)
            .setEventId("01213")
            .setDuration(durationSeconds)
            .setStartTime(startTime)
            .build()

        ActivityLauncher2.report(context, param)
    }
}
