/*
 * Shows a centered tip sentence in which one part is wrapped in braces, and reports that part
 * through OnTipClickListener when the view is tapped. For empty input, setTipText hides the view.
 * Otherwise it styles the text, extracts the braced part and attaches a click handler only when
 * that part is non-empty.
 */
package com.dradevio.myorder.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.dradevio.myorder.R
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.util.TextStyler

/**
 * 展示“轻按查看{年份}年订单”文案，支持点击回调。
 */
class OrderNextYearTipView(
    context: Context,
    attrs: AttributeSet?
) : AppCompatTextView(context, attrs) {

    interface OnTipClickListener {
        /**
         * 点击后回调，text 为 `{}` 包裹的部分
         */
        fun onTipClick(text: String?)
    }

    private var tipClickListener: OnTipClickListener? = null
    private var highlightText: String? = null

    init {
        applyDefaultStyle()
    }

    /**
     * Takes the text between the first '{' and the first '}': for the preview text it returns
     * 2023, and for "{}" it returns an empty string. Input lacking either brace gives null.
     */
    private fun extractBraceText(input: String?): String? {
        if (input.isNullOrEmpty()
            || !input.contains("{")
            || !input.contains("}")
        ) {
            return null
        }
        val startIndex = input.indexOf('{')
        val endIndex = input.indexOf('}')
        return input.substring(startIndex + 1, endIndex)
    }

    private fun applyDefaultStyle() {
        // The float overload takes scaled pixels, so this is 14sp.
        setTextSize(14f)
        setTextColor(
            ResourceUtils.getColor(
                context,
                R.color.text_Color_666666
            )
        )
        gravity = Gravity.CENTER
        if (isInEditMode) {
            setTipText("轻按查看{2023}年订单")
        }
    }


    fun setOnTipClickListener(listener: OnTipClickListener?) {
        tipClickListener = listener
    }

    /**
     * 设置完整文案，为空时隐藏。
     *
     * @param tipText 文案，允许为空或空字符串。
     */
    fun setTipText(tipText: String?) {
        if (tipText.isNullOrEmpty()) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        text = TextStyler.getStyledText(
            context,
            tipText,
            R.dimen.content_14sp,
            R.color.text_Color_666666,
            0
        )

        highlightText = extractBraceText(tipText)
        if (highlightText.isNullOrEmpty()) {
            // Removes any handler set by an earlier call, so taps no longer reach tipClickListener
            // when the new text has no braced part.
            setOnClickListener(null)
        } else {
            setOnClickListener {
                highlightText?.takeIf { it.isNotEmpty() }
                    ?.let { tipClickListener?.onTipClick(it) }
            }
        }
    }
}
