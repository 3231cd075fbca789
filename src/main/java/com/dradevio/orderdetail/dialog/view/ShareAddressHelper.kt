/*
 * Answers layout questions for the share image from the OrderModel set through setModel(). Before
 * setModel() is called, the null model counts as empty, so the title is hidden and the order time
 * is not shown. The two icons are fixed drawables.
 */
package com.dradevio.orderdetail.dialog.view

import android.content.Context
import android.text.TextUtils
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.orderdetail.R

/**
 * 分享图片上的地址行怎么显示：只有一个地址（没有起点）时隐藏起点标题，
 * 起点与终点的图标，以及是否显示下单时间
 */
class ShareAddressHelper(private val context: Context) {

    private var model: OrderModel? = null

    /**
     * The latest model replaces the earlier one, and both checks read it on each call.
     */
    fun setModel(model: OrderModel) {
        this.model = model
    }

    /**
     * 没有起点地址的订单（如帮排队、帮办事）只显示一行，起点标题隐藏
     */
    fun isTitleHidden(): Boolean = TextUtils.isEmpty(model?.senderAddress)

    fun startIconRes(): Int = R.drawable.orderdetail_address_start

    fun endIconRes(): Int = R.drawable.orderdetail_address_end

    /**
     * 有下单时间时显示
     */
    fun isShowingOrderTime(): Boolean = !TextUtils.isEmpty(model?.orderCreateTime)
}
