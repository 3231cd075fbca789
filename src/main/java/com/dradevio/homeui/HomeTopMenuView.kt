/*
 * Shows a horizontal top menu built from the children of a CommonAdBean. The first child's title
 * goes into a fixed label, and each later child is inflated into its own item view inside
 * menuContent. Each item view carries its child bean as its tag, and onClick reads that tag back
 * to call onItemClick with the clicked child and the parent bean from the last bindMenu. An item
 * shows a forward arrow only when its title is in the list returned by
 * AppUtil.getTopMenuForwardTitles.
 */
package com.dradevio.homeui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.bean.CommonAdBean
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.util.AppUtil

class HomeTopMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), View.OnClickListener {
    private val firstItemTitle: TextView
    private val menuContent: LinearLayout
    /**
     * Holds the parent bean from the latest bindMenu, passed as the second argument of
     * onItemClick; it is stored even when the menu ends up hidden.
     */
    private var currentBean: CommonAdBean? = null

    var onItemClick: ((CommonAdBean, CommonAdBean?) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_home_top_menu, this)
        orientation = HORIZONTAL
        firstItemTitle = findViewById(R.id.top_menu_first_item)
        menuContent = findViewById(R.id.top_menu_content)
    }

    private fun createMenuItem(item: CommonAdBean): View? {
        // attachToRoot is false, so this view only supplies layout params; bindMenu adds the item
        // to menuContent itself.
        val v = LayoutInflater.from(context).inflate(R.layout.item_view_top_menu, this, false)
        val title = v?.findViewById<TextView>(R.id.top_menu_title)
        val markerView = v?.findViewById<ImageView>(R.id.top_menu_marker)
        val forward = v?.findViewById<ImageView>(R.id.top_menu_forward)
        title?.text = item.title
        // The icon is loaded only for a non-empty iconUrl; otherwise the marker keeps what the
        // item layout gives it.
        if (!TextUtils.isEmpty(item.iconUrl)) {
            ImageLoader.with(context).displayImage(markerView, item.iconUrl)
        }
        // 标题在配置列表中的菜单项显示前往箭头
        val forwardTitles = AppUtil.getInstance().getTopMenuForwardTitles()
        if (forwardTitles != null && forwardTitles.contains(item.title)) {
            forward?.visibility = VISIBLE
            ImageLoader.with(context).displayResource(forward, R.drawable.main_top_menu_forward)
        } else {
            forward?.visibility = GONE
        }
        v?.setOnClickListener(this)
        return v
    }

    fun bindMenu(home: CommonAdBean?) {
        currentBean = home
        val items = home?.children
        // A null bean, null children or an empty list hides the whole menu and leaves the old
        // items in place.
        if (items.isNullOrEmpty()) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        // The first child is shown only as text and gets no tag, so onClick never reports it.
        firstItemTitle.text = items[0].title
        // Clearing first keeps a rebind from stacking items; with 4 children the label shows child
        // 0 and menuContent gets item views for children 1 to 3.
        menuContent.removeAllViews()
        for (i in 1 until items.size) {
            val item = items[i]
            val itemView = createMenuItem(item)
            if (itemView != null) {
                itemView.tag = item
                itemView.setOnClickListener(this)
                menuContent.addView(itemView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
            }
        }
    }

    override fun onClick(v: View?) {
        val tag = v?.tag
        // Views without a CommonAdBean tag are ignored.
        if (tag is CommonAdBean) {
            onItemClick?.invoke(tag, currentBean)
        }
    }
}
