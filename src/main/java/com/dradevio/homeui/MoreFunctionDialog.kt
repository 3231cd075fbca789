/*
 * Shows a list of ad beans in a full-width dialog at the bottom of the screen, which closes on a
 * touch outside it. updateData replaces the held list and gives it to the group view. The position
 * of a tap is looked up in that same list, so the two must stay in step. The bean found is
 * reported after the dialog closes.
 */
package com.dradevio.homeui

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alvirel.bean.CommonAdBean
import com.dradevio.homeui.bean.MultifunctionItem
import com.dradevio.view.DynamicView

/**
 * Bottom dialog listing every function of the home function row, four a line. A tap reports the
 * function's bean and closes the dialog.
 */
class MoreFunctionDialog(context: Context) : Dialog(context) {
    private val groupView = HomeMultifunctionGroupView(context)
    /**
     * The beans behind the shown items; the click handler looks them up by tap position.
     */
    private val menus = ArrayList<CommonAdBean>()
    /**
     * Null until setItemClickListener is called; without it, a tap still closes the dialog.
     */
    private var itemClickListener: ((CommonAdBean) -> Unit)? = null

    init {
        val padding = context.resources.getDimensionPixelSize(R.dimen.content_16dp)
        val root = FrameLayout(context).apply {
            setBackgroundResource(R.drawable.home_white_card)
            setPadding(padding, padding, padding, padding)
            addView(groupView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        setContentView(root)
        setCanceledOnTouchOutside(true)
        window?.run {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Item ids are their positions in the menu list.
        groupView.onItemClick = object : DynamicView.OnItemClickListener<MultifunctionItem> {
            override fun onItemClick(position: Int, view: View, parent: DynamicView<MultifunctionItem>) {
                // A position past the end of the list does nothing and leaves the dialog open.
                menus.getOrNull(position)?.let {
                    dismiss()
                    itemClickListener?.invoke(it)
                }
            }
        }
    }

    fun setItemClickListener(listener: (CommonAdBean) -> Unit) {
        itemClickListener = listener
    }

    fun updateData(list: List<CommonAdBean>) {
        menus.clear()
        menus.addAll(list)
        groupView.setMenuItems(menus)
    }
}
