/*
 * Lays out a banner's child entries as a horizontal row of at most four equal-width cells, each
 * with a title and an optional icon, separated by thin vertical lines. bindData rebuilds the row
 * from a banner and keeps that banner as selectedItem. With more than four children, it appends a
 * divider and a more icon that opens a lazily created dialog. Taps on a cell and picks in the
 * dialog both reach onFunctionClick with the entry and the most recently bound banner.
 */
package com.dradevio.homeui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.bean.CommonAdBean
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.support.lib.ResourceUtils

/**
 * 首页功能区View
 */
class HomeMultifunctionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs), View.OnClickListener {

    // 选中的banner位
    private var selectedItem: CommonAdBean? = null

    // 更多的子项数据
    private val moreItems: ArrayList<CommonAdBean> = ArrayList()

    // 最多有多少展现的子项数
    private val maxVisibleCount: Int = 4

    // 点击回调
    var onFunctionClick: ((CommonAdBean, CommonAdBean?) -> Unit)? = null

    // 更多弹窗
    private val moreDialog: MoreFunctionDialog by lazy {
        // Built on the first tap of the more icon. The listener reads selectedItem at pick time,
        // so it reports the latest banner, not the one bound when the dialog was created.
        MoreFunctionDialog(context).also {
            // 设置点击
            it.setItemClickListener { item ->
                onFunctionClick?.invoke(item, selectedItem)
            }
        }
    }

    init {
        this.gravity = Gravity.CENTER_VERTICAL
        this.orientation = HORIZONTAL
    }

    /**
     * 创建子项
     */
    private fun createItemView(item: CommonAdBean): View {
        // The view is inflated without attaching so that bindData can add it with weighted layout
        // params.
        val result = LayoutInflater.from(context)
            .inflate(R.layout.item_view_home_multifunction, this, false).apply {
                // 标题
                findViewById<TextView>(R.id.tv_multifunction_title).text = item.getTitle()
                // icon
                val mIconView = findViewById<View>(R.id.v_multifunction_icon)
                val imageUrl = item.getIconUrl()
                // An empty URL makes the icon GONE, so the cell takes no space for it.
                if (imageUrl.isNotEmpty()) {
                    mIconView.visibility = VISIBLE
                    ImageLoader.with(context).display(mIconView, imageUrl)
                } else {
                    mIconView.visibility = GONE
                }

                // The entry is kept as the tag, and onClick reads it back, so this one listener
                // serves every cell.
                tag = item
                setOnClickListener(this@HomeMultifunctionView)
            }
        return result
    }

    /**
     * 创建分割线
     */
    private fun createLineView(): View {
        return View(context).apply {
            setBackgroundColor(
                ResourceUtils.getColor(
                    context,
                    R.color.bg_Color_E5E5E5
                )
            )
        }
    }

    /**
     * 创建更多界面
     */
    private fun createMoreView(): View {
        return ImageView(context).apply {
            setImageResource(R.drawable.icon_home_more)
            val itemPadding = context.resources.getDimensionPixelSize(R.dimen.content_17dp)
            setPadding(
                context.resources.getDimensionPixelSize(R.dimen.content_10dp),
                itemPadding,
                context.resources.getDimensionPixelSize(R.dimen.content_16dp),
                itemPadding
            )
            // The icon is added without params, so it gets the row's default wrap-content size.
            setOnClickListener {
                showMoreDialog()
            }
        }
    }

    /**
     * 获取每个子项的的布局参数
     */
    private fun getItemLayoutParam(): LayoutParams {
        // Width 0 with weight 1 makes the cells share the remaining width equally; for example,
        // three cells each get a third of what the dividers and icon leave.
        return LayoutParams(
            0,
            context.resources.getDimensionPixelSize(R.dimen.content_44dp),
            1.0f
        )
    }

    /**
     * 获取分割线的布局参数
     */
    private fun getLineLayoutParam(): LayoutParams {
        return LayoutParams(
            context.resources.getDimensionPixelSize(R.dimen.content_0_5dp),
            context.resources.getDimensionPixelSize(R.dimen.content_10dp)
        )
    }

    private fun showMoreDialog() {
        // The stored list is passed again on every open, so the dialog reflects the latest
        // bindData.
        moreDialog.updateData(moreItems)
        moreDialog.show()
    }

    /**
     * 根据banner数据绑定具体的子项布局
     */
    fun bindData(pBanner: CommonAdBean?) {
        // A null banner or child list leaves the row empty, and selectedItem becomes null.
        val items = pBanner?.getChildList()
        selectedItem = pBanner
        // 删除原有的子项
        removeAllViews()
        moreItems.clear()
        items?.let { list ->
            list.indices.forEach { index ->
                if (index < maxVisibleCount) {
                    // Dividers go only between cells, so four cells get three.
                    if (index > 0) {
                        // 添加一条竖线
                        addView(createLineView(), getLineLayoutParam())
                    }
                    // 设置数据
                    val itemView = createItemView(list[index])
                    addView(itemView, getItemLayoutParam())
                }
            }
            // 如果还有多余的，放到更多中
            if (list.size > maxVisibleCount) {
                // The dialog gets every child, including the four already shown; six children give
                // four cells and a dialog of six.
                moreItems.addAll(list)
                addView(createLineView(), getLineLayoutParam())
                addView(createMoreView())
            }
        }
    }

    /**
     * Only item cells register this listener; a missing or non-CommonAdBean tag is ignored.
     */
    override fun onClick(view: View?) {
        // 功能区的点击
        (view?.tag as? CommonAdBean)?.let { item ->
            // 回调
            onFunctionClick?.invoke(item, selectedItem)
        }
    }


}
