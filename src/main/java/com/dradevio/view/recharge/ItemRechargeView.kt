/*
 * Builds a row from item_new_recharge_item whose title shows a preset amount, with an optional
 * second line and an EditText for typing a custom amount. The child views are looked up once
 * during construction and stay null if the layout lacks their ids, so every later access is a
 * null-checked call. switchInputMode swaps the title for the EditText and opens or closes the soft
 * keyboard. setUnitHighlight recolors a trailing 元 in whatever title setTitleAndContent last set,
 * so it must be called after the title is set.
 */
package com.dradevio.view.recharge

import android.content.Context
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.recharge.R
import com.dradevio.util.TextStyler
import com.dradevio.utils.DecimalInputFilter
import kotlin.jvm.JvmOverloads

/**
 *  充值金额，支持自定义输入框的
 */
class ItemRechargeView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var titleView: TextView? = null
    private var contentView: TextView? = null
    /**
     * Exposed so callers can read the typed amount; only findViews assigns it.
     */
    var otherView: EditText? = null
        private set

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        val from = LayoutInflater.from(context)
        // Passing this as root attaches the inflated views to this layout, which findViews then
        // searches.
        from.inflate(R.layout.item_new_recharge_item, this)
        findViews()
    }

    private fun findViews() {
        titleView = findViewById<View>(R.id.title) as TextView?
        contentView = findViewById<View>(R.id.content) as TextView?
        otherView = findViewById<View>(R.id.otherView) as EditText?
    }

    fun addInputWatcher(watcher: TextWatcher?) {
        otherView?.addTextChangedListener(watcher)
        // Assigning filters replaces any filters set earlier with one DecimalInputFilter, and each
        // call adds one more watcher.
        otherView?.filters = arrayOf(
                DecimalInputFilter())
    }

    fun setOtherHint(hintText: CharSequence) {
        otherView?.hint = hintText
    }

    fun buildUnitText(stringBuffer: StringBuffer, colorId: Int): CharSequence {
        return TextStyler.format(context, stringBuffer.toString(), R.dimen.content_11sp, colorId, 1)
    }

    fun setUnitHighlight(isHighlight: Boolean) {
        val stringBuffer = StringBuffer()
        val textData = titleView?.text.toString()
        // For a title of 100元 the buffer becomes 100{元}; a title without the trailing unit is left
        // as it is, including a null title, which toString turns into the text null.
        if (textData.endsWith("元")) {
            val contentData = textData.substring(0, textData.length - 1)
            stringBuffer.append(contentData)
            stringBuffer.append("{元}")
            if (isHighlight) {
                titleView?.text = buildUnitText(stringBuffer, R.color.color_FF8B03)
            } else {
                titleView?.text = buildUnitText(stringBuffer, R.color.text_Color_333333)
            }
        }
    }

    fun switchInputMode(isInput: Boolean) {
        val inputMethodManager = context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (isInput) {
            otherView?.visibility = VISIBLE
            titleView?.visibility = GONE
            otherView?.isCursorVisible = true
            otherView?.isFocusable = true
            otherView?.isFocusableInTouchMode = true
            otherView?.requestFocus()
            inputMethodManager.showSoftInput(otherView, InputMethodManager.SHOW_FORCED)
        } else {
            titleView?.visibility = VISIBLE
            otherView?.visibility = GONE
            otherView?.isCursorVisible = false
            otherView?.clearFocus()
            otherView?.isFocusable = false
            otherView?.isFocusableInTouchMode = false
            inputMethodManager.hideSoftInputFromWindow(otherView?.windowToken, 0)
        }
    }

    fun setTitleAndContent(title: CharSequence?, content: CharSequence?) {
        titleView?.text = title
        // isEmpty treats both null and an empty string as empty, which hides the line.
        if (!TextUtils.isEmpty(content)) {
            contentView?.visibility = VISIBLE
            contentView?.text = content
        } else {
            contentView?.visibility = GONE
        }
    }
}
