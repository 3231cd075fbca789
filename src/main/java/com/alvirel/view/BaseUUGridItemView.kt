/*
 * Defines a grid cell that inflates its own layout into itself when constructed and then calls
 * initViews, so that hook can find the inflated children.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

abstract class BaseUUGridItemView<M>@JvmOverloads constructor(paramContext: Context, paramAttributeSet: AttributeSet?)
    :FrameLayout(paramContext, paramAttributeSet) {
    /**
     * Both abstract calls run from the base constructor, before subclass property initializers, so
     * implementations must not rely on subclass fields.
     */
    init {
        LayoutInflater.from(paramContext).inflate(getInflateLayoutId(),this)
        initViews()
    }
    abstract fun getInflateLayoutId():Int

    abstract fun initViews()

    /**
     * @param index 数据的索引
     * @param isSelected 是否被选中
     * @param isDefault 点击选中时为false，默认选中时为true
     * @param item 对应的model
     */
    abstract fun setItemState(index:Int, isSelected:Boolean, isDefault:Boolean, item:M)

    /**
     * BaseUUGridView passes the model, whether it matched the preselected model, and the number of
     * shown models.
     */
    abstract fun bindData(item:M, isDefault:Boolean, size:Int)
}
