/*
 * Shows a two-option switch between a bicycle item and a car item, plus a line of time hint text.
 * The selection lives in the isSelected flags of the two indicator views. Tapping the unselected
 * one slides whiteBackground across content_84dp, swaps the flags and fires onBicycleClick or
 * onCarClick. applyAdState shows or hides the switch container, fires the callback again for the
 * current choice, redraws the hint and sets the bottom padding. setDisplayText stores the raw hint
 * and redraws only when the text changes, and bindTransportAd fills the two option labels from the
 * bean's first two children.
 */
package com.dradevio.homeui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.bean.CommonAdBean
import com.dradevio.anim.AnimatorHelper
import com.dradevio.util.TextStyler
import com.dradevio.utils.RegexHelper

class HomeTransportationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val bicycleContainer: View
    private val whiteBackground: View
    private val bicycleName: TextView
    private val bicycleIndicator: View
    private val carName: TextView
    private val carIndicator: View
    private val timeText: TextView

    var onCarClick: (() -> Unit)? = null
    var onBicycleClick: (() -> Unit)? = null
    /**
     * Can be read from outside but is written only by bindTransportAd.
     */
    var transportAdBean: CommonAdBean? = null
        private set

    private var adVisible: Boolean = false
    /**
     * While true, a hint in the ($) form is hidden entirely; it starts true, so such hints stay
     * hidden until applyAdState passes false.
     */
    private var showHint: Boolean = true
    /**
     * Raw hint text; null or empty hides timeText.
     */
    private var displayText: String? = ""


    init {
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_home_transportation, this)
        bicycleContainer = findViewById(R.id.ll_transportation)
        whiteBackground = findViewById(R.id.white_front_background)
        bicycleName = findViewById(R.id.tv_transportation_bicycle)
        bicycleIndicator = findViewById(R.id.view_transportation_bicycle)
        // The bicycle option starts selected, so a tap on it has no effect until the car has been
        // chosen.
        bicycleIndicator.isSelected = true
        carName = findViewById(R.id.tv_transportation_car)
        carIndicator = findViewById(R.id.view_transportation_car)
        timeText = findViewById(R.id.tv_take_order_time)
        bicycleIndicator.setOnClickListener { onBicycleClicked(it) }
        carIndicator.setOnClickListener { onCarClicked(it) }
        setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.content_5dp))
    }

    private fun onBicycleClicked(view: View) {
        // A tap on the option that is already selected does nothing: no animation and no callback.
        if (!bicycleIndicator.isSelected) {
            // Runs the reverse of the car animation, from content_84dp back to 0.
            AnimatorHelper.getInstance().startTranslateAnim(whiteBackground,resources.getDimension(R.dimen.content_84dp),0f)
            bicycleIndicator.isSelected = true
            carIndicator.isSelected = false
            onBicycleClick?.invoke()
        }
    }

    private fun onCarClicked(view: View) {
        if (!carIndicator.isSelected) {
            AnimatorHelper.getInstance().startTranslateAnim(whiteBackground, 0f, resources.getDimension(R.dimen.content_84dp))
            bicycleIndicator.isSelected = false
            carIndicator.isSelected = true
            onCarClick?.invoke()
        }
    }

    private fun getItemName(bean: CommonAdBean?, index: Int): String? {
        // getOrNull and the safe calls turn a missing bean, missing children or an index past the
        // end into null instead of throwing.
        return bean?.children?.getOrNull(index)?.name
    }

    private fun updateDisplayText() {
        val currentText = displayText
        if (currentText.isNullOrEmpty()) {
            timeText.visibility = GONE
            return
        }
        timeText.visibility = VISIBLE
        // 文本以 ($) 分隔预计分钟数与附近跑男数量
        if (Regex("\\(\\$\\)").containsMatchIn(currentText)) {
            val arr = RegexHelper.split(currentText, "\\(\\$\\)")
            // With showHint true, or with fewer than two parts, the hint line is hidden.
            if (!showHint && arr.size > 1) {
                // A count of exactly "0" switches to the few-runners message, which is longer when
                // the container is hidden.
                val s1 = if (!TextUtils.equals("0", arr[1])) {
                    if (bicycleContainer.visibility == View.GONE) {
                        "附近有${arr[1]}位跑男，预计{${arr[0]}分钟}内到达"
                    } else {
                        "预计{${arr[0]}分钟}内到达"
                    }
                } else {
                    if (bicycleContainer.visibility == View.GONE) {
                        "附近跑男较少，到达时间可能较长"
                    } else {
                        "附近跑男较少"
                    }
                }
                // s1 marks the minutes in braces, and the size and colour resources are passed
                // with it to TextStyler.styleBraceText.
                timeText.text = TextStyler.styleBraceText(
                    context,
                    s1,
                    R.dimen.content_12dp,
                    R.color.text_Color_FF6900,
                    0
                )
            } else {
                timeText.visibility = GONE
            }
        } else {
            // Text without the marker is shown as it is, whatever showHint is.
            timeText.text = currentText
        }
    }

    fun applyAdState(adVisibleValue: Boolean, showHintValue: Boolean) {
        adVisible = adVisibleValue
        showHint = showHintValue
        if (adVisibleValue) {
            // Layout changes run only when the visibility actually flips; the cast needs
            // timeText's parent to be a FrameLayout, or it throws.
            if (bicycleContainer.visibility != View.VISIBLE) {
                bicycleContainer.visibility = VISIBLE
                timeText.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.content_4dp)
                val layoutParams = timeText.layoutParams as FrameLayout.LayoutParams
                layoutParams.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }
            // The callback for the current choice fires even though nothing was tapped.
            if (bicycleIndicator.isSelected) {
                onBicycleClick?.invoke()
            } else {
                onCarClick?.invoke()
            }
        } else {
            if (bicycleContainer.visibility == View.VISIBLE) {
                bicycleContainer.visibility = GONE
                timeText.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.content_10dp)
                val layoutParams = timeText.layoutParams as FrameLayout.LayoutParams
                layoutParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            }
            // With the container hidden, onBicycleClick always fires, while the indicator flags
            // keep their old state.
            onBicycleClick?.invoke()
        }
        // Must run after the container visibility is set, because the message depends on it, and
        // before the padding, which depends on timeText's visibility.
        updateDisplayText()
        if (adVisibleValue) {
            setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.content_10dp))
        } else if (timeText.visibility == View.VISIBLE) {
            setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.content_5dp))
        } else {
            setPadding(0, 0, 0, 0)
        }
    }

    fun setDisplayText(text: String?) {
        // TextUtils.equals treats two nulls as equal, so setting the same value again causes no
        // redraw.
        if (!TextUtils.equals(displayText, text)) {
            displayText = text
            updateDisplayText()
        }
    }

    val displayBicycleName: String
        get() = bicycleName.text.toString()

    val displayCarName: String
        get() = carName.text.toString()

    fun bindTransportAd(home: CommonAdBean?) {
        transportAdBean = home
        val first = getItemName(home, 0)
        val second = getItemName(home, 1)
        // If either name is missing, both labels fall back to the defaults together, so a real
        // name is never paired with a default one.
        if (first.isNullOrEmpty() || second.isNullOrEmpty()) {
            bicycleName.text = "电动车"
            carName.text = "汽车"
        } else {
            bicycleName.text = first
            carName.text = second
        }
    }
}
