/*
 * A FrameLayout whose hierarchy-state save and restore do nothing. Since neither calls super, none
 * of its child views write their state into the container or read it back.
 */
package com.alvirel.fragment

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.widget.FrameLayout

class AddOrderRootView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun saveHierarchyState(container: SparseArray<Parcelable>) {
        // 禁止保存View的状态
    }

    override fun restoreHierarchyState(container: SparseArray<Parcelable>) {
        // 禁止恢复View的状态
    }
}
