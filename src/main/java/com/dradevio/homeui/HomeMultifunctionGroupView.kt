/*
 * Shows ad beans as a grid of icon-and-title cells on top of DynamicView. setMenuItems wraps each
 * bean with its position and passes the list on, and the two overrides inflate and then fill one
 * cell from such an item.
 */
package com.dradevio.homeui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alvirel.bean.CommonAdBean
import com.dradevio.homeui.bean.MultifunctionItem
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.view.DynamicView
import kotlin.jvm.JvmOverloads

class HomeMultifunctionGroupView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : DynamicView<MultifunctionItem>(context, attrs) {
    override fun createItemView(inflater: LayoutInflater, tag: MultifunctionItem): View {
        // No parent is passed, so the layout's root parameters are not taken from a parent here.
        return inflater.inflate(R.layout.item_dialog_multifunction, null)
    }

    override fun bindItemView(root: View, tag: MultifunctionItem) {
        val icon = root.findViewById<ImageView>(R.id.iv_item_multifunction_icon)
        val title = root.findViewById<TextView>(R.id.tv_item_multifunction_title)
        ImageLoader.of(context).loadImage(icon, tag.bean().iconUrl(context))
        title.text = tag.bean().title()
    }

    /**
     * 设置需要展示的多功能
     */
    fun setMenuItems(menus: List<CommonAdBean>) {
        // Four columns, set before the items are handed over.
        colSize = 4
        val items = mutableListOf<MultifunctionItem>()
        // The index keeps two equal beans as separate items; an empty list hands over no items.
        for (index in menus.indices) {
            items.add(MultifunctionItem(index, menus[index]))
        }
        setItems(items)
    }
}
