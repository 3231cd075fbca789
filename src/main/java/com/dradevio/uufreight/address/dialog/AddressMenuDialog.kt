package com.dradevio.uufreight.address.dialog

import android.content.Context

/**
 * The freight search history's long-press menu ("删除", "取消"): the app's address menu, its taps
 * under the freight names.
 */
class AddressMenuDialog(context: Context) : com.dradevio.dialog.AddressMenuDialog(context) {

    abstract class MenuClickListener : OnMenuClickListener {
        abstract fun onDeleteClick()

        abstract fun onCancelClick()

        override fun onDelete() = onDeleteClick()

        override fun onCancel() = onCancelClick()
    }

    /** Builds the menu's items, before it is placed beside its row. */
    fun initMenu() = show()

    fun setMenuClickListener(listener: MenuClickListener?) = setOnMenuClickListener(listener)
}
