/*
 * Lays out a list of strings as a three-column grid of selectable cells, keeps at most one cell
 * selected and exposes its string as selectedData. setData rebuilds the rows from scratch and
 * preselects the first match of the given value. After that, either a user tap or
 * setSelect(String) moves the selection through one of two private setSelect overloads. Both walk
 * itemViews, which stays index-aligned with dataList, and report the change with callByUser false
 * for programmatic selection and true for taps.
 */
package com.dradevio.myorder.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.myorder.R

class OrderFilterGridView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs),
    View.OnClickListener {
    private val itemViews = ArrayList<View>()
    private val dataList: MutableList<String> = ArrayList()
    private var filterContext: Context? = null
    private var filterSelectListener: OnFilterSelectListener? = null

    /** 当前选中值 */
    var selectedData: String? = null
        private set

    interface OnFilterSelectListener {
        /**
         * @param selectedData 选中值
         * @param callByUser   true=用户点击触发，false=程序调用 setSelect 触发
         */
        fun onFilterSelected(selectedData: String?, callByUser: Boolean)
    }

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        orientation = VERTICAL
        filterContext = context
        // In the layout preview it shows the sample strings 2020 to 2027 with 2026 selected, which
        // gives eight cells in three rows.
        if (isInEditMode) {
            val list = ArrayList<String>().apply {
                for (i in 0..7) add("202$i")
            }
            setData(list, "2026")
        }
    }

    private fun bindItemText(text: String, view: View) {
        view.findViewById<TextView>(R.id.filter_txt).text = text
    }

    /**
     * Selects the cell at position and deselects the rest, calling the listener with callByUser
     * false even if that cell was already selected. A position of -1 or past the end deselects
     * every cell and sends no callback.
     */
    private fun setSelect(position: Int) {
        val n = itemViews.size
        for (i in 0..<n) {
            val item = itemViews[i]
            if (i == position) {
                val data = dataList[i]
                item.isSelected = true
                selectedData = data
                filterSelectListener?.onFilterSelected(data, false)
            } else {
                item.isSelected = false
            }
        }
    }

    fun setData(data: List<String>?, selectData: String?) {
        removeAllViews()
        dataList.clear()
        data?.let { dataList.addAll(it) }
        if (dataList.isEmpty()) {
            return
        }
        // Rounds up: 8 items give 8 / 3 = 2 full rows plus one for the remainder, so 3 rows, the
        // last holding two cells.
        val rows = (if ((dataList.size % COLUMN_COUNT) == 0) dataList.size / COLUMN_COUNT else dataList.size / COLUMN_COUNT + 1)
        val rowParam = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        itemViews.clear()
        val cellParam = LayoutParams(0, LayoutParams.WRAP_CONTENT)
        cellParam.weight = 1f
        var selectPosition = -1
        for (row in 0..<rows) {
            val rowLayout = LinearLayout(filterContext)
            rowLayout.orientation = HORIZONTAL
            // With weightSum 3 and each cell weighted 1, cells stay one third wide even in a short
            // last row.
            rowLayout.weightSum = COLUMN_COUNT.toFloat()
            for (col in 0..<COLUMN_COUNT) {
                val index = row * COLUMN_COUNT + col
                if (index >= dataList.size) {
                    break
                }
                val data = dataList[index % dataList.size]
                val item =
                    LayoutInflater.from(filterContext).inflate(R.layout.dialog_orderlist_filter_item, null)
                item.setOnClickListener(this)
                bindItemText(data, item)
                rowLayout.addView(item, cellParam)
                itemViews.add(item)
                // Only the first cell equal to selectData is chosen; a null or empty value leaves
                // selectPosition at -1.
                if (selectData != null && !TextUtils.isEmpty(selectData) && selectData == data && selectPosition == -1) {
                    selectPosition = index
                }
            }
            addView(rowLayout, rowParam)
        }
        // The initial selection is reported through the listener, so setOnFilterSelectListener
        // must be called before setData for the caller to receive it.
        setSelect(selectPosition)
    }

    override fun onClick(v: View) {
        setSelect(v)
    }

    fun setOnFilterSelectListener(filterSelectListener: OnFilterSelectListener) {
        this.filterSelectListener = filterSelectListener
    }

    private fun setSelect(byItem: View) {
        val n = itemViews.size
        for (i in 0..<n) {
            val item = itemViews[i]
            if (item === byItem) {
                // Tapping the cell that is already selected changes nothing and sends no callback,
                // so a user tap never clears the selection.
                if (!item.isSelected) {
                    val data = dataList[i]
                    item.isSelected = true
                    selectedData = data
                    filterSelectListener?.onFilterSelected(data, true)
                }
            } else {
                item.isSelected = false
            }
        }
    }

    fun setSelect(data: String?) {
        if (TextUtils.isEmpty(data) || dataList.isEmpty()) {
            setSelect(-1)
            return
        }
        // When data matches no cell, the current selection is left as it is.
        for ((i, item) in dataList.withIndex()) {
            if (item == data) {
                setSelect(i)
                break
            }
        }
    }

    companion object {
        private const val COLUMN_COUNT = 3
    }
}
