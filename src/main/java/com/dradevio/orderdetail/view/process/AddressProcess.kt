/*
 * Gives the address card its values from one order object of type T. A subclass reads the order in
 * bind and then answers every getter from that data, so bind must run before any getter. Most text
 * getters may return null, and the card decides what to show from each one.
 */
package com.dradevio.orderdetail.view.process

import com.dradevio.bean.ShopBean
import com.dradevio.intentmodel.IntentModel

/**
 * 地址卡片的数据：从一份订单数据 T 得出标签、起终点文字、帮买信息。
 * bind 之后读取的各项都对应最近一次 bind 的数据。
 */
abstract class AddressProcess<T> {

    /**
     * 读取一份订单数据
     */
    abstract fun bind(data: T)

    /** 配送类型标签 */
    abstract val sendTypeText: String?

    /** 物品类型标签，为空时不显示 */
    abstract val goodTypeText: String?

    /** 是否显示返程标签 */
    abstract val showBackRound: Boolean

    /** 是否为帮买订单 */
    abstract val isBuy: Boolean

    /** 帮买订单是否带商品清单 */
    abstract val isGoods: Boolean

    /** 帮买地址的标题 */
    abstract val buyTitle: String?

    /** 商品清单页面的场景与品牌 */
    abstract val sceneId: Int?
    abstract val brandId: Int?

    abstract fun getNote(): String?
    abstract fun showPreMoney(): Boolean
    /**
     * Unlike the text getters around it, this one returns a non-null String, so implementations
     * must give some value even when showPreMoney is false.
     */
    abstract fun getPreMoney(): String
    abstract fun isForbidLine(): Boolean
    /**
     * Start and end icons are given as Int ids, one getter for each end.
     */
    abstract fun getStartIconId(): Int
    abstract fun getEndIconId(): Int
    /**
     * Start and end each have a title, a sender name and an address, and all three may be null.
     */
    abstract fun getStartTitle(): String?
    abstract fun getStartSenderName(): String?
    abstract fun getStartAddress(): String?
    abstract fun getEndTitle(): String?
    abstract fun getEndSenderName(): String?
    abstract fun getEndAddress(): String?

    /** 是否还能修改地址 */
    abstract fun isOldOrder(): Boolean

    /** 修改地址页面的数据，不能修改时为空 */
    abstract fun getChangeIntentModel(): IntentModel?

    /** 帮买的店铺与商品 */
    abstract fun getShopBean(): ShopBean?
}
