package com.milanix.paotui.customer.model

/**
 * A home service the help page offers under one of its tabs: its picture, title, subtitle and
 * price (the marked part of [highlightText] is drawn larger); [getId] opens its page.
 */
class HouseKeepingItem {
    private var id: String? = ""
    private var name: String? = ""
    var imageUrl: String? = ""
    var title: String? = ""
    var subtitle: String? = ""
    var highlightText: String? = ""
    var price: String? = ""

    fun getId(): String? = id

    fun getName(): String? = name
}
