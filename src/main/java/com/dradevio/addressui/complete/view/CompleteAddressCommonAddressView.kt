/*
 * Shows up to five saved addresses as tappable rows plus a see-more link, and passes taps to a
 * CommonAddressItemListener. Each bindItems call clears the container and rebuilds it. Every row
 * carries its SearchResultItem as the view tag, which onClick reads back. The listener can be set
 * before or after binding, because it is looked up only when a click happens.
 */
package com.dradevio.addressui.complete.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.model.SearchResultItem
import com.dradevio.addressui.R

class CompleteAddressCommonAddressView : LinearLayout, View.OnClickListener {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    private lateinit var containerView: LinearLayout
    private lateinit var seeMoreView: View
    private fun initView(context: Context) {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.complete_bottom_common_address_view, this)
        containerView = findViewById(R.id.containerView)
        seeMoreView = findViewById(R.id.seeMoreView)
        seeMoreView.visibility = View.GONE
        // Clicks are ignored while no listener is set.
        seeMoreView.setOnClickListener { view ->
            if (itemClickListener != null) {
                itemClickListener!!.onSeeMoreClick()
            }
        }
    }

    private var itemClickListener: CommonAddressItemListener? = null

    fun bindItems(items: List<SearchResultItem>?, isChinese: Boolean) {
        // Clearing first means repeated binds replace rows rather than append them; with null or
        // empty items the whole view is hidden.
        containerView.removeAllViews()
        if (items == null || items.isEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        // The link shows only when rows are cut off: seven items give five rows and the link,
        // while exactly five items give five rows and no link.
        if (items.size > 5) {
            seeMoreView.visibility = View.VISIBLE
        } else {
            seeMoreView.visibility = View.GONE
        }
        val count = items.size
        var item: SearchResultItem
        var i = 0
        while (i < count) {
            // Stops after index 4, capping the list at five rows.
            if (i > 4) {
                break
            }
            item = items[i]
            val commonAddressView =
                LayoutInflater.from(context).inflate(R.layout.item_common_adress_list, null)
            commonAddressView.setOnClickListener(this)
            // onClick recovers the item from this tag, so the tag must stay the SearchResultItem.
            commonAddressView.tag = item
            val titleView: TextView = commonAddressView.findViewById(R.id.title)
            val addressView: TextView = commonAddressView.findViewById(R.id.name_and_phone)
            // The title is the name, then two spaces and the district when one is present; a null
            // name leaves just the separator and district.
            val display = StringBuilder()
            if (item.name != null) {
                display.append(item.name)
            }
            if (!TextUtils.isEmpty(item.district)) {
                display.append("  ").append(item.district)
            }
            titleView.text = display
            if (isChinese) {
                addressView.visibility = View.VISIBLE
                addressView.text = item.address
            } else {
                // Outside Chinese mode the second line is tagText and uid joined by two spaces,
                // for example tagText Home and uid 12 give "Home  12"; when both are empty the
                // line is hidden.
                val addressBuilder = StringBuilder()
                addressBuilder.append(item.tagText ?: "")
                if (!TextUtils.isEmpty(addressBuilder.toString())) {
                    addressBuilder.append("  ")
                }
                addressBuilder.append(item.uid ?: "")
                if (!TextUtils.isEmpty(addressBuilder.toString())) {
                    addressView.visibility = View.VISIBLE
                    addressView.text = addressBuilder.toString()
                } else {
                    addressView.visibility = View.GONE
                }
            }
            containerView.addView(commonAddressView)
            i++
        }
    }

    override fun onClick(v: View) {
        // Views without a SearchResultItem tag are ignored, so no listener call is made for them.
        val item: SearchResultItem? = v.tag as? SearchResultItem
        if (item != null) {
            itemClickListener?.onItemClick(item)
        }

    }

    fun setOnCommonAddressItemClickListener(listener: CommonAddressItemListener?) {
        this.itemClickListener = listener
    }

    interface CommonAddressItemListener {
        fun onItemClick(data: SearchResultItem?)
        fun onSeeMoreClick()
    }
}
