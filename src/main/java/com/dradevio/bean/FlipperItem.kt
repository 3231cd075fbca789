package com.dradevio.bean

/**
 * 首页运营位轮播的一条文字；[type] 为 [ItemType.COMPENSATE_TIP] 的一条点击后打开其配置页。
 */
open class FlipperItem @JvmOverloads constructor(
    var text: String? = "",
    var type: ItemType = ItemType.NORMAL,
    var configId: String? = "",
    /** 展示时长（秒）；0 用轮播的默认间隔 */
    var duration: Int = 0
) {
    enum class ItemType {
        NORMAL,

        /** 赔付提示 */
        COMPENSATE_TIP
    }

    /** Same text, type and config id: the flipper keeps showing it. */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlipperItem) return false
        return text == other.text && type == other.type && configId == other.configId &&
            duration == other.duration
    }

    override fun hashCode(): Int {
        return (((text?.hashCode() ?: 0) * 31 + type.hashCode()) * 31 + (configId?.hashCode() ?: 0)) * 31 + duration
    }
}
