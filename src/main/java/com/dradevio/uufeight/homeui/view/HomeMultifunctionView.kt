/*
 * Lays out a horizontal row of up to four function entries taken from a parent CommonAdBean's
 * children. Thin dividers sit between the entries, and a more button appears when there are extra
 * children. bindFunctionItem rebuilds the row from scratch each time. Each entry carries its
 * CommonAdBean as a tag, and onClick reads that tag and passes it, with the current parent, to
 * onFunctionClick. The more button opens a dialog, created once on first use, that lists the
 * stored children and reports taps through the same callback.
 */
package com.dradevio.uufeight.homeui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.homeui.MoreFunctionDialog
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.uufreight.base.homeui.R
import com.alvirel.bean.CommonAdBean

/**
 * 首页多功能组件子项组件
 */
class HomeMultifunctionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs), View.OnClickListener {

    /**
     * Receives the tapped child and the parent item last passed to bindFunctionItem.
     */
    var onFunctionClick:((CommonAdBean,CommonAdBean?) -> Unit)? = null
    private val hiddenItems = ArrayList<CommonAdBean>()
    private var parentItem: CommonAdBean? = null
    /**
     * Built only on first show. Its listener reads parentItem at tap time, so it follows later
     * rebinds.
     */
    private val moreDialog = lazy {
        MoreFunctionDialog(context).apply {
            setItemClickListener {
                onFunctionClick?.invoke(it,parentItem)
            }
        }
    }
    private val maxCount = 4

    init {
        gravity =  Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
    }

    private fun createItemView(item: CommonAdBean): View {
        val itemView = LayoutInflater.from(context).inflate(
            R.layout.uufreight_item_view_home_multifunction, this, false
        )
        itemView.findViewById<TextView>(R.id.tv_multifunction_title).text = item.title
        val iconView = itemView.findViewById<View>(R.id.v_multifunction_icon)
        if (item.iconUrl.isNotEmpty()) {
            ImageLoader.with(context).load(iconView, item.iconUrl)
            iconView.visibility = View.VISIBLE
        } else {
            iconView.visibility = View.GONE
        }
        // onClick reads this tag to find which child was tapped.
        itemView.tag = item
        itemView.setOnClickListener(this)
        return itemView
    }

    private fun createDivider(): View{
        return View(context).apply {
            setBackgroundColor(ResourceUtils.getColor(context,R.color.bg_Color_E5E5E5))
        }
    }

    private fun createMoreButton(): View {
        return ImageView(context).apply {
            setImageResource(R.drawable.freight_icon_home_more)
            val paddingV = resources.getDimensionPixelSize(R.dimen.content_17dp)
            val paddingLeft = resources.getDimensionPixelSize(R.dimen.content_10dp)
            val paddingRight = resources.getDimensionPixelSize(R.dimen.content_16dp)
            setPadding(paddingLeft,paddingV,paddingRight,paddingV)
            setOnClickListener {
                showMoreDialog()
            }
        }
    }

    private fun showMoreDialog() {
        moreDialog.value.apply {
            updateData(hiddenItems)
            show()
        }
    }

    private fun getItemLayoutParam(): LayoutParams{
        // Zero width with weight 1 gives each entry an equal share of the width left after the
        // dividers and the more button.
        return LayoutParams(0,resources.getDimensionPixelSize(R.dimen.content_44dp),1f)
    }

    private fun getLineLayoutParam(): LayoutParams{
        return LayoutParams(resources.getDimensionPixelSize(R.dimen.content_0_5dp),
            resources.getDimensionPixelSize(R.dimen.content_10dp)
        )
    }


    /**
     * 绑定首页多功能功能视图
     */
    fun bindFunctionItem(item: CommonAdBean?){
        parentItem = item
        val subItems = item?.childList
        removeAllViews()
        // Clearing both the views and the hidden items first keeps a rebind from adding to the
        // previous row. A null item or null children leave the row empty.
        hiddenItems.clear()
        if (subItems != null) {
            for (index in subItems.indices) {
                if (index < maxCount) {
                    if (index > 0) {
                        addView( createDivider(), getLineLayoutParam())
                    }
                    addView(createItemView(subItems[index]),getItemLayoutParam())
                }
            }
            // All children, not only the overflow, go to the dialog. For example, 6 children show
            // the first 4 with 3 dividers, then a divider and the more button, and the dialog
            // receives all 6.
            if (subItems.size > maxCount) {
                hiddenItems.addAll(subItems)
                addView( createDivider(), getLineLayoutParam())
                // Added without layout params, so it takes the horizontal layout's default
                // wrap-content size instead of a weighted share.
                addView( createMoreButton())
            }
        }
    }

    override fun onClick(v: View?) {
        var item: CommonAdBean? = null
        // Views whose tag is not a CommonAdBean are ignored.
        v?.tag.let {
            if (it is CommonAdBean){
                item = it
            }
        }
        item?.let {
            onFunctionClick?.invoke(it,parentItem)
        }
    }
}
