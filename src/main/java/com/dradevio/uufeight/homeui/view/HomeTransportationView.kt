/*
 * A two-option selector whose front background slides between a bicycle item and a car item, with
 * a tip line and an expanded or collapsed state. A tap on the unselected item animates the
 * background, swaps the selected flags and fires that item's callback. setAdItem fills both item
 * names from the first two children of an ad bean. updateExpandState shows or hides the option
 * row, moves the tip, fires a callback and then recomputes the tip and bottom padding. setTipText
 * and updateExpandState both end in updateTipText, which reads the shared tip, subtitle flag and
 * option row visibility.
 */
package com.dradevio.uufeight.homeui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.uufreight.base.homeui.R
import com.alvirel.bean.CommonAdBean
import com.dradevio.anim.AnimatorHelper
import com.dradevio.util.TextStyler
import com.dradevio.utils.RegexHelper

/**
 * 运力切换View
 */
class HomeTransportationView : LinearLayout {

    /** 【自行车】点击事件回调 */
    var onBicycleClick: (() -> Unit)? = null

    /** 【汽车】点击事件回调 */
    var onCarClick: (() -> Unit)? = null

    /** 运力广告数据 */
    var transportAdBean: CommonAdBean? = null
        /**
         * Changed only through setAdItem, which stores the bean even when its names are rejected.
         */
        private set

    /** 展开状态 */
    private var expanded = false

    /** 是否显示副标题 */
    private var showSubtitle = true

    /** 提示 */
    private var tipText: String? = ""

    /**
     * Row holding both options; updateTipText checks whether it is GONE to decide what the tip
     * says.
     */
    private val transportationLayout: View
    /**
     * Slides horizontally to sit under whichever option is selected.
     */
    private val frontBackground: View
    private val bicycleNameView: TextView
    private val bicycleView: View
    private val carNameView: TextView
    private val carView: View
    private val takeOrderTimeView: TextView

    /** 显示的自行车的广告名称 */
    val displayBicycleName get() = bicycleNameView.text.toString()

    /** 显示的汽车的广告名称 */
    val displayCarName get() = carNameView.text.toString()

    constructor(context: Context) : this(context, null)

    /**
     * Inflates the layout into this view, wires both item clicks and starts with a 5dp bottom
     * padding until updateExpandState resizes it.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setGravity(Gravity.CENTER_VERTICAL)

        LayoutInflater.from(context).inflate(R.layout.uufreight_view_home_transportation, this)
        transportationLayout = findViewById(R.id.ll_transportation)
        frontBackground = findViewById(R.id.white_front_background)

        bicycleNameView = findViewById(R.id.tv_transportation_bicycle)
        bicycleView = findViewById(R.id.view_transportation_bicycle)
        // The bicycle starts selected, so a first tap on it does nothing, and a first tap on the
        // car slides the background.
        bicycleView.isSelected = true
        carNameView = findViewById(R.id.tv_transportation_car)
        carView = findViewById(R.id.view_transportation_car)

        takeOrderTimeView = findViewById(R.id.tv_take_order_time)

        bicycleView.setOnClickListener(this::onBicycleClicked)
        carView.setOnClickListener(this::onCarClicked)

        setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.content_5dp))
    }

    /**
     * The selected-flag guard stops a repeated tap from replaying the animation or firing the
     * callback again; the background moves from the 84dp offset back to 0.
     */
    private fun onBicycleClicked(v: View) {
        if (!bicycleView.isSelected) {
            AnimatorHelper.getInstance().startTranslateAnim(frontBackground, resources.getDimension(R.dimen.content_84dp), 0F)
            bicycleView.isSelected = true
            carView.isSelected = false
            onBicycleClick?.invoke()
        }
    }

    private fun onCarClicked(v: View) {
        if (!carView.isSelected) {
            // Mirror of onBicycleClicked (0 to 84dp), so after either tap the background ends
            // under the selected item.
            AnimatorHelper.getInstance().startTranslateAnim(frontBackground, 0F, resources.getDimension(R.dimen.content_84dp))
            bicycleView.isSelected = false
            carView.isSelected = true
            onCarClick?.invoke()
        }
    }

    /** 取广告子项中指定位置的名称 */
    private fun getAdName(adBean: CommonAdBean?, index: Int): String? {
        // Yields null for a null bean, a missing child list or an index past the end, which
        // setAdItem treats as an empty name.
        return adBean?.getChildList()?.getOrNull(index)?.getTitle()
    }

