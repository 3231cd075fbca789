/*
 * Grid cell for one GoodType showing its name, a background icon and an optional tag that is
 * either a remote image or plain text. The item cache from AppInstance decides the tag's
 * visibility. bindData shows the tag only when the cache contains it for the given tab id.
 * setItemState updates the cache and hides the text tag when the user, rather than the default,
 * selects the item.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.milanix.paotui.customer.model.GoodType
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.net.R
import com.dradevio.system.app.AppInstance

class BuyMiddleQuickItemView(context: Context, attrs: AttributeSet?) :
    BaseUUGridItemView<GoodType>(context, attrs) {
    private lateinit var titleView: TextView
    private lateinit var tipsView: TextView
    private lateinit var iconView: View
    private lateinit var tagImageView: ImageView
    /**
     * Shared AppInstance singleton. Only its item cache is used here.
     */
    private val imageCache = AppInstance.getInstance()

    private fun showTagContent(tips: String) {
        // For example, a tag ending in "a.png" is loaded into tagImageView, while "New" is shown
        // as text. The check is case-sensitive and looks only at a png ending.
        if (tips.endsWith("png")) { // 以png结尾时视为图片链接
            ImageLoader
                .with(context)
                .display(
                    tagImageView, tips
                )
            tagImageView?.setVisibility(VISIBLE)
            tipsView?.setVisibility(GONE)
        } else {
            tagImageView?.setVisibility(GONE)
            tipsView?.setVisibility(VISIBLE)
            tipsView?.setText(tips)
        }
    }

    override fun initViews() {
        titleView = findViewById(R.id.titleView)
        tipsView = findViewById(com.dradevio.uufreight.R.id.tipsView)
        iconView = findViewById(com.dradevio.uufreight.R.id.iconView)
        tagImageView = findViewById(com.dradevio.uufreight.R.id.tagImageView)
        // Layout-editor preview binds one sample item.
        if (isInEditMode) {
            val item = GoodType()
            item.name = "随意购"
            item.tag = "好多钱"
            bindData(item, false, 1)
        }
    }

    override fun getInflateLayoutId(): Int {
        return com.dradevio.uufreight.R.layout.buy_middle_quick_item_view
    }

    /**
     * Selecting an item by a tap (not by default) hides its tip and records it in the item cache.
     * bindData later checks that cache to decide whether the tag is shown.
     */
    override fun setItemState(position: Int, isSelected: Boolean, isDefault: Boolean, model: GoodType) {
        if (isSelected && !isDefault) {
            // Only the text tag is hidden here. An image tag stays visible until the next
            // bindData.
            tipsView?.setVisibility(GONE)
            imageCache.getItemCache().update(position, model.name, model.tag)
        }
    }

    override fun bindData(model: GoodType, isDefault: Boolean, tabId: Int) {
        titleView?.setText(model.name)
        // 缓存中存在该Tag时展示，否则隐藏
        if (imageCache.getItemCache().contains(tabId, model.name, model.tag)) {
            // A null tag becomes an empty string, which does not end in png, so an empty text tag
            // is shown when the cache matches.
            showTagContent(
                model.tag ?: ""
            )
        } else {
            tipsView?.setVisibility(GONE)
            tagImageView?.setVisibility(GONE)
        }
        // The icon is applied as the view's background, so iconView can be any View.
        ImageLoader
            .with(context)
            .displayBackground(
                iconView,
                model.iconUrl
            )
    }
}
