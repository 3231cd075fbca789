/*
 * A plain holder for the order info card: text, title and visibility for each line. Subclasses
 * write the fields; the card only reads them. Texts default to empty strings, and every visibility
 * starts as GONE, so any line a subclass does not fill stays hidden.
 */
package com.dradevio.orderdetail.view.process

import android.view.View

/**
 * 订单信息卡片显示的内容：每行的文字、标题和是否显示。子类从各自的订单数据填入。
 */
open class OrderDetailInfoProcess {
    /**
     * Content fields default to "", so an unfilled line reads as empty, not null.
     */
    var orderId: String? = ""
    var orderNo: String? = ""
    var pubTime: String? = ""
    var goodsWeight: String? = ""
    /**
     * Titles have fixed defaults that a subclass may replace.
     */
    var goodsWeightTitle: String? = "物品重量"
    var transportType: String? = ""
    var goodsValue: String? = ""
    var collectionContent: String? = ""
    var notes: String? = ""
    var noteTitle: String? = "订单备注"
    var distance: String? = ""
    var appointmentTitle: String? = "预约时间"
    var appointmentContent: String? = ""
    var goodsPictureUrl: String? = ""
    var goodsPictureNumber: String? = ""
    /**
     * The photo lists start empty and are never null.
     */
    var goodsPictureList: ArrayList<String> = ArrayList()
    var goodsPictureUserTitle: String? = "物品照片"
    var goodsPictureUserUrl: String? = ""
    var goodsPictureUserNumber: String? = ""
    var goodsPictureUserList: ArrayList<String> = ArrayList()
    var addressContent: String? = ""
    var receiver: String? = ""
    var receiverName: String? = ""

    /**
     * View.GONE, View.VISIBLE and the like, as passed to setVisibility.
     */
    var distanceVisibility = View.GONE
    var goodsWeightVisibility = View.GONE
    var transportTypeVisibility = View.GONE
    var goodsValueVisibility = View.GONE
    var collectionVisibility = View.GONE
    var noteVisibility = View.GONE
    var notesChangeVisibility = View.GONE
    var appointmentVisibility = View.GONE
    var goodsPictureVisibility = View.GONE
    var goodsPictureUserVisibility = View.GONE
    var addressVisibility = View.GONE
    var receiverChangeVisibility = View.GONE
    var urgentServiceVisibility = View.GONE

    /**
     * 埋点用的订单类型与状态
     */
    var statisticOrderType: String? = ""
    var statisticOrderStatus: String? = ""

    /**
     * 是否响应点击（复制、查看图片、修改备注）
     */
    var canInteract = true

    companion object {
        /**
         * 有内容时显示
         */
        @JvmStatic
        fun visibleIf(show: Boolean): Int = if (show) View.VISIBLE else View.GONE
    }
}
