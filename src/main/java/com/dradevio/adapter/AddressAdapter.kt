/*
 * Backs a list of picked places: callers fill the live list from getItems, and getView binds each
 * entry into a recycled or newly inflated row with its name, an address line hidden when blank,
 * and a distance label. Whether rows can be tapped and whether the distance shows are asked of the
 * Callback on every bind, so a change there shows at the next redraw.
 */
package com.dradevio.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.dradevio.address.R
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * The places of the map pick list: name, address and distance. The rows can be picked only while
 * [Callback.isEnabled]; a special order shows no distance.
 */
open class AddressAdapter(private val context: Context, private val callback: Callback) : BaseAdapter() {

    /** What the rows depend on, read on each bind. */
    abstract class Callback {
        open fun isEnabled(): Boolean = true
        open fun isSpecialOrder(): Boolean = false
    }

    /**
     * Typed Any, yet getView casts every entry to SearchResultItem, so only those may be added.
     */
    private val items: MutableList<Any> = ArrayList()

    fun getItems(): MutableList<Any> = items

    fun clearItems() {
        items.clear()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Gives the same answer for every position, so the whole list is enabled or disabled together.
     */
    override fun isEnabled(position: Int): Boolean = callback.isEnabled()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.map_choose_item_view, parent, false)
        val item = items[position] as SearchResultItem
        view.findViewById<TextView>(R.id.title).text = item.name
        val content = view.findViewById<TextView>(R.id.content)
        content.text = item.address
        content.visibility = if (TextUtils.isEmpty(item.address?.trim())) View.GONE else View.VISIBLE
        val distance = view.findViewById<TextView>(R.id.distance)
        // A zero or negative distance is treated as unknown.
        if (callback.isSpecialOrder() || item.distance <= 0) {
            distance.visibility = View.GONE
        } else {
            distance.visibility = View.VISIBLE
            // Example: 850 gives 850m; 1500 gives 1500 / 1000.0 = 1.5, shown as 1.5km.
            distance.text = if (item.distance < 1000) "${item.distance}m" else String.format("%.1fkm", item.distance / 1000.0)
        }
        view.isEnabled = callback.isEnabled()
        return view
    }
}