    fun setAdItem(adBean: CommonAdBean?) {
        transportAdBean = adBean
        val bNameText = getAdName(adBean, 0)
        val cNameText = getAdName(adBean, 1)

        // Both names are needed: if either is missing, both labels are cleared. For example, a
        // bean with a single child leaves both items blank.
        if (bNameText.isNullOrEmpty() || cNameText.isNullOrEmpty()) {
            bicycleNameView.text = ""
            carNameView.text = ""
        } else {
            bicycleNameView.text = bNameText
            carNameView.text = cNameText
        }
    }

    private fun updateTipText() {
        val tip = tipText
        // A null or empty tip hides the tip view and skips all formatting.
        if (tip.isNullOrEmpty()) {
            takeOrderTimeView.visibility = View.GONE
            return
        }

        takeOrderTimeView.visibility = View.VISIBLE
        val tipText = tipText
        // Text matching the pattern is split and rebuilt from its parts; any other text is shown
        // as is.
        if (tipText != null && Regex("").matches(tipText)) {
            val strContents =
                RegexHelper.split(tipText, "")
            // The rebuilt tip appears only with the subtitle off and at least two parts; otherwise
            // the view is hidden again despite being made visible above.
            if (!showSubtitle && strContents.size > 1) {
                var strTip2 = ""
                // When part 1 is "0", text appears only while the option row is GONE; with the row
                // visible the styled text is empty. Otherwise, part 1 (only when the row is GONE)
                // is followed by part 0.
                if (TextUtils.equals("0", strContents[1])) {
                    if (transportationLayout.visibility == View.GONE) {
                        strTip2 = "附近司机较少，到达时间可能较长"
                    }
                } else {
                    if (transportationLayout.visibility == View.GONE) {
                        strTip2 = "" + strContents[1] + ""
                    }
                    strTip2 += strContents[0] + ""
                }
                takeOrderTimeView.text = TextStyler.getStyledText(
                    context, strTip2, R.dimen.content_12dp,
                    R.color.text_Color_FF6900, 0
                )
            } else {
                takeOrderTimeView.visibility = View.GONE
            }
        } else {
            takeOrderTimeView.text = tipText
        }
    }

    fun updateExpandState(open: Boolean, showSub: Boolean) {
        expanded = open
        showSubtitle = showSub
        if (open) {
            // Layout changes run only on a real hidden-to-visible transition; the cast requires
            // the tip view's parent to be a FrameLayout.
            if (transportationLayout.visibility != VISIBLE) {
                transportationLayout.visibility = VISIBLE
                takeOrderTimeView.compoundDrawablePadding = resources
                    .getDimensionPixelSize(R.dimen.content_4dp)
                val lp =
                    takeOrderTimeView.layoutParams as FrameLayout.LayoutParams
                lp.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }
            // Reopening re-fires the callback of the current selection without changing it.
            if (bicycleView.isSelected) {
                onBicycleClick?.invoke()
            } else {
                onCarClick?.invoke()
            }
        } else {
            if (transportationLayout.visibility == View.VISIBLE) {
                transportationLayout.visibility = View.GONE

                takeOrderTimeView.compoundDrawablePadding = resources
                    .getDimensionPixelSize(R.dimen.content_10dp)
                val lp =
                    takeOrderTimeView.layoutParams as FrameLayout.LayoutParams
                lp.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            }
            // Collapsing fires the bicycle callback whatever is selected; the selected flags are
            // left as they were.
            onBicycleClick?.invoke()
        }

        // Runs after the row visibility change because updateTipText reads that visibility, and
        // before the padding step because that reads the tip visibility.
        updateTipText()

        // Open gives 10dp bottom padding; closed gives 5dp when a tip is showing and 0 when not.
        if (open) {
            setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.content_10dp))
        } else {
            if (takeOrderTimeView.visibility == View.VISIBLE) {
                setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.content_5dp))
            } else {
                setPadding(0, 0, 0, 0)
            }
        }
    }

    /**
     * Equal text, including null against null, skips the update.
     */
    fun setTipText(text: String?) {
        if (!TextUtils.equals(tipText, text)) {
            tipText = text
            updateTipText()
        }
    }
}
