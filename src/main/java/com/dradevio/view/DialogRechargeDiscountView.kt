/*
 * Builds one row per recharge discount item and keeps at most one of them selected. bindItems
 * inflates each row, tags both the row and its see-detail button with the item, preselects the
 * first row matching packageId, and stores the rows in itemViews. A tap on a row toggles it
 * through setSelect and updates selectedModel. A tap on see-detail only notifies selectListener.
 */
package com.dradevio.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.bean.AddOrderRechargeBean
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.net.R
import com.dradevio.util.TextStyler
import com.dradevio.utils.RegexHelper

/**
 * 充值优惠专用
 */
class DialogRechargeDiscountView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs), View.OnClickListener {
    /**
     * Indexed like the list passed to bindItems; setSelect walks it to clear every row except the
     * tapped one.
     */
    private var itemViews: Array<View?>? = null
    private var selectListener: OnRechargeDiscountSelectListener? = null
    /**
     * Set by setSelect and cleared at the start of each bindItems call; null means no row is
     * chosen.
     */
    var selectedModel: AddOrderRechargeBean.RechargeDiscountItem? = null

    init {
        orientation = VERTICAL
    }

    fun bindItems(list: ArrayList<AddOrderRechargeBean.RechargeDiscountItem>?, packageId: Int = -1) {
        removeAllViews()
        selectedModel = null
        if (null != list && list.size > 0) {
            // 查看详情点击，通知外部监听
            val clickListener = View.OnClickListener { view ->
                val tag = view.tag
                // Reads the item back from the button tag set below; a view without that tag is
                // ignored.
                if (tag is AddOrderRechargeBean.RechargeDiscountItem) {
                    val listener = selectListener
                    if (null != listener) {
                        listener.onRechargeDiscountSelect(tag)
                    }
                }
            }
            itemViews = arrayOfNulls(list.size)
            var defSelect: View? = null
            val addOrderRechargeItemLayoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
            )
            // One LayoutParams instance is shared by all rows, giving each the same top margin.
            addOrderRechargeItemLayoutParams.topMargin = context.resources.getDimensionPixelSize(R.dimen.content_10dp)
            for (i in list.indices) {
                val rechargeItem = list[i]
                val itemView = LayoutInflater.from(context).inflate(com.dradevio.uufreight.R.layout.addorder_recharge_item_view, null)
                itemView.tag = rechargeItem
                itemView.setOnClickListener(this)
                val titleView: TextView = itemView.findViewById(R.id.titleView)
                val detailView: TextView = itemView.findViewById(com.dradevio.uufreight.R.id.detailView)
                val iconView: View = itemView.findViewById(com.dradevio.uufreight.R.id.iconView)
                val seeDetailView: View = itemView.findViewById(com.dradevio.uufreight.R.id.seeDetailView)
                if (!TextUtils.isEmpty(rechargeItem.Icon)) {
                    ImageLoader.with(context).load(iconView, rechargeItem.Icon)
                }
                if (!TextUtils.isEmpty(rechargeItem.rechargeTip)) {
                    var rechargeTip = ""
                    // The tip is split on a literal pipe and only the first two parts are joined:
                    // "A|B|C" shows "AB". A tip with no pipe leaves the title styled from an empty
                    // string.
                    val tips = RegexHelper.split(rechargeItem.rechargeTip, "\\|")
                    if (tips.size > 1) {
                        rechargeTip = tips[0] + tips[1]
                    }
                    titleView.text = TextStyler.styleBracedText(
                        context, rechargeTip, com.dradevio.ui.R.dimen.content_18sp,
                        R.color.text_Color_FF8B03, 0
                    )
                }
                detailView.text = TextStyler.styleBracedText(
                    context, rechargeItem.detail, com.dradevio.ui.R.dimen.content_12sp,
                    R.color.text_Color_FF8B03, 0
                )
                seeDetailView.setOnClickListener(clickListener)
                seeDetailView.tag = rechargeItem
                // Only the first row with a matching packageId is kept as the default, even if
                // later rows share it.
                if (null == defSelect && packageId == rechargeItem.packageId) {
                    defSelect = itemView
                }
                itemViews!![i] = itemView
                addView(itemView, addOrderRechargeItemLayoutParams)
            }
            // With no match, defSelect is null and setSelect returns at once, so no row starts
            // selected.
            setSelect(defSelect)
        }
    }

    override fun onClick(v: View?) {
        setSelect(v)
    }

    private fun setSelect(view: View?) {
        if (view == null || null == itemViews) {
            return
        }
        for (i in itemViews!!.indices) {
            val v = itemViews!![i]
            if (v != null) {
                if (view == v) {
                    if (!v.isSelected) {
                        // The cast relies on the row tag set in bindItems.
                        val selectModel = v.tag as AddOrderRechargeBean.RechargeDiscountItem
                        v.isSelected = true
                        selectedModel = selectModel
                    } else {
                        // Tapping the row that is already selected deselects it and clears
                        // selectedModel, so the list can end with nothing chosen.
                        v.isSelected = false
                        selectedModel = null
                    }
                } else {
                    v.isSelected = false
                }
            }
        }
    }

    fun setOnRechargeDiscountSelectListener(listener: OnRechargeDiscountSelectListener) {
        selectListener = listener
    }

    interface OnRechargeDiscountSelectListener {
        fun onRechargeDiscountSelect(item: AddOrderRechargeBean.RechargeDiscountItem?)
    }
}
