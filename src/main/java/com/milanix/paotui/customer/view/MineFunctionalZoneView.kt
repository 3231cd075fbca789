/*
 * Shows or hides a grid of function tiles taken from a presenter. loadFunctionItems reads the
 * presenter's list inside the view's coroutine scope and passes it to updateItems. That method
 * clears the grid, then either fills it or hides the whole zone, and routes tile clicks to the
 * OnListItemClickListener with the item looked up by position.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.bean.FunctionalZoneItem
import com.milanix.paotui.customer.fragment.MinePresenter
import com.dradevio.util.getViewScope
import com.dradevio.view.DynamicView
import kotlinx.coroutines.launch

class MineFunctionalZoneView(val mContext: Context, set: AttributeSet?) : LinearLayout(mContext, set) {
    private lateinit var functionItemView: MineFunctionItemView

    private var listItemClickListener: OnListItemClickListener? = null

    init {
        initViews()
    }

    private fun clearItems() {
        // Removing all children first means a null or empty update leaves no stale tiles behind
        // the hidden zone.
        functionItemView.removeAllViews()
    }

    private fun initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.view_mine_functional_zone, this)
        functionItemView = findViewById(R.id.slid_menu_active)
    }

    fun updateItems(list: ArrayList<FunctionalZoneItem>?) {
        clearItems()
        if (null != list && list.size > 0) {
            visibility = View.VISIBLE
            //添加功能item
            functionItemView.setFunctionItems(list)
            // The click adapter is replaced on every non-empty update and reads
            // listItemClickListener at click time, so the listener may be set before or after
            // items arrive.
            functionItemView.onItemClick = object : DynamicView.OnItemClickListener<FunctionalZoneItem> {

                override fun onItemClick(position: Int, item: View, view: DynamicView<FunctionalZoneItem>) {
                    if (listItemClickListener != null) {
                        listItemClickListener!!.onItemClick(view.findItemByTag(position))
                    }
                }
            }
        } else {
            visibility = View.GONE
        }
    }

    fun loadFunctionItems(presenter: MinePresenter?) {
        // 在视图的协程作用域中刷新列表
        getViewScope(this).launch {
            // A null presenter passes null, which hides the zone.
            updateItems(presenter?.functionalItems)
        }
    }

    fun setOnListItemClickListener(listener: OnListItemClickListener?) {
        this.listItemClickListener = listener
    }

    interface OnListItemClickListener {
        fun onItemClick(item: FunctionalZoneItem?)
    }

}
