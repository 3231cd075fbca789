/*
 * A single-choice list of cancellation reasons built on RecyclerView. It keeps the reason strings
 * and the selected position itself and draws them through an inner adapter. showReasons replaces
 * the whole list and the selection at once. A tap on a row makes it the selection, redraws every
 * row so only that row is marked selected, and then reports the position to onItemClickListener.
 */
package com.dradevio.cancelorder.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradevio.orderlib.R

/**
 * 取消原因选择列表控件
 */
class CancelReasonListView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private val reasons = mutableListOf<String>()
    /**
     * -1 matches no position, so no row is drawn as selected.
     */
    private var selectedIndex = -1

    var onItemClickListener: ((index: Int) -> Unit)? = null

    private val reasonAdapter = ReasonAdapter()

    init {
        setupRecyclerView()
        if (isInEditMode) {
            // In the layout editor, one sample entry is shown already selected.
            showReasons(listOf("\u5176\u5b83\u539f\u56e0"), 0)
        }
    }

    private fun setupRecyclerView() {
        adapter = reasonAdapter
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    fun showReasons(reasonList: List<String>?, defaultIndex: Int) {
        reasons.clear()
        // A null list leaves the view empty rather than failing.
        reasonList?.let { reasons.addAll(it) }
        selectedIndex = defaultIndex
        reasonAdapter.notifyDataSetChanged()
    }

    inner class ReasonAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = reasons.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_single_reason_choose, parent, false)
            // The position comes from the tag set in onBindViewHolder, so a recycled row reports
            // the item it currently shows, not the one it was created for.
            view?.setOnClickListener { v ->
                val position = v.tag as Int
                selectedIndex = position
                notifyDataSetChanged()
                onItemClickListener?.invoke(position)
            }
            return ReasonViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as? ReasonViewHolder)?.let {
                it.titleView?.text = reasons[position]
                it.itemView.tag = position
                it.itemView.isSelected = selectedIndex == position
            }
        }
    }

    private class ReasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView? = itemView.findViewById(R.id.item_title_tv)
    }
}
