/*
 * Shows up to two SearchResultItem entries on one inflated page, finding their item views by the
 * id names item0 and item1. Each shown item carries its model as its tag, and one shared
 * ClickListener reads that tag and forwards it to WaitLineMiddleHotShopView.OnItemClickListener.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.alvirel.common.view.ClickListener
import com.milanix.paotui.customer.model.SearchResultItem
import com.dradevio.uufreight.R

class WaitLineMiddleHotShopPagerView : LinearLayout {

    private var context: Context? = null

    private var itemClickListener: WaitLineMiddleHotShopView.OnItemClickListener? = null

    private val clickListener: ClickListener = ItemClickListener()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        this.orientation = VERTICAL
        this.context = context
        if (isInEditMode) {
            val modes = ArrayList<SearchResultItem>()
            for (i in 0..1) {
                val model = SearchResultItem()
                model.name = "星河大厦"
                model.address = "银杏路18号"
                modes.add(model)
            }
            setItems(modes)

        }
    }

    fun setItems(modes: List<SearchResultItem>?){
        this.removeAllViews()
        // Null or empty input leaves this view with no children.
        if (modes.isNullOrEmpty()){
            return
        }
        val view =
            LayoutInflater.from(this.context).inflate(R.layout.wait_line_middle_hot_shop_pager_view, null)

        val wraperParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        val size = modes.size
        // Binds min(2, size) items, so any models past the second are ignored.
        for (i in 0 until 2.coerceAtMost(size)) {
            // Resolves the id by its name, "item0" or "item1", inside the app's package.
            val resourceId = resources.getIdentifier(
                "item" + i,
                "id", this.getContext().packageName
            )
            val itemView = view.findViewById<WaitLineMiddleHotShopItemView>(resourceId)
            itemView.visibility = VISIBLE
            val model = modes[i]
            itemView.tag = model
            itemView.setOnClickListener(this.clickListener)
            itemView.bind(model)
            // Hides the divider only on the last model: with one model item0 loses its line, with
            // two item1 does, and with three or more neither does.
            if (i == modes.size - 1) {
                itemView.setLineVisible(false)
            }
        }
        this.addView(view, wraperParams)
    }

    fun setOnItemClickListener(listener: WaitLineMiddleHotShopView.OnItemClickListener?) {
        this.itemClickListener = listener
    }


    private inner class ItemClickListener : ClickListener() {
        override fun onViewClick(view: View) {
            try {
                // A tag that is not a SearchResultItem throws here; the exception is caught and
                // printed, and no callback is made.
                val model = view.tag as SearchResultItem
                if (itemClickListener != null) {
                    itemClickListener?.onItemClick(model)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


    }
}
