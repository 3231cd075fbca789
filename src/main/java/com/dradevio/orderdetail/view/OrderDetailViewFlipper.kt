/*
 * Rotating announcement strip built from an OrderModel. The items come from the '$'-separated
 * cancelDesc when shareStatus is 1, the phone number, an insurance tag and the address remark.
 * Each item becomes one row with an optional button. The build methods cache the fields they read,
 * and bindModel compares a new model against that cache to skip rebuilding unchanged data. Button
 * taps pass the item id, stored in the view tag, to the listener set through setClickMethod. Rows
 * rotate every 5 seconds only when there are at least two.
 */
package com.dradevio.orderdetail.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.bean.BottomButtonItem
import com.dradevio.orderdetail.R
import com.dradevio.orderdetail.bean.AnnouncementButton
import com.dradevio.utils.RegexHelper

/**
 * 详情上半部其他文案轮播
 *
 */
class OrderDetailViewFlipper(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private lateinit var viewFlipper: ViewFlipper
    /**
     * Stays null until the first rebuild, so isSameAsLast is false for the first real bind.
     */
    private var lastType: Int? = null
    private var lastContent: String? = null
    private var lastPhone: String? = null
    private var lastRemark: String? = null
    /**
     * Cached insurance-tag decision, compared against the recomputed value of the next model.
     */
    private var hasSpecialTag = false

    private var clickListener: ((id: Int) -> Unit)? = null

    init {
        initView(context)
        // In preview mode a sample model is bound so the strip has content to render.
        visibility = if (isInEditMode) {
            bindModel(OrderModel().apply {
                countdownSeconds = 1
                cancelDesc = "邀请收货人"
            })
            View.VISIBLE
        } else {
            View.GONE
        }
        // Runs after the preview bind, so the cached remark is reset to empty. lastType is
        // untouched, so the first runtime bind still rebuilds.
        lastRemark = ""
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.order_detail_view_flipper, this)
        viewFlipper = findViewById(R.id.view_flipper)
    }

    private fun isSameAsLast(orderModel: OrderModel): Boolean {
        val cancelDesc = orderModel.cancelDesc
        val shareStatus = orderModel.shareStatus
        val mobileSeen = orderModel.phoneNumber
        // Uses the same rule as buildTagItems, so it can be compared directly with hasSpecialTag.
        val insured = orderModel.insuranceStatus == 1 && !TextUtils.isEmpty(orderModel.insuranceDesc)
        val addressDesc = orderModel.addressDesc
        // All five fields must match the cache. For example, a model that changes only phoneNumber
        // returns false and forces a rebuild.
        return lastType != null &&
                shareStatus == lastType &&
                cancelDesc == lastContent &&
                mobileSeen == lastPhone &&
                insured == hasSpecialTag &&
                addressDesc == lastRemark

    }

    fun bindModel(orderModel: OrderModel?) {
        // 未变更
        if (orderModel == null || isSameAsLast(orderModel)) {
            return
        }
        // Rotation is stopped before the children are removed, so the old cycle does not run over
        // the new set.
        viewFlipper.stopFlipping()
        viewFlipper.removeAllViews()
        // 拼组数据
        val allItems = buildItems(orderModel)
        if (allItems.isEmpty()) {
            visibility = View.GONE
        } else {
            for (item in allItems) {
                val itemView = LayoutInflater.from(context).inflate(R.layout.order_detail_item_flipper, this, false)
                val title: TextView = itemView.findViewById(R.id.tv_title)
                val button = itemView.findViewById<TextView>(R.id.tv_button)
                title.text = item.title
                // Rows with no button text hide the button, and they get no tag or listener.
                if (item.buttonText.isEmpty()) {
                    button.visibility = View.GONE
                } else {
                    button.text = item.buttonText
                    // The tag carries the item id, and onChildClick reads it back as an Int.
                    button.tag = item.id
                    button.setOnClickListener { onChildClick(it) }
                }
                viewFlipper.addView(itemView)
            }
            // A single row stays static instead of flipping onto itself.
            if (allItems.size > 1) {
                viewFlipper.flipInterval = 5000
                // 开始进行轮询播放
                viewFlipper.startFlipping()
            } else {
                viewFlipper.stopFlipping()
            }
            visibility = View.VISIBLE
        }
    }

    private fun onChildClick(v: View?) {
        val tag = v?.tag
        // Views without an Int tag are ignored.
        if (tag is Int) {
            clickListener?.invoke(tag)
        }
    }

    private fun buildContentItems(orderModel: OrderModel): ArrayList<BottomButtonItem> {
        val result = ArrayList<BottomButtonItem>()
        lastContent = orderModel.cancelDesc
        lastType = orderModel.shareStatus
        // Only shareStatus 1 produces content rows. The pattern escapes $ so it matches a literal
        // dollar sign. Null and empty pieces are skipped.
        if (!TextUtils.isEmpty(lastContent) && lastType != null && lastType == 1) {
            val securityList = RegexHelper.split(lastContent, "\\$")
            for (s in securityList) {
                if (s != null &&  s.isNotEmpty()) {
                    result.add(AnnouncementButton.createContentItem(s))
                }
            }
        }
        return result
    }

    private fun buildPhoneItems(orderModel: OrderModel): ArrayList<BottomButtonItem> {
        val result = ArrayList<BottomButtonItem>()
        lastPhone = orderModel.phoneNumber
        if (!TextUtils.isEmpty(lastPhone)) {
            result.add(AnnouncementButton.createPhoneItem(lastPhone))
        }
        return result
    }

    private fun buildTagItems(orderModel: OrderModel): ArrayList<BottomButtonItem> {
        val result = ArrayList<BottomButtonItem>()
        // 1已投保
        hasSpecialTag = orderModel.insuranceStatus == 1 && !TextUtils.isEmpty(orderModel.insuranceDesc)
        if (hasSpecialTag) {
            result.add(AnnouncementButton.createTagItem())
        }
        return result
    }

    private fun buildRemarkItems(orderModel: OrderModel): ArrayList<BottomButtonItem> {
        val result = ArrayList<BottomButtonItem>()
        lastRemark = orderModel.addressDesc
        if (!TextUtils.isEmpty(lastRemark)) {
            result.add(AnnouncementButton.createRemarkItem(lastRemark))
        }
        return result
    }

    /**
     * The append order here (content, phone, tag, remark) is the order in which rows appear in the
     * rotation.
     */
    private fun buildItems(orderModel: OrderModel): ArrayList<BottomButtonItem> {
        val result = ArrayList<BottomButtonItem>()
        result.addAll(buildContentItems(orderModel))
        result.addAll(buildPhoneItems(orderModel))
        result.addAll(buildTagItems(orderModel))
        result.addAll(buildRemarkItems(orderModel))
        return result
    }

    fun setClickMethod(clickMethod: ((id: Int) -> Unit)?) {
        clickListener = clickMethod
    }
}
