/*
 * Inflates a title line and an address line and fills them from one SearchResultItem, which stays
 * available in searchResultItem.
 */
package com.dradevio.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.model.SearchResultItem
import com.dradevio.address.R

class MapChooseAddressTopView : LinearLayout {
    private var titleView: TextView
    private var contentView: TextView
    var searchResultItem: SearchResultItem?= null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        this.orientation = VERTICAL
        LayoutInflater.from(getContext()).inflate(R.layout.map_choose_item_top_view, this)
        this.titleView = findViewById<View>(R.id.title) as TextView
        this.contentView = findViewById<View>(R.id.content) as TextView
    }

    /**
     * An address that is null or holds only characters up to ' ' makes the content line INVISIBLE,
     * so it keeps its space, and leaves its previous text in place; for example, "  " hides it,
     * while " A " shows the untrimmed text.
     */
    fun bind(bean: SearchResultItem) {
        this.searchResultItem = bean
        this.titleView.text = bean.name
        val address = bean.address
        if (address == null || TextUtils.isEmpty(
                address.trim { it <= ' ' }
            )
        ) {
            this.contentView.visibility = View.INVISIBLE
            return
        }
        this.contentView.visibility = View.VISIBLE
        this.contentView.text = bean.address
    }
}
