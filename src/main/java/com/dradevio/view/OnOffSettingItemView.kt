/*
 * Builds a settings row with a title, a tip and an on/off control whose selected state stands for
 * on. The initial title, tip and state come from XML attributes and pass through bind, which
 * callers can also use later.
 */
package com.dradevio.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dradevio.setting.R
import finals.XLinearLayout
import kotlin.jvm.JvmOverloads

class OnOffSettingItemView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : XLinearLayout(context, attributeSet) {


    private var titleView: TextView? = null
    private var tipView: TextView? = null
    private var checkboxView: View? = null

    init {
        initView(context, attributeSet)
    }

    private fun initView(context: Context, attributeSet: AttributeSet?) {
        // Defaults used when there are no attributes: off, with no texts.
        var open = false
        var title: CharSequence? = null
        var tip: CharSequence? = null
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.item_on_off_setting, this)
        titleView = findViewById(R.id.item_setting_title)
        tipView = findViewById(R.id.tips)
        checkboxView = findViewById(R.id.open_setting_checkbox)
        attributeSet?.apply {
            val typeArray =
                context.obtainStyledAttributes(attributeSet, R.styleable.OnOffSettingItemView)
            open = typeArray.getBoolean(R.styleable.OnOffSettingItemView_openState, false)
            title = typeArray.getString(R.styleable.OnOffSettingItemView_titleText)
            tip = typeArray.getString(R.styleable.OnOffSettingItemView_tipText)
            typeArray.recycle()
        }
        // Sample texts, switched on, appear only in the layout editor and only when no title was
        // given.
        if (isInEditMode && TextUtils.isEmpty(title)) {
            open = true
            title = "标题"
            tip = "副标题"
        }
        bind(title, open, tip)
    }

    /**
     * Flips the control and returns the new state. Without the control view it returns false.
     */
    fun toggle(): Boolean {
        var state = false
        checkboxView?.apply {
            state = !isSelected
            isSelected = state
        }
        return state
    }

    fun isOpen(): Boolean {
        checkboxView?.apply {
            // This return leaves isOpen itself, because the lambda passed to apply is inline.
            return isSelected
        }
        return false
    }

    fun setOpenState(open: Boolean) {
        checkboxView?.apply {
            isSelected = open
        }
    }

    fun setTipText(tip: CharSequence?) {
        tipView?.apply {
            text = tip
        }
    }

    fun setTitleText(title: CharSequence?) {
        titleView?.apply {
            text = title
        }
    }

    /**
     * Each setter does nothing if its child view was not found.
     */
    fun bind(title: CharSequence?, open: Boolean, tip: CharSequence?) {
        setOpenState(open)
        setTitleText(title)
        setTipText(tip)
    }
}
