/*
 * Extends FlipperItem with a jump link, and the companion's parseList builds these items from the
 * server array that HomeData.parse passes in. The nested ItemType object exposes the two
 * FlipperItem.ItemType values as fields, so Java callers can write OperateItem.ItemType.NORMAL.
 */
package com.dradevio.bean

import org.json.JSONArray

/**
 * 首页中部运营位的一条（服务端下发），在运营位轮播中展示。
 */
class OperateItem @JvmOverloads constructor(
    text: String? = "",
    type: FlipperItem.ItemType = FlipperItem.ItemType.NORMAL,
    configId: String? = "",
    /** 点击跳转地址 */
    var jumpUrl: String? = "",
    duration: Int = 0
) : FlipperItem(text, type, configId, duration) {

    /** The item types, as callers name them on this class. */
    object ItemType {
        @JvmField
        val NORMAL = FlipperItem.ItemType.NORMAL

        @JvmField
        val COMPENSATE_TIP = FlipperItem.ItemType.COMPENSATE_TIP
    }

    companion object {
        /**
         * Reads the server's list: {"Text", "Type" (1 赔付提示), "ConfigId", "JumpUrl", "Duration"
         * (seconds)}.
         */
        @JvmStatic
        fun parseList(array: JSONArray?): List<OperateItem> {
            val list = ArrayList<OperateItem>()
            if (array == null) return list
            for (i in 0 until array.length()) {
                // An entry that is not a JSON object is skipped, so the list can be shorter than
                // the array.
                val item = array.optJSONObject(i) ?: continue
                // Any Type other than 1, including a missing one, gives NORMAL. For example, Type
                // 2 is shown as a normal item.
                list.add(
                    OperateItem(
                        item.optString("Text"),
                        if (item.optInt("Type") == 1) FlipperItem.ItemType.COMPENSATE_TIP else FlipperItem.ItemType.NORMAL,
                        item.optString("ConfigId"),
                        item.optString("JumpUrl"),
                        item.optInt("Duration")
                    )
                )
            }
            return list
        }
    }
}
