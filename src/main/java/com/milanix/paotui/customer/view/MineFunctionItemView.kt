/*
 * Renders FunctionalZoneItem entries as grid tiles: createItemView inflates one tile per item,
 * bindItemView fills its icon, tip and title, and setFunctionItems sets four columns before
 * handing over the list.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.bean.FunctionalZoneItem
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.view.DynamicView

class MineFunctionItemView @JvmOverloads constructor(context: Context, set: AttributeSet? = null) : DynamicView<FunctionalZoneItem>(context, set) {

    override fun createItemView(inflater: LayoutInflater, tag: FunctionalZoneItem): View {
        // Inflating with a null root means layout parameters on the item layout's root element are
        // not applied here.
        return inflater.inflate(R.layout.item_mine_functional, null)
    }

    override fun bindItemView(root: View, tag: FunctionalZoneItem) {
        val imgView = root.findViewById<ImageView>(R.id.item_bottom_img)
        // A non-zero local resource wins over any URL; an empty URL falls back to the default
        // icon, which also serves as the placeholder while a remote icon loads.
        if (tag.iconRes != 0) {
            imgView.setImageResource(tag.iconRes)
        } else if (TextUtils.isEmpty(tag.iconUrl)) {
            imgView.setImageResource(R.drawable.icon_slid_item_default)
        } else {
            val options = ImageOptions()

            options.setDefaultImage(R.drawable.icon_slid_item_default)

            ImageLoader.getInstance(context).display(
                    imgView,
                    tag.iconUrl,
                    options
            )
        }

        //显示提示
        val tip = root.findViewById<TextView>(R.id.item_bottom_tip)
        if (tag.isTipVisible) {
            tip.visibility = View.VISIBLE
            // Only tip type 1 sets text; other types show whatever text the tip view already
            // holds.
            if (tag.tipType == 1) {
                tip.text = "去开通"
            }
        } else {
            tip.visibility = View.GONE
        }

        root.findViewById<TextView>(R.id.item_bottom_title)
                .text = tag.title
    }

    fun setFunctionItems(items: MutableList<FunctionalZoneItem>?) {
        // A null or empty list is ignored, leaving the previously set items and column count
        // unchanged.
        if (items != null && items.isNotEmpty()) {
            colSize = 4
            setItems(items)
        }
    }
}
