/*
 * Shows a list of SeckillItem rows. setLists copies the given items into an internal list and asks
 * the adapter to redraw, and the inner adapter reads that same list through lists on every call,
 * so the row count and the rows always follow the latest copy. The adapter is created in the
 * constructors, except in the layout editor, where no adapter is set and only the data is stored.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import com.alvirel.common.ViewHolderUtil
import com.milanix.paotui.customer.model.SeckillItem
import com.dradevio.system.R

class MainSeckillListView : ListView {
    private val seckillLists: MutableList<SeckillItem> = ArrayList()
    private var adapter: SeckillAdapter? = null

    val lists: List<SeckillItem>
        get() = seckillLists

    constructor(context: Context) : super(context) {
        initAdapter(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAdapter(context)
    }

    private fun initAdapter(context: Context) {
        if (this.isInEditMode) {
            return
        }
        adapter = SeckillAdapter(context)
        setAdapter(adapter)
    }

    /**
     * A null list is ignored and keeps the current rows. Otherwise the old rows are replaced by a
     * copy, so later changes to the caller's list do not show until setLists is called again.
     */
    fun setLists(list: List<SeckillItem>?) {
        if (list != null) {
            seckillLists.clear()
            seckillLists.addAll(list)
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    inner class SeckillAdapter(val mContext: Context) : BaseAdapter() {
        override fun getCount(): Int {
            return lists.size
        }

        override fun getItem(position: Int): Any {
            return lists[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var rConvertView = convertView
            // A recycled row is reused only when it carries a tag; otherwise a new row is
            // inflated.
            if (rConvertView == null || rConvertView.tag == null) {
                rConvertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_main_seckill_list, null)
            }
            val item = ViewHolderUtil.get(
                rConvertView, R.id.seckill_list_item
            ) as SecKillListItemMainDilaogView
            item.bindItem(lists[position])
            return rConvertView!!
        }
    }
}
