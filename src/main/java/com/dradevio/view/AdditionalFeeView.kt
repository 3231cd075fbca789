/*
 * Builds a horizontally scrolling row of red packet items, with one inflated row per non-null
 * item, and keeps one row selected. setItems rebuilds the rows and selects the first one, and taps
 * go through onClick. Both report the chosen item to the ThemeSelectedListener, so the listener
 * must be set before setItems to receive the first selection. userDefinedPostion records which
 * item has a zero or unparseable amount.
 */
package com.dradevio.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import com.dradevio.bean.RedPacketItem
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.ui.R

class AdditionalFeeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs),
    View.OnClickListener {
    private val context: Context

    /**
     * 红包项
     */
    private val itemViews: MutableList<View> = ArrayList()

    /**
     * 红包信息
     */
    private val feeItems: MutableList<RedPacketItem?> = ArrayList()

    /**
     * Image加载定制类
     */
    private val imageOptions: ImageOptions

    /**
     * 用户定制金额点的位置下标
     */
    var userDefinedPostion = -1

    /**
     * 定制会员点选择回调
     */
    private var themeSelectedListener: ThemeSelectedListener? = null

    fun setThemeSelectedListener(listener: ThemeSelectedListener?) {
        themeSelectedListener = listener
    }

    fun setItems(items: List<RedPacketItem?>?) {
        // Old rows are always removed, but feeItems and userDefinedPostion are only replaced when
        // the new list is non-empty, so a null or empty list leaves them as they were.
        removeAllViews()
        itemViews.clear()
        if (items != null && items.size != 0) {
            feeItems.clear()
            feeItems.addAll(items)
            userDefinedPostion = -1
            val container = LinearLayout(context)
            container.orientation = LinearLayout.HORIZONTAL
            val params =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            val margin = resources.getDimensionPixelOffset(R.dimen.content_6dp)
            params.setMargins(margin, 0, 0, margin)
            for (i in feeItems.indices) {
                val view = LayoutInflater.from(context).inflate(
                    com.dradevio.uufreight.R.layout.item_additional_fee, null as ViewGroup?
                )
                val imgItem = view.findViewById<ImageView>(com.dradevio.uufreight.R.id.red_pack_img)
                val redPacketItem = feeItems[i]
                // Null entries get no row, so itemViews holds exactly one row for each non-null
                // item.
                redPacketItem?.run {
                    var price = 0.0

                    try {
                        // An amount that fails to parse leaves price at 0.0 and is treated like a
                        // zero amount.
                        price = redPacketItem!!.amount!!.toDouble()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The last zero-amount item wins, and its index counts null entries; amounts
                    // 5, 0 and 10 give 1.
                    if (price == 0.0) {
                        userDefinedPostion = i
                    }
                    // A blank URL shows the default drawable directly; otherwise imageOptions
                    // falls back to the same drawable while loading or on error.
                    if (TextUtils.isEmpty(redPacketItem!!.imageUrl!!.trim())
                    ) {
                        imgItem.setImageResource(R.drawable.img_hongbao_default)
                    } else {
                        ImageLoader.with(context)
                            .loadWithOptions(imgItem, redPacketItem!!.imageUrl, imageOptions)
                    }
                    view.setOnClickListener(this@AdditionalFeeView)
                    itemViews.add(view)
                    container.addView(view, params)
                }

            }
            // Selects the first row and notifies the listener before the container is attached.
            selectItem(0)
            addView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    override fun onClick(v: View?) {
        // Tapping the row that is already selected does nothing, so the listener is not called
        // twice for one item.
        if (v == null || v.isSelected) {
            return
        }
        var index = -1
        for (i in itemViews.indices) {
            if (v != itemViews[i]) {
                itemViews[i].isSelected = false
            } else {
                itemViews[i].isSelected = true
                index = i
            }
        }
        // Nulls are filtered so that the index found in itemViews lines up with the items that got
        // rows.
        val shownItems = feeItems.filterNotNull()
        if (index < 0 || index >= shownItems.size) {
            return
        }
        if (themeSelectedListener != null) {
            themeSelectedListener!!.onThemeSelected(shownItems[index])
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Asks the ancestors not to intercept the rest of this gesture, so swipes stay with this
        // view.
        getParent().requestDisallowInterceptTouchEvent(true)
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * 选中项
     *
     * @param index 选中下标
     */
    private fun selectItem(index: Int) {
        // An out-of-range index or an already selected row is ignored; otherwise only that row is
        // selected and feeItems at the same index is reported.
        if (index >= 0 && index < itemViews.size && !itemViews[index].isSelected) {
            for (i in itemViews.indices) {
                itemViews[i].isSelected = i == index
            }
            if (index < feeItems.size && themeSelectedListener != null) {
                themeSelectedListener!!.onThemeSelected(feeItems[index])
            }
        }
    }

    /**
     * 预览编辑界面
     */
    private fun addPreviewItems() {
        // Only in the layout editor preview are three sample items added, so that the row renders
        // there.
        if (isInEditMode) {
            val list: MutableList<RedPacketItem?> = ArrayList()
            list.add(RedPacketItem("普通红包", 1, "", 0, ""))
            list.add(RedPacketItem("普通红包", 1, "", 0, ""))
            list.add(RedPacketItem("普通红包", 1, "", 0, ""))
            setItems(list)
        }
    }

    /**
     * 主题选中回调
     *
     */
    interface ThemeSelectedListener {
        /**
         * 主题选中
         *
         * @param info 选中的主题
         */
        fun onThemeSelected(info: RedPacketItem?)
    }

    init {
        this.context = context
        // imageOptions must be ready before addPreviewItems, because setItems reads it while
        // building rows.
        imageOptions = ImageOptions()
        imageOptions.setPlaceholderImage(R.drawable.img_hongbao_default)
        imageOptions.setErrorImage(R.drawable.img_hongbao_default)
        addPreviewItems()
    }
}
