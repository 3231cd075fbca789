/*
 * Renders a titled ad module that shows either one full-width image or a grid of 2, 4 or 8 goods
 * cards, chosen by the bean's template type. bindData is the entry point: it checks the bean, sets
 * the title and optional close button, clears the grid, hands off to showSingleImage or fillGrid,
 * and then shows or hides the whole view by their result. fillGrid records each card in itemViews
 * and sets columnCount. A pre-draw listener, registered on attach and removed on detach, reads
 * that shared state to give each card a height proportional to its measured width. Card clicks and
 * close clicks go through companion helpers to the two public listener properties.
 */
package com.alvirel.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.bean.CommonAdBean
import com.dradevio.home.main.R
import com.dradevio.lib.imageloader.ImageLoadListener
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.system.app.AppInstance
import com.dradevio.util.TextStyler
import com.dradevio.utils.RegexHelper
import com.dradevio.view.OnMainListItemClickListener
import com.dradevio.view.OnMainMoreClickListener

/**
 * 今日新上
 */
class MainTodayNewAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * The helpers take the view as a parameter so that the click lambdas in fillGrid and
     * showSingleImage can all delegate to one place. Because they live in the companion, they can
     * still reach the view's private members.
     */
    companion object {
        /**
         * Forwards a goods click. The jump URL and activity name come from the clicked goods item,
         * while the event code, format type and activity id come from the enclosing module bean. A
         * null module bean gives an empty event code, which reportAdClick replaces with its
         * default.
         */
        private fun onAdItemClick(
            goodsBean: CommonAdBean,
            recommendBean: CommonAdBean?,
            view: MainTodayNewAdView,
            v: View?
        ) {
            val jumpUrl: String = goodsBean.getJumpUrl()
            val eventCode: String = recommendBean?.getEventCode().orEmpty()
            val activityName = goodsBean.getActivityName()
            val formatType = recommendBean?.getFormatType()
            val activityId = recommendBean?.getActivityId()
            view.reportAdClick(jumpUrl, eventCode, activityName, formatType, activityId)
        }

        /**
         * Passes the close view and the module bean to the more-click listener; nothing happens if
         * no listener is set.
         */
        private fun onCloseClick(
            recommendBean: CommonAdBean,
            view: MainTodayNewAdView,
            v: View?
        ) {
            val listener = view.onMainMoreClickListener
            listener?.onMoreClick(view.closeView, recommendBean)
        }
    }

    private val appConfig = AppInstance.getInstance()
    private val gridLayout: GridLayout
    private val titleView: TextView
    private val closeView: View
    // 上次计算高度时的条目宽度
    private var lastItemWidth = 0
    /**
     * Column count of the current grid, set by fillGrid and read by the pre-draw listener to
     * choose the height ratio.
     */
    private var columnCount = 0
    /**
     * Card views of the current binding: fillGrid fills it, showSingleImage replaces it with the
     * lone image, and the pre-draw listener resizes what it holds.
     */
    private val itemViews = ArrayList<View>()
    /**
     * Runs before each draw while attached and acts only when there are two or more views, so the
     * single-image template is skipped. Each card whose measured width differs from lastItemWidth
     * gets a new height: 2 columns at 300px wide gives 225px, and 4 columns at 160px gives 194px
     * (160 × 1.216 = 194.56, truncated).
     */
    private val preDrawCheck = ViewTreeObserver.OnPreDrawListener {
        if (itemViews.size > 1) {
            itemViews.forEach { itemView2 ->
                val itemWidth = itemView2.measuredWidth
                if (lastItemWidth != itemWidth) {
                    // 计算真实显示高度
                    val layoutParams = itemView2.layoutParams as GridLayout.LayoutParams
                    if (columnCount == 2) {
                        // 两列时按宽高比 4:3 计算
                        layoutParams.height = (itemWidth * 0.75).toInt()
                    } else {
                        // 其他列数按宽度的 1.216 倍计算
                        layoutParams.height = (itemWidth * 1.216).toInt()
                    }
                    // Reassigning the params is what requests a new layout with the new height
                    // applied.
                    itemView2.layoutParams = layoutParams
                }
            }
            // Remembering the first card's width lets later passes with unchanged widths skip the
            // reassignment, so layout is not re-requested on every frame; this relies on all cards
            // sharing that width.
            lastItemWidth = itemViews[0].measuredWidth
        }
        // Returning true lets the current draw proceed.
        true
    }
    /**
     * Receives close-button clicks, together with the close view and the module bean.
     */
    var onMainMoreClickListener: OnMainMoreClickListener? = null
    /**
     * Receives card and image clicks with the jump URL, the event code and a map of tracking
     * fields whose values may be null.
     */
    var onMainListItemClickListener: OnMainListItemClickListener? = null

    init {
        orientation = VERTICAL
        // The layout is inflated into this view itself, so the lookups below must run after it.
        LayoutInflater.from(context).inflate(R.layout.main_today_new_advertise, this)
        gridLayout = findViewById(R.id.gl_today_new_grid)
        titleView = findViewById(R.id.tv_today_new_title)
        closeView = findViewById(R.id.v_today_new_close)
    }

    /**
     * An empty event code falls back to the fixed business_recommend_click code; the jump URL is
     * sent both as an argument and inside the map.
     */
    private fun reportAdClick(jumpUrl: String, eventCode: String, activityName: String?, formatType: String?, activityId: String?) {
        val viewCode = if (eventCode.isEmpty()) {
            "business_recommend_click"
        } else {
            eventCode
        }
        onMainListItemClickListener?.onItemClick(jumpUrl, viewCode, mapOf(
            "jump_page_url" to jumpUrl,
            "activity_name" to activityName,
            "format_type" to formatType,
            "activity_id" to activityId
        ))
    }

    /**
     * Reuses the params the inflater created for the gridLayout parent and gives each cell weight
     * 1 in both axes, so cells share the grid's space evenly.
     */
    private fun buildItemLayoutParams(v: View, rowIndex: Int, columnIndex: Int, colCount: Int): GridLayout.LayoutParams {
        val params = v.layoutParams as GridLayout.LayoutParams
        params.rowSpec = GridLayout.spec(rowIndex, 1f)
        params.columnSpec = GridLayout.spec(columnIndex,1f)
        // 根据横向或竖向排列调整条目间距
        val topMargin = if (rowIndex == 0) {
            0
        } else {
            // Rows after the first are spaced 14dp below the row above.
            resources.getDimensionPixelSize(R.dimen.content_14dp)
        }
        // Outer columns sit flush with the grid edge on their outer side, and every inner edge
        // gets the same margin, so adjacent cards are two margins apart. With 4 columns, for
        // example, column 0 has left 0, columns 1 and 2 have margins on both sides, and column 3
        // has right 0.
        val leftMargin = if (colCount == 2) {
            if (columnIndex == 0) {
                0
            } else {
                resources.getDimensionPixelSize(R.dimen.content_3_remainder_5dp)
            }
        } else {
            if (columnIndex == 0) {
                0
            } else {
                resources.getDimensionPixelSize(R.dimen.content_3_remainder_5dp)
            }
        }
        val rightMargin = if (colCount == 2) {
            if (columnIndex == colCount - 1) {
                0
            } else {
                resources.getDimensionPixelSize(R.dimen.content_3_remainder_5dp)
            }
        } else {
            if (columnIndex == colCount - 1) {
                0
            } else {
                resources.getDimensionPixelSize(R.dimen.content_3_remainder_5dp)
            }
        }
        params.setMargins(leftMargin, topMargin, rightMargin, 0)
        return params
    }

    /**
     * Resets the shared state first so the pre-draw listener recomputes heights for the new cards.
     * The data must fill the grid exactly: a 2×4 grid needs 8 items, and 7 or 9 return false with
     * no cards added, which makes bindData hide the view.
     */
    private fun fillGrid(rowCount: Int, colCount: Int, dataList: List<CommonAdBean>, recommendBean: CommonAdBean?, templateId: Int): Boolean {
        columnCount = colCount
        lastItemWidth = 0
        itemViews.clear()
        var hasItems = false
        val count = rowCount * colCount
        if (count != dataList.size) {
            return hasItems
        }
        hasItems = true
        gridLayout.columnCount = colCount
        gridLayout.rowCount = rowCount
        for (rowIndex in 0 until rowCount) {
            for (columnIndex in 0 until colCount) {
                // Row-major indexing: with 4 columns, row 1 column 2 reads item 6.
                val itemBean = dataList[rowIndex * colCount + columnIndex]
                // Inflating with the grid as parent but without attaching yields
                // GridLayout.LayoutParams, which buildItemLayoutParams casts to.
                val itemView = LayoutInflater.from(context).inflate(R.layout.main_today_new_advertise_item1, gridLayout, false)
                itemView.setOnClickListener { onAdItemClick(itemBean, recommendBean, this@MainTodayNewAdView, it) }
                // 设置params，辅助 GridLayout 填充
                val params = buildItemLayoutParams(itemView, rowIndex, columnIndex, colCount)
                gridLayout.addView(itemView, params)
                val itemImage = itemView.findViewById<ImageView>(R.id.iv_today_new_item_image)
                val itemTag = itemView.findViewById<TextView>(R.id.tv_today_new_item_tag)
                val itemTitle = itemView.findViewById<TextView>(R.id.tv_today_new_item_title)
                val itemPriceLayout = itemView.findViewById<View>(R.id.ll_today_new_item_price)
                val itemPrice = itemView.findViewById<TextView>(R.id.tv_today_new_item_price)
                val itemOriPrice = itemView.findViewById<TextView>(R.id.tv_today_new_item_oriprice)
                adjustTextSizes(itemTitle, itemPrice, itemOriPrice, colCount)
                // 加载广告图片
                ImageLoader.with(context).displayImage(itemImage, itemBean.getImageUrl(context))
                // 广告标签
                itemTag.text = itemBean.getTagText()
                itemTag.visibility = if (TextUtils.isEmpty(itemBean.getTagText())) {
                    GONE
                } else {
                    VISIBLE
                }
                // 单品标题
                val itemTitleText = itemBean.getItemTitle()
                itemTitle.text = itemTitleText
                itemTitle.visibility = if (!TextUtils.isEmpty(itemTitleText)) {
                    VISIBLE
                } else {
                    GONE
                }
                // 单品价格
                var isShowPrice = itemBean.getShowPrice() == 1
                itemPriceLayout.visibility = if (isShowPrice) {
                    VISIBLE
                } else {
                    GONE
                }
                if (isShowPrice) {
                    setPriceText(itemPrice, itemBean)
                    setOriginalPrice(itemOriPrice, itemBean)
                }
                // 标题、价格容器，自动适配显示/隐藏
                val itemBottomLayout = itemView.findViewById<View>(R.id.ll_today_new_item_bottom)
                // The bottom area holding title and price stays visible if either one is shown and
                // collapses only when both are absent.
                isShowPrice = !TextUtils.isEmpty(itemTitleText) || isShowPrice
                itemBottomLayout.visibility = if (isShowPrice) {
                    VISIBLE
                } else {
                    GONE
                }
                // 记录 itemView
                itemViews.add(itemView)
            }
        }
        return hasItems
    }

    @SuppressLint("SetTextI18n")
    private fun setOriginalPrice(itemOriPrice: TextView, itemBean: CommonAdBean) {
        val oriPriceText = "¥" + itemBean.getOriginalPrice()
        itemOriPrice.text = oriPriceText
        // The original price is shown only when the bean's flag equals 1.
        itemOriPrice.visibility = if (itemBean.getShowOriginalPrice() == 1) {
            VISIBLE
        } else {
            GONE
        }
        // 设置划线
        itemOriPrice.paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
    }

    /**
     * Wraps the integer part in braces before styling: "129.90" becomes "¥{129}.90" and "59"
     * becomes "¥{59}". Only the first two parts of the split are used, a null price is treated as
     * empty, and a null split leaves the existing text unchanged.
     */
    private fun setPriceText(itemPrice:TextView, itemBean: CommonAdBean) {
        val priceTemp = itemBean.getPrice() ?: ""
        // 以 . 进行拆分，分别处理整数和小数部分
        val priceSplit = RegexHelper.split(priceTemp, "\\.")
        if (priceSplit != null) {
            var priceValue: String = ""
            if (priceSplit.size > 1) {
                priceValue = "¥{" + priceSplit[0] + "}." + priceSplit[1]
            } else if (priceSplit.isNotEmpty()) {
                priceValue = "¥{" + priceSplit[0] + "}"
            }
            // The braced string goes to TextStyler.styleBraceText with a size dimension, a colour
            // resource and the value 1; if the split gave no parts, an empty string is styled.
            itemPrice.text = TextStyler.styleBraceText(context, priceValue, R.dimen.content_16dp, R.color.text_Color_FF2A1C, 1)
        }
    }

    /**
     * Shows one goods item as a full-width image whose height is set from the image's aspect ratio
     * once it loads.
     */
    private fun showSingleImage(goodsBean: CommonAdBean, recommendBean: CommonAdBean?, templateId: Int) {
        gridLayout.columnCount = 1
        gridLayout.rowCount = 1
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.setOnClickListener  { onAdItemClick(goodsBean, recommendBean, this@MainTodayNewAdView, it) }
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        gridLayout.addView(imageView, params)
        // 设置单图样式，将其 ImageView 缓存起来做后续处理
        itemViews.clear()
        // Leaving a single entry here keeps the pre-draw listener, which needs at least two, from
        // resizing the image.
        itemViews.add(imageView)
        ImageLoader.with(context).displayImageWithListener(
            imageView, goodsBean.getImageUrl(context),
            null, object : ImageLoadListener<ImageView?> {
                override fun onLoadSuccess(view: ImageView?, res: Drawable?): Boolean {
                    // Posting defers the measurement until this view has a width. The available
                    // width is the view width minus 14dp on each side, and the height scales with
                    // it: at 1080px wide with 14dp = 42px, a 750×300 image gets 996 × 300 / 750 =
                    // 398px.
                    res?.let { drawable ->
                        post {
                            //计算图片和屏幕宽度比例
                            val imgWidth = drawable.intrinsicWidth
                            val imgHeight = drawable.intrinsicHeight
                            val screenWidth = width - resources.getDimension(R.dimen.content_14dp) * 2
                            // Guards against division by zero and non-positive sizes, such as an
                            // unmeasured view or a drawable with no intrinsic size; in those cases
                            // the height stays wrap_content.
                            if (screenWidth > 0 && imgWidth > 0 && imgHeight > 0) {
                                val imgViewHeight = screenWidth * imgHeight / imgWidth
                                //设置默认高度
                                val layoutParams = imageView.layoutParams
                                layoutParams.height = imgViewHeight.toInt()
                                imageView.layoutParams = layoutParams
                            }
                        }
                    }

                    return false
                }

                override fun onLoadFailed(view: ImageView?, e: Exception?): Boolean {
                    return false
                }
            })
    }

    /**
     * 调整文字字号大小
     * @param itemTitle title
     * @param itemPrice price
     * @param itemOriPrice oriprice
     */
    private fun adjustTextSizes(itemTitle: TextView, itemPrice: TextView, itemOriPrice: TextView, colCount: Int) {
        // 双列显示
        if (colCount == 2) {
            // Only two-column grids shrink the title, price and original price to 12dp; other
            // column counts keep the sizes from the item layout.
            itemTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        }
        // 双列显示
        if (colCount == 2) {
            itemPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        }
        // 双列显示
        if (colCount == 2) {
            itemOriPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        }
    }

    /**
     * 提供动态高度调整机制
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 根据控件宽度计算条目显示高度
        try {
            val observer = viewTreeObserver
            // The listener is added on attach and removed on detach, so it does not remain on a
            // tree this view has left; any exception is only printed.
            observer?.addOnPreDrawListener(preDrawCheck)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        try {
            val observer = viewTreeObserver
            observer?.removeOnPreDrawListener(preDrawCheck)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the view and returns when the bean, its goods list or its title is null or empty.
     * Otherwise the grid is emptied before rebuilding, so an item-count mismatch leaves it empty
     * and hidden.
     */
    fun bindData(recommendBean: CommonAdBean?) {
        val dataList = recommendBean?.getGoodsList()
        val title = recommendBean?.getModuleTitle()
        if (recommendBean == null || dataList == null || dataList.isEmpty() || TextUtils.isEmpty(title)) {
            visibility = GONE
            return
        }
        titleView.text = title
        closeView.visibility = if (recommendBean.getShowClose() == 1) {
            VISIBLE
        } else {
            GONE
        }
        // The click listener is replaced on each bind, so it always carries the latest bean.
        closeView.setOnClickListener { onCloseClick(recommendBean, this, it) }
        var hasValues = false
        val templateId = recommendBean.getTemplateType()
        // 清除 gridLayout 原有 View
        gridLayout.removeAllViews()
        // 根据类型，显示不同的样式
        // 1: 单图
        // 2: 1行2列
        // 3: 1行4列
        // 4: 2行2列
        // 5: 2行4列
        when (templateId) {
            1 -> {
                // The earlier empty check guarantees at least one item; any items after the first
                // are ignored.
                val goodsBean = dataList[0]
                showSingleImage(goodsBean, recommendBean, templateId)
                hasValues = true
            }
            2 -> {
                hasValues = fillGrid(1, 2, dataList, recommendBean, templateId)
            }
            3 -> {
                hasValues = fillGrid(1, 4, dataList, recommendBean, templateId)
            }
            4 -> {
                hasValues = fillGrid(2, 2, dataList, recommendBean, templateId)
            }
            5 -> {
                hasValues = fillGrid(2, 4, dataList, recommendBean, templateId)
            }
        }
        // Any template type other than 1 to 5 leaves hasValues false and hides the view.
        visibility = if (hasValues) {
            VISIBLE
        } else {
            //异常处理
            GONE
        }
    }

}
