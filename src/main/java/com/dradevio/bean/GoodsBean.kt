/*
 * Holds one bought item's picture, name, price text and count, each behind a getter and a setter.
 * A new item starts with price "0" and count 1, and the setters store whatever they are given.
 */
package com.dradevio.bean

/**
 * 帮买订单中的一件商品
 */
class GoodsBean {
    private var imageUrl: String? = ""
    private var title: String? = ""
    private var price: String? = "0"
    private var number = 1

    fun getImageUrl(): String? = imageUrl

    fun setImageUrl(imageUrl: String?) {
        this.imageUrl = imageUrl
    }

    fun getTitle(): String? = title

    fun setTitle(title: String?) {
        this.title = title
    }

    /**
     * 预估单价，已格式化的金额文字
     */
    fun getPrice(): String? = price

    fun setPrice(price: String?) {
        this.price = price
    }

    fun getNumber(): Int = number

    fun setNumber(number: Int) {
        this.number = number
    }
}
