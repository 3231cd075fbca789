package com.milanix.paotui.customer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.dradevio.multiorder.R
import com.milanix.paotui.customer.activity.ShopActivity
import com.milanix.paotui.customer.model.ShopAddrList

/**
 * The rows of [ShopActivity]'s shop list: the shop's place, address and contact; the shop chosen
 * ([ShopActivity.selectedShop]) is marked, and the edit button opens the shop's address page.
 */
class ShopAddrAdapter(
    private var activity: ShopActivity?,
    private val shops: List<ShopAddrList>
) : BaseAdapter() {

    override fun getCount(): Int = shops.size

    override fun getItem(position: Int): ShopAddrList = shops[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_shop_addr, parent, false)
        val shop = shops[position]
        view.findViewById<TextView>(R.id.shop_title).text = shop.addressTitle
        view.findViewById<TextView>(R.id.shop_address).text = listOfNotNull(shop.addressNote, shop.userNote)
            .filter { it.isNotEmpty() }.joinToString(" ")
        view.findViewById<TextView>(R.id.shop_linkman).text = listOfNotNull(shop.linkMan, shop.linkManMobile)
            .filter { it.isNotEmpty() }.joinToString(" ")
        view.findViewById<View>(R.id.shop_default).visibility = if ("1" == shop.isDefault) View.VISIBLE else View.GONE
        view.isSelected = activity?.selectedShop?.shopId == shop.shopId
        view.findViewById<View>(R.id.shop_edit).setOnClickListener { activity?.openAddrEdit(shop) }
        return view
    }

    /** The page went away: the rows no longer reach it. */
    fun release() {
        activity = null
    }
}
