/*
 * Displays icon entries in a grid with a fixed five columns, each with a title, an image and an
 * optional tag label, and forwards taps to a list-item click listener. `setGridData` stores the
 * parent ad, copies the list into the view, and hands the same list, column count and mode to the
 * inner `GridAdapter`. The adapter uses the mode and each item's row to choose between large and
 * small icon sizes. `onMeasure` lets the grid take the height of all its rows.
 */
package com.alvirel.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.bean.CommonAdBean
import com.alvirel.common.ViewHolderUtil
import com.dradevio.home.main.R
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.view.OnMainListItemClickListener

/**
 * 首页金刚区适配組件
 */
class HomeKingAreaGridView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) :
    GridView(context, attributeSet) {

    companion object {
        /**
         * 仅第一行使用大图标
         */
        const val MODE_FIRST_LINE_BIG = 0

        /**
         * 全部使用小图标
         */
        const val MODE_ALL_SMALL = 1
    }

    /**
     * Holds its own copy of the entries and the column count, so its row calculation depends on
     * `setListData` receiving the grid's current column count.
     */
    private class GridAdapter(private val context: Context) : BaseAdapter() {

        /**
         * 图标大小模式
         */
        private var mode = 0

        /**
         * 一排显示的数量
         */
        private var COLUMNS = 5

        private val mList = ArrayList<CommonAdBean>()

        /**
         * 获取数据bean
         */
        override fun getItem(position: Int): CommonAdBean {
            return mList[position]
        }

        /**
         * 根据模式判断该行是否使用小图标
         */
        fun isSpecialPosition(position: Int): Boolean {
            // Takes a row index. `MODE_ALL_SMALL` makes every row small, and `MODE_FIRST_LINE_BIG`
            // makes every row after row 0 small. Any other mode value returns false, so every row
            // stays large.
            return mode == MODE_ALL_SMALL || mode == MODE_FIRST_LINE_BIG && position > 0
        }

        /**
         * 适配 金刚区根据数据返回图标的大小以及标签
         */
        fun setListData(
            it: List<CommonAdBean>?,
            mNumColumns: Int,
            mode: Int,
        ) {
            this.mode = mode
            // A column count of zero or less keeps the previous count, which starts at 5.
            if (mNumColumns > 0) {
                this.COLUMNS = mNumColumns
            }
            mList.clear()
            // The list must not be null here; the grid only calls this with a non-empty list.
            mList.addAll(it!!)
            this.notifyDataSetChanged()
        }

        /**
         * 获取数据行大小
         */
        override fun getCount(): Int {
            return mList.size
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            var lineInflate = view

            // A recycled view is reused only when it carries a tag; otherwise a fresh row layout
            // is inflated.
            if (lineInflate == null || lineInflate.tag == null) {
                lineInflate =
                    LayoutInflater.from(context).inflate(R.layout.main_bottom_special_order_view, null)
            }

            // With 5 columns, position 7 is row 1, so in `MODE_FIRST_LINE_BIG` it gets the small
            // 32dp icon, while positions 0 to 4 get 44dp.
            val special = isSpecialPosition(position / COLUMNS)

            val adBean = getItem(position)

            val iconView = ViewHolderUtil.findView(lineInflate, R.id.iconView) as ImageView
            val titleView = ViewHolderUtil.findView(lineInflate, R.id.titleView) as TextView
            val tagViewParent = ViewHolderUtil.findView(lineInflate, R.id.tagViewParent) as FrameLayout
            val tagView = ViewHolderUtil.findView(lineInflate, R.id.tagView) as TextView

            titleView.text = adBean.getTitle()

            val layoutParams = iconView.layoutParams as LinearLayout.LayoutParams

            val px = context.resources.getDimensionPixelSize(
                if (special) {
                    R.dimen.content_32dp
                } else {
                    R.dimen.content_44dp
                }
            )
            layoutParams.height = px
            layoutParams.width = px
            layoutParams.bottomMargin = context.resources.getDimensionPixelSize(
                if (special) {
                    R.dimen.content_1_remainder_5dp
                } else {
                    R.dimen.content_8dp
                }
            )
            ImageLoader.getInstance(context).loadImage(iconView, adBean.getImageUrl(context))

            // A null or empty tag text hides the label.
            val hasTag = adBean.getTagText()?.isNotEmpty() ?: false
            tagView.visibility = if (hasTag) {
                // 有数据
                View.VISIBLE
            } else {
                // 无数据
                View.GONE
            }
            if (hasTag) {
                // 有数据
                tagView.text = adBean.getTagText()
                // Posted so that the cell and icon widths are measured before they are read. The
                // offset is half the cell width plus half the icon width, which is the icon's
                // right edge when centred, minus 15dp. For example, a 200px cell and a 44px icon
                // give 122px minus 15dp.
                lineInflate?.post {
                    // 这是图标的位置位置
                    val left = ((lineInflate?.width ?: 0) + iconView.width) / 2 -
                            context.resources.getDimensionPixelSize(R.dimen.content_15dp)
                    val layoutParams =
                        tagViewParent.layoutParams as FrameLayout.LayoutParams
                    layoutParams.setMargins(left,
                        context.resources.getDimensionPixelSize(R.dimen.content_0dp),
                        0, 0)
                    tagViewParent.layoutParams = layoutParams
                }
            }

            return lineInflate!!
        }
    }

    /**
     * 图标大小模式
     */
    private var mode = 0

    private val mList = ArrayList<CommonAdBean>()

    private val gridAdapter = GridAdapter(context)

    private var mOnMainListItemClickListener: OnMainListItemClickListener? = null

    init {
        setPadding(
            resources.getDimensionPixelSize(R.dimen.content_8dp),
            resources.getDimensionPixelSize(R.dimen.content_6dp),
            resources.getDimensionPixelSize(R.dimen.content_8dp),
            resources.getDimensionPixelSize(R.dimen.content_10dp)
        )
        // Lets children draw outside their own bounds.
        clipChildren = false
        adapter = gridAdapter
        // Looks up the bean in this view's own list, which `setGridData` fills with the same
        // entries as the adapter. The event name falls back to "area_click" when the parent ad is
        // absent or its event is empty.
        setOnItemClickListener { _, _, position, _ ->
            // 跳转到指定页面
            val adBean = mList[position]
            // 跳转路径
            val jumpUrl = adBean.getJumpPageUrl()

            // 分发点击监听
            mOnMainListItemClickListener?.onItemClick(jumpUrl, (parentAdBean?.getClickEvent() ?: "").ifEmpty { "area_click" }, mapOf(
                "jump_page_url" to jumpUrl,
                "activity_name" to adBean.getActivityName(),
                "format_type" to (parentAdBean?.getFormatType()?:""),
                "activity_id" to (parentAdBean?.getActivityId()?:"")
            ))
        }
        // A transparent selector shows no press highlight on the cells.
        selector = ColorDrawable(Color.TRANSPARENT)
    }

    private var parentAdBean: CommonAdBean? = null
    fun setGridData(list: List<CommonAdBean>?, mode: Int, adBean: CommonAdBean?) {
        parentAdBean = adBean

        // 只记录有效的模式
        if (mode >= 0 && mode < 2) {
            this.mode = mode
        }
        // A null or empty list hides the grid and keeps the previous entries.
        if (!list.isNullOrEmpty()) {
            mList.clear()
            mList.addAll(list)
            visibility = VISIBLE
            // The column count is fixed at 5 and passed on, so the adapter's row index (position /
            // 5) matches the grid layout.
            numColumns = 5
            gridAdapter.setListData(list, numColumns, mode)
        } else {
            visibility = GONE
        }
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightMeasureSpec =
            MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setOnMainListItemClickListener(mOnMainListItemClickListener: OnMainListItemClickListener?) {
        this.mOnMainListItemClickListener = mOnMainListItemClickListener
    }
}
