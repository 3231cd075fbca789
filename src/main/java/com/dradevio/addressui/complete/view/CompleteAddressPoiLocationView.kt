/*
 * A vertical list that shows at most three search results plus a see-more view. setAddressList
 * clears the container on each call and inflates one row per item. Each row stores its
 * SearchResultItem in its tag, so the shared onClick can recover the item and pass it to
 * OnPoiLocationClickListener. The see-more view instead invokes searchAddressFunction with true.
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
import kotlin.math.min

/**
 * 描述：POI地址列表视图
 */
class CompleteAddressPoiLocationView@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private var containerView: LinearLayout

    private var seeMoreView:View

    private var clickListener: OnPoiLocationClickListener? = null

    var searchAddressFunction: ((Boolean) -> Unit)? = null


    init {
        orientation = VERTICAL
        initView(context)
        containerView = findViewById(R.id.containerView)
        seeMoreView = findViewById(R.id.seeMoreView)
        seeMoreView.setOnClickListener{
            onSeeMoreClick(it)
        }

    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.complete_address_poilocation_view, this)

    }

    private fun onSeeMoreClick(view:View){
        if (view == seeMoreView) {
            searchAddressFunction?.invoke(true)
        }
    }

    fun setAddressList(list: List<SearchResultItem>?) {
        containerView.removeAllViews()
        // 地址列表，最多显示3条
        if (!list.isNullOrEmpty()) {
            val size = list.size
            // For example, five items give rows for indices 0 to 2, and two items give two rows.
            for (i in 0 until min(size, 3)) {
                val item = list[i]
                val tagView = LayoutInflater.from(context)
                    .inflate(R.layout.complete_address_location_item_view, null)
                tagView.setOnClickListener(this)
                tagView.tag = item
                val addressTitleView = tagView.findViewById<TextView>(R.id.addressTitleView)
                val addressDetailView = tagView.findViewById<TextView>(R.id.addressDetailView)
                addressTitleView.text = item.name
                // The detail line appears only when the address has content left after trimming
                // characters up to space; null, empty and whitespace-only addresses hide it.
                if (!TextUtils.isEmpty(item.address)) {
                    if (!TextUtils.isEmpty(item.address!!.trim { it <= ' ' })) {
                        addressDetailView.visibility = VISIBLE
                        addressDetailView.text = item.address
                    } else {
                        addressDetailView.visibility = GONE
                    }
                } else {
                    addressDetailView.visibility = GONE
                }
                containerView.addView(tagView)
            }
        }
    }

    override fun onClick(view: View) {
        // The safe cast skips any view whose tag is not a SearchResultItem, so such clicks do
        // nothing.
        val item = view.tag as? SearchResultItem
        if (item != null) {
            clickListener?.onPoiClick(item)
        }
    }

    fun setOnPoiLocationClickListener(listener: OnPoiLocationClickListener?) {
        clickListener = listener
    }

    interface OnPoiLocationClickListener {
        fun onPoiClick(item: SearchResultItem?)
    }
}
