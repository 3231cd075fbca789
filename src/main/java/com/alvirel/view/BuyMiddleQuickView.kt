/*
 * Grid of quick-entry GoodType items drawn with BuyMiddleQuickItemView cells. It supplies the
 * layout, eight sample items for the layout editor, and no preselected item there.
 */
package com.alvirel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import com.milanix.paotui.customer.model.GoodType
import com.dradevio.uufreight.R

/**
 * 快捷入口列表
 */
class BuyMiddleQuickView(context: Context, attrs: AttributeSet?) :
    BaseUUGridView<GoodType, BuyMiddleQuickItemView>(context, attrs) {
    override fun getInflateLayoutId(): Int = R.layout.buy_middle_quick_view
    override fun getInEditModeList(): MutableList<GoodType> {
            val result: MutableList<GoodType> = ArrayList()
            for (i in 0..7) {
                val `object` = GoodType()
                `object`.name = "随意购$i"
                result.add(`object`)
            }
            return result
        }

    override fun isSameModel(preObj: GoodType?, currentModel: GoodType): Boolean {
        // Items match by name only. A null previous item never matches, and items with equal names
        // but different tags count as the same.
        return preObj != null && TextUtils.equals(preObj.name, currentModel.name)
    }

    override fun getInEditModeSelectedModel(): GoodType? {
        return null
    }
}
