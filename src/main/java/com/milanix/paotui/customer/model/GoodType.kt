package com.milanix.paotui.customer.model

import com.alvirel.bean.NoteItem

/**
 * 物品类型：帮买/帮送下单时可选的一类物品，首页快捷入口也由它生成。
 */
class GoodType {
    var code: String? = "0"
    var title: String? = ""
    var subtitle: String? = ""
    var iconUrl: String? = ""
    var remark: String? = ""

    /** Id of a goods type of the add-order page, as the price rules list it. */
    var id: String? = ""

    /** Name of a goods type of the add-order page. */
    var name: String? = ""

    /** Icon of a goods type of the add-order page, and the one shown while it is selected. */
    var imageUrl: String? = ""
    var selectedImageUrl: String? = ""

    /** The key of the type in PriceBean.goodsValueMap: its [id]. */
    val typeId: String?
        get() = id

    /** Unit price text shown under the title on the add-order page; empty hides it. */
    var content: String? = ""

    /** 1 when the goods value is chosen from preset values, which can be insured. */
    var valueType: Int = 0

    /** Label image of the type's free insurance offer. */
    var freeLabelImage: String = ""

    /** 1 for a VIP type: its note and goods money are fixed. */
    var vipFlag: Int = 0

    /** 1 when the type is priced by service time, which the page then asks for. */
    var serviceTimeFlag: Int = 0

    /** Hint of the note box for this type; empty keeps the kind's hint. */
    private var noteHint: String? = ""

    /** Quick notes offered under the note box. */
    private var quickNotes: List<NoteItem>? = null

    /** The tip over the entry on a middle page (e.g. 热门); "" for none. */
    var tag: String? = ""

    /** What to look for near the user when the entry is picked on the wait line page. */
    var keywords: List<String>? = null

    /** The insurance the entry's order carries, as the entry gives it. */
    var insuranceInfo: String? = ""

    /** Label of the type in the goods dialog: a picture (ending in png) or a short text; "" none. */
    private var tips: String? = ""

    /** Quick tags offered for the note of the type named 其他. */
    private var noteTags: List<String>? = null

    fun getTips(): String? = tips

    fun getNoteTags(): List<String>? = noteTags

    /** The name shown for the chosen type: the order page's [name], else the [title]. */
    fun getTypeName(): String? = if (name.isNullOrEmpty()) title else name

    fun getNoteHint(): String? = noteHint

    fun getQuickNotes(): List<NoteItem>? = quickNotes
}
