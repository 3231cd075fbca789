/*
 * Keeps each row's selection in selectStates, keyed by row position; getView taps, selectAll and
 * refreshData write it. Callers fill lists and orders, then call notifyDataSetChanged, which
 * redraws the rows and refreshes the header views set by bindHeader. updateListType switches
 * between plain and selectable rows.
 */
package com.alvirel.listview

import android.content.Context
import android.text.TextUtils
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.dradevio.multiorder.R
import com.milanix.paotui.customer.req.OrderItem
import finals.head.AppBar

/**
 * The rows of a [SellerOrderListView]: each order's map ([lists]) and its price ([orders], same
 * place). List type 0 shows the orders being added; type 1 (editing) lets rows be selected for
 * deletion. The bound header views follow the rows: the delete button counts the selected rows,
 * the select-all button names what a tap does, the app bar offers editing once there are orders.
 */
class SellerOrderAdapter(private val context: Context, private val listView: SellerOrderListView) : BaseAdapter() {

    /**
     * Row data read by getView; getCount follows this list, not orders.
     */
    val lists: ArrayList<HashMap<String, String>> = ArrayList()
    val orders: ArrayList<OrderItem> = ArrayList()

    /** Row place to 1 while selected. */
    val selectStates = SparseIntArray()

    /**
     * Only 1 shows the check marks and makes rows tappable; any other value gives plain rows.
     */
    var listType = 0
        private set

    private var delView: TextView? = null
    private var selectAllView: TextView? = null
    private var appBar: AppBar? = null
    private var addButton: TextView? = null

    fun updateListType(value: Int) {
        listType = value
        notifyDataSetChanged()
    }

    /**
     * Header views may be bound after rows exist, so the header is refreshed at once, not on the
     * next change.
     */
    fun bindHeader(favorableTv: TextView?, remarksTv: TextView?, appBarFragment: AppBar?, fileBtn: TextView?) {
        delView = favorableTv
        selectAllView = remarksTv
        appBar = appBarFragment
        addButton = fileBtn
        refreshHeader()
    }

    /**
     * An empty list never counts as all selected. Example: with 3 rows and positions 0 and 2
     * selected, position 1 reads 0, so the result is false.
     */
    fun isAllSelected(): Boolean = lists.isNotEmpty() && (0 until lists.size).all { selectStates.get(it) != 0 }

    fun selectAll() {
        for (i in 0 until lists.size) selectStates.put(i, 1)
        notifyDataSetChanged()
    }

    /** Clears the selection. */
    fun refreshData() {
        selectStates.clear()
        notifyDataSetChanged()
    }

    /**
     * Every redraw goes through here, so the header follows each toggle, select-all, clear and
     * type switch.
     */
    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        refreshHeader()
    }

    private fun refreshHeader() {
        // Only positions below lists.size are counted, so keys past the end are ignored. Example:
        // keys {0, 4} with 3 rows gives 1.
        val selected = (0 until lists.size).count { selectStates.get(it) != 0 }
        delView?.text = context.getString(R.string.seller_delete_count, selected)
        delView?.isEnabled = selected > 0
        selectAllView?.text = context.getString(if (isAllSelected()) R.string.seller_select_none else R.string.seller_select_all)
        appBar?.setShowRight(lists.isNotEmpty())
        addButton?.text = context.getString(if (lists.isEmpty()) R.string.seller_add_order else R.string.seller_add_more)
    }

    override fun getCount(): Int = lists.size

    override fun getItem(position: Int): HashMap<String, String> = lists[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Recycled views are reused; every field below is set again, so no text from an earlier
        // row stays.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_seller_order, parent, false)
        val order = lists[position]
        view.findViewById<TextView>(R.id.order_title).text = order[SellerOrderListView.KEY_TITLE]
        view.findViewById<TextView>(R.id.order_content).text =
            listOf(order[SellerOrderListView.KEY_CONTENT], order[SellerOrderListView.KEY_USER_CONTENT])
                .filter { !TextUtils.isEmpty(it) }.joinToString(" ")
        view.findViewById<TextView>(R.id.order_phone).text = order[SellerOrderListView.KEY_PHONE]
        val comment = view.findViewById<TextView>(R.id.order_comment)
        comment.text = order[SellerOrderListView.KEY_COMMENT]
        comment.visibility = if (TextUtils.isEmpty(order[SellerOrderListView.KEY_COMMENT])) View.GONE else View.VISIBLE
        // orders may be shorter than lists; a row without a price gets empty cost text.
        view.findViewById<TextView>(R.id.order_cost).text =
            orders.getOrNull(position)?.let { context.getString(R.string.seller_order_cost, it.money) } ?: ""
        val check = view.findViewById<View>(R.id.order_check)
        check.visibility = if (listType == 1) View.VISIBLE else View.GONE
        check.isSelected = selectStates.get(position) != 0
        if (listType == 1) {
            view.setOnClickListener {
                // Flips the row between 0 and 1, and the redraw updates both its check mark and
                // the delete count.
                selectStates.put(position, if (selectStates.get(position) != 0) 0 else 1)
                notifyDataSetChanged()
            }
        } else {
            // A recycled view may carry the editing listener, so it is removed and clicks are
            // turned off for plain rows.
            view.setOnClickListener(null)
            view.isClickable = false
        }
        return view
    }
}
