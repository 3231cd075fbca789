/*
 * Draws a bottom-bar tab as one centred title whose colour follows its model's selected state.
 * Binding runs the interface's default bindModel first, which calls resetLayout, so the text size
 * is set before the text and colour are.
 */
package com.dradevio.uufreight.homebase.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.uufreight.bean.common.MainTabModel
import com.dradevio.uufreight.homebase.R

/**
 * Tab item style 1: the title alone; the checked home tab reads "回到顶部" (its page is away from
 * the top).
 */
class MainTabItemStyle1View @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), MainTabItem {

    private val titleView = TextView(context).apply { gravity = Gravity.CENTER }

    init {
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    override fun resetLayout() {
        titleView.textSize = 12f
    }

    override fun bindModel(model: MainTabModel) {
        super.bindModel(model)
        // Only a checked tab whose id is "homeFragment" reads "回到顶部"; a checked tab with any other
        // id keeps its own title.
        titleView.text = if (model.isChecked() && "homeFragment" == model.tabId()) "回到顶部" else model.title()
        val color = if (model.isImageMode()) R.color.text_Color_FF8B03 else R.color.text_Color_666666
        titleView.setTextColor(ResourceUtils.getColor(context, color))
    }
}
