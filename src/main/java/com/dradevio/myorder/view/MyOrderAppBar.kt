/*
 * Inflates the order list header and turns taps on its back, search, filter and invoice views into
 * one callback that carries an integer type. The view references are looked up once after
 * inflation and are nullable, so each setter and listener hookup does nothing for a view the
 * layout does not contain. The filter text and icon take no clicks themselves; setFilterText and
 * setFilterIconState only restyle them.
 */
package com.dradevio.myorder.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dradevio.myorder.R

class MyOrderAppBar(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs),
    View.OnClickListener {
    private var backView: View? = null
    private var searchView: View? = null
    private var invoiceView: View? = null
    private var filterText: TextView? = null
    private var filterIcon: View? = null
    private var filterView: View? = null
    private var headViewClickListener: OnHeadViewClickListener? = null

    interface OnHeadViewClickListener {
        fun onHeadViewClick(viewType: Int, v: View?)
    }

    init {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.myorder_head, this)
        backView = findViewById<View>(R.id.head_back_view)
        searchView = findViewById<View>(R.id.head_search_view)
        invoiceView = findViewById<View>(R.id.head_invoice_view)
        filterView = findViewById<View>(R.id.head_filter_view)
        filterText = findViewById<TextView>(R.id.head_filter_text)
        filterIcon = findViewById<View>(R.id.head_filter_icon)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        backView?.setOnClickListener(this)
        searchView?.setOnClickListener(this)
        filterView?.setOnClickListener(this)
        invoiceView?.setOnClickListener(this)
    }

    /**
     * Maps the tapped view to a fixed code: 0 back, 1 search, 2 filter, 3 invoice. A tap on the
     * filter view, for example, calls onHeadViewClick(2, v). Views are compared by identity, and
     * nothing is sent when no listener is set.
     */
    override fun onClick(v: View?) {
        if (backView === v) {
            headViewClickListener?.onHeadViewClick(0, v)
        } else if (searchView === v) {
            headViewClickListener?.onHeadViewClick(1, v)
        } else if (filterView === v) {
            headViewClickListener?.onHeadViewClick(2, v)
        } else if (invoiceView === v) {
            headViewClickListener?.onHeadViewClick(3, v)
        }
    }

    fun setFilterIconState(selected: Boolean) {
        filterIcon?.isSelected = selected
    }

    fun setFilterText(hasFilter: Boolean) {
        // Chooses between two fixed labels: the first when a filter is applied, the second
        // otherwise.
        filterText?.text = (if (hasFilter) "已筛选" else "筛选")
    }

    fun setOnHeadViewClickListener(listener: OnHeadViewClickListener?) {
        headViewClickListener = listener
    }

    fun setShowInvoiceView(show: Boolean) {
        invoiceView?.visibility = (if (show) VISIBLE else GONE)
    }

    fun setShowLeftBackView(show: Boolean) {
        backView?.visibility = (if (show) VISIBLE else GONE)
    }
}
