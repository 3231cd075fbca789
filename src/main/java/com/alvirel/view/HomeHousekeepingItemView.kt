/*
 * Lays out a row of advertisement images in one of four styles and forwards taps to a list-item
 * click listener. `bindByStyle` records the style and picks a builder: `bindGridLayout` fills a
 * row-by-column grid of inflated image cells, and `bindFourImages` inflates a fixed layout of four
 * image slots and shows one side slot. Each image gets its bean as the view tag, an image load
 * with a shared placeholder, and a click handler that calls `onAdClick` with the parent ad.
 * `getCornerRatio` reads the stored style, so the style must be set before the grid is built.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.alvirel.bean.CommonAdBean
import com.alvirel.common.DensityUtil
import com.dradevio.home.main.R
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.view.OnMainListItemClickListener
import finals.view.CenterCropImageWithCorner

class HomeHousekeepingItemView(val mContext: Context, attributeSet: AttributeSet?) :
    LinearLayout(mContext, attributeSet) {

    /**
     * Style values are matched in `bindByStyle`; position values choose which side slot
     * `bindFourImages` shows.
     */
    companion object {
        /**
         * 一行
         */
        const val STYLE_ROW_ONE = 1

        const val STYLE_ROW_TWO = 2

        /**
         * 两列
         */
        const val STYLE_COLUMN_TWO = 3

        /**
         * 四个方格
         */
        const val STYLE_GRID_FOUR = 4

        /**
         * 左边item的位置
         */
        const val POSITION_LEFT = 1

        /**
         * 右边item的位置
         */
        const val POSITION_RIGHT = 2
    }

    /**
     * 两列的上下两个ImageView
     */
    private lateinit var topImageView: CenterCropImageWithCorner
    private lateinit var bottomImageView: CenterCropImageWithCorner

    /**
     * leftImageView 两列的左边ImageView
     * rightImageView 两列的右边的ImageView
     */
    private lateinit var leftImageView: CenterCropImageWithCorner
    private lateinit var rightImageView: CenterCropImageWithCorner

    /**
     * 点击事件
     */
    var onMainListItemClickListener: OnMainListItemClickListener? = null

    /**
     * ImageLoader配置
     */
    private val imageLoader = ImageOptions().apply {
        // One drawable serves as both the loading and the failure image for every image this view
        // displays.
        val slideBannerDefault = R.drawable.slide_banner_default
        setLoadingImage(slideBannerDefault)
        setFailImage(slideBannerDefault)
    }

    init {
        // Only in a layout editor preview: binds ten empty beans in the one-row style.
        if (isInEditMode) {
            bindByStyle(STYLE_ROW_ONE, getTestList(), CommonAdBean())
        }
    }

    /**
     * 广告位当前的样式
     * @see .STYLE_ROW_ONE
     * @see .STYLE_ROW_TWO
     * @see .STYLE_COLUMN_TWO
     * @see .STYLE_GRID_FOUR
     */
    private var style = -1

    /**
     * 广告点击，分发给点击监听
     */
    private fun onAdClick(commonAdBean: CommonAdBean, parentAd: CommonAdBean) {
        // The URL comes from the tapped child bean, while the event name, format type and activity
        // id come from the parent ad.
        val jumpPageUrl = commonAdBean.getJumpPageUrl()

        val parentClickEventName = parentAd.getClickEvent()
        // An empty parent event name falls back to "rubik_recommended_click".
        val clickEvent = parentClickEventName.ifEmpty {
            "rubik_recommended_click"
        }
        onMainListItemClickListener?.onItemClick(jumpPageUrl, clickEvent, mapOf(
            "jump_page_url" to jumpPageUrl,
            "activity_name" to commonAdBean.getActivityName(),
            "format_type" to parentAd.getFormatType(),
            "activity_id" to parentAd.getActivityId()
        ))
    }

    /**
     * 根据样式返回图片比例
     */
    private fun getCornerRatio(): Float {
        // Passed to `setRadio` on each grid cell: 1.35 for the one-row style, 0.65625 for every
        // other style, including the default -1.
        return if (style == STYLE_ROW_ONE) {
            1.35f
        } else {
            0.65625f
        }
    }

    /**
     * 模拟数据的生成
     */
    private fun getTestList(): ArrayList<CommonAdBean> {
        val testList = ArrayList<CommonAdBean>()
        for (i in 0..9) {
            testList.add(CommonAdBean())
        }
        return testList
    }

    /**
     * 两列组件控制样式
     * @param layout 构造2大小方格
     */
    private fun bindFourImages(layout: Int, list: List<CommonAdBean>, parentAd: CommonAdBean) {
        // Needs at least three beans because indexes 0 to 2 are read; with fewer, nothing is
        // rebuilt and any earlier content stays.
        if (list.size > 2) {
            removeAllViews()
            orientation = HORIZONTAL
            LayoutInflater.from(mContext).inflate(R.layout.view_main_homekeeping_item, this)
            topImageView = findViewById(R.id.img_main_homekeeping_top)
            bottomImageView = findViewById(R.id.img_main_homekeeping_bottom)
            leftImageView = findViewById(R.id.img_main_homekeeping_left)
            rightImageView = findViewById(R.id.img_main_homekeeping_right)

            // Only one side slot is shown. With `POSITION_LEFT` the left slot shows list[0] and
            // the top slot list[1]. With `POSITION_RIGHT` the right slot shows list[1] and the top
            // slot list[0]. So the top slot never repeats the visible side image, and the bottom
            // slot always shows list[2].
            if (layout == POSITION_LEFT) {
                leftImageView.visibility = VISIBLE
                rightImageView.visibility = GONE
            } else {
                leftImageView.visibility = GONE
                rightImageView.visibility = VISIBLE
            }

            val adBeanTop = if (layout == POSITION_LEFT) {
                list[1]
            } else {
                list[0]
            }
            topImageView.tag = adBeanTop
            ImageLoader.getInstance(mContext).displayImage(topImageView, adBeanTop.getImageUrl(mContext), imageLoader)

            topImageView.setOnClickListener {
                onAdClick(adBeanTop, parentAd)
            }

            bottomImageView.tag = list[2]
            ImageLoader.getInstance(mContext).displayImage(bottomImageView, list[2].getImageUrl(mContext), imageLoader)
            bottomImageView.setOnClickListener {
                onAdClick(list[2], parentAd)
            }

            leftImageView.tag = list[0]
            ImageLoader.getInstance(mContext).displayImage(leftImageView, list[0].getImageUrl(mContext), imageLoader)
            leftImageView.setOnClickListener {
                onAdClick(list[0], parentAd)
            }

            rightImageView.tag = list[1]
            ImageLoader.getInstance(mContext).displayImage(rightImageView, list[1].getImageUrl(mContext), imageLoader)

            rightImageView.setOnClickListener { onAdClick(list[1], parentAd) }
        }
    }

    /**
     * 根据列数和行数构造对应个数的方格
     * @param row 行数
     * @param column 列数
     */
    fun bindGridLayout(row: Int, column: Int, mList: List<CommonAdBean>, parentAd: CommonAdBean) {
        // Children are cleared even for an empty list, so binding an empty list leaves the view
        // blank.
        removeAllViews()
        if (mList.isNotEmpty()) {
            orientation = VERTICAL
            for (i in 0 until row) {
                //每一行的布局
                val line = LinearLayout(mContext)
                line.orientation = HORIZONTAL
                // A weight sum equal to the column count gives each cell (weight 1) an equal share
                // of the row width.
                line.weightSum = column.toFloat()
                //每一格的布局参数
                for (j in 0 until column) {
                    val layoutParam = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    // Every cell except the last in a row gets an 8dp right margin as a gap.
                    if (j < column - 1) {
                        //添加格子之间的间隙
                        layoutParam.setMargins(0, 0, DensityUtil.dip2px(mContext, 8f), 0)
                    }
                    //获取格子位于列表中的位置
                    val pos = i * column + j
                    // Missing positions get an empty View so the remaining cells keep their width.
                    // For example, a 2×2 grid with three beans leaves the last cell blank. Beans
                    // beyond row*column are not shown.
                    if (pos < mList.size) {
                        val adBean = mList[pos]
                        val cell =
                            LayoutInflater.from(mContext)
                                .inflate(R.layout.view_main_ad_item, line, false) as CenterCropImageWithCorner
                        cell.setRadio(getCornerRatio())
                        ImageLoader.getInstance(mContext).displayImage(cell, adBean.getImageUrl(mContext), imageLoader)
                        line.addView(cell, layoutParam)
                        cell.tag = adBean

                        cell.setOnClickListener {
                            onAdClick(adBean, parentAd)
                        }
                    } else {
                        //如果列表中的数量小于行数*列数，使用空白布局充填
                        val cell = View(mContext)
                        line.addView(cell, layoutParam)
                    }
                }
                //每一行的布局参数
                val layoutParam = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                // Rows after the first are spaced 7dp from the row above.
                if (i != 0) {
                    layoutParam.setMargins(0, DensityUtil.dip2px(mContext, 7f), 0, 0)
                }
                addView(line, layoutParam)
            }
        }
    }

    /**
     * The style is stored even when the list is empty, but the children are rebuilt only for a
     * non-empty list and a known style.
     */
    fun bindByStyle(style: Int, adBeanList: List<CommonAdBean>, parentAd: CommonAdBean) {
        this.style = style
        if (adBeanList.isNotEmpty()) {
            when (style) {
                STYLE_ROW_ONE -> {
                    //一行组件
                    bindGridLayout(1, 2, adBeanList, parentAd)
                }
                STYLE_ROW_TWO -> {
                    //两行组件
                    bindFourImages(POSITION_LEFT, adBeanList, parentAd)
                }
                STYLE_COLUMN_TWO -> {
                    //两列组件
                    bindFourImages(POSITION_RIGHT, adBeanList, parentAd)
                }
                STYLE_GRID_FOUR -> {
                    //四格组件
                    bindGridLayout(2, 2, adBeanList, parentAd)
                }
            }
        }
    }
}
