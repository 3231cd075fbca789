/*
 * Lists key/value rows for MoneyStandardBean entries in a vertical LinearLayout, inflating one
 * item layout per entry. The layout editor preview gets five sample rows.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.bean.MoneyStandardBean
import com.dradevio.uufreight.R

class MoneyStandardView : LinearLayout {

    /**
     * Set in the constructor before addPreviewItems runs, because showItems inflates through it.
     */
    private val context: Context


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        this.context = context
        addPreviewItems()
    }

    private fun addPreviewItems() {
        setOrientation(VERTICAL)
        // 布局预览时用到
        if (isInEditMode) {
            val items = ArrayList<MoneyStandardBean>()
            for (i in 0..4) {
                val item = MoneyStandardBean()
                item.key = "测试" + i
                item.value = "结果" + i
                items.add(item)
            }
            showItems(items)
        }
    }

    /**
     * Each call replaces the earlier rows. Null hides the view, while an empty list leaves it
     * visible with no rows.
     */
    fun showItems(standards: List<MoneyStandardBean>?) {
        standards?.let {
            visibility = View.VISIBLE
            removeAllViews()
            val size = it.size
            for(index in 0 until size) {
                val standard = it[index]
                // With a null parent, the item root's XML layout params are dropped and addView
                // applies the LinearLayout defaults.
                val view = LayoutInflater.from(context).inflate(R.layout.item_money_standard, null)
                val key = view.findViewById<TextView>(R.id.keyView)
                key.text = standard.key
                val value = view.findViewById<TextView>(R.id.valueView)
                value.text = standard.value
                addView(view)
            }
        } ?: let{
            visibility = View.GONE
        }
    }
}
