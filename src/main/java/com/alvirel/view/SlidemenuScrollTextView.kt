/*
 * Flips through a list of short messages, one TextView at a time, on top of BaseViewFlipper.
 * setTexts parses a JSON array string and builds one single-line, end-ellipsized TextView per
 * element using the stored colour, size and gravity, then calls startFlipping. If the text equals
 * the previous call's, it only restarts flipping without rebuilding. A string that is not an
 * array, or an empty array, shows one default message.
 */
package com.alvirel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.ui.R
import org.json.JSONArray

/**
 *    文件描述：滚动 textView
 */
class SlidemenuScrollTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : BaseViewFlipper(context, attrs) {

    private var context: Context
    private var textColor: Int
    private var textSize: Int
    private var text: String? = null
    private var gravity: Int

    init {
        this.context = context
        // textColor holds a colour resource id, which is resolved through ResourceUtils.getColor
        // when the views are built.
        textColor = R.color.text_Color_FF8B03
        textSize = 11
        gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
    }

    /**
     * 停止滚动
     */
    fun stopScroll() {
        stopFlipping()
    }

    fun pauseScroll() {
        stopFlipping()
    }

    fun startScroll() {
        startFlipping()
    }

    /**
     * Applies only to views built by a later setTexts call whose text differs from the last one.
     */
    fun setTextStyle(size: Int, color: Int) {
        textSize = size
        textColor = color
    }

    fun setTexts(newText: String?) {
        @Suppress("NAME_SHADOWING") var newText = newText
        newText = newText ?: ""
        // Repeating the same text skips the rebuild, so style or gravity changes since the last
        // call are not applied.
        if (newText == text) {
            startFlipping()
            return
        }
        text = newText
        var list: JSONArray? = null
        try {
            // The string is parsed only when isJsonArray accepts it, and a parse error is printed
            // and leaves list null.
            if (ToastUtils.isJsonArray(newText)) list = JSONArray(newText)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (list == null) list = JSONArray()
        // For example, "" is not an array and "[]" is empty, so both show the single default line.
        if (list!!.length() == 0) {
            list!!.put("货运账户与跑腿账户通用")
        }

        // Flipping is stopped before the children are replaced, then restarted below.
        stopFlipping()
        removeAllViews()
        val lp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        try {
            val count = list!!.length()
            for (index in 0 until count) {
                val view = TextView(context)
                view.setTextColor(ResourceUtils.getColor(context, textColor))
                view.gravity = gravity
                view.textSize = textSize.toFloat()
                view.setSingleLine()
                view.ellipsize = TextUtils.TruncateAt.END
                // Each element shows its string form, so numbers and nested objects are shown as
                // text.
                view.text = list!![index].toString()
                addView(view, lp)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        startFlipping()
    }

    /**
     * 重力
     */
    fun setContentGravity(gravity: Int) {
        // Takes effect only for views built by later setTexts calls.
        this.gravity = gravity
    }
}
