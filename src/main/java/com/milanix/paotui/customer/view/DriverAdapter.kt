/*
 * A ListView adapter over a public mutable list that the caller fills directly. Of the adapter's
 * methods, only clear calls notifyDataSetChanged, so after other edits the caller must notify.
 * Rows inflate only when no recycled view is given, and the four text views are looked up on every
 * bind.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.req.DriverItem

/** Rows of the rider list: the rider's name and job number, the orders served and the last one. */
class DriverAdapter(private val context: Context) : BaseAdapter() {

    /**
     * getCount reads this list's size directly, so edits show up on the next notify.
     */
    val items: MutableList<DriverItem> = ArrayList()

    /** The list's relation (1 served, 2 five stars), which words the count. */
    var relation = 1

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused as it is; every text field is overwritten below, so no old
        // values remain.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_my_driver, parent, false)
        val item = items[position]
        view.findViewById<TextView>(R.id.driver_name).text = item.name
        view.findViewById<TextView>(R.id.driver_number).text = item.jobNumber
        // A relation of 2 picks the praised wording and any other value the plain count;
        // orderCount fills the string's format argument.
        view.findViewById<TextView>(R.id.driver_count).text =
            context.getString(if (relation == 2) R.string.my_driver_count_praised else R.string.my_driver_count, item.orderCount)
        view.findViewById<TextView>(R.id.driver_time).text = item.lastTime
        return view
    }
}
