/*
 * Shows one shop's name, address, contact name and phone from the inflated seller_order_oneshop
 * layout. It adds a gender icon after the contact name and picks a background by shop status. bind
 * only sets text and drawables, so it can be called again to refresh the card.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.multiorder.R
import com.dradevio.support.lib.DrawableCompat

class OneShopView(context: Context) : LinearLayout(context) {

    private var shopNameView: TextView
    private var addressView: TextView
    private var nameView: TextView
    private var phoneView: TextView
    var one_addshop: View          //选择店铺的按钮
    var topView: View              //选择店铺弹出框的标题
    private var mySellerView: View           //选择店铺


    init {
        // Inflated without a parent and then added with MATCH_PARENT params, so the lookups below
        // search the added child through this view.
        var view = LayoutInflater.from(context).inflate(R.layout.seller_order_oneshop, null)
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        shopNameView = findViewById(R.id.one_shopname)
        addressView = findViewById(R.id.one_shop_address)
        nameView = findViewById(R.id.one_name)
        phoneView = findViewById(R.id.one_phone)
        one_addshop = findViewById(R.id.one_addshop)
        topView = findViewById(R.id.top)
        mySellerView=findViewById(R.id.my_seller)
    }

    fun bind(
        shopName: String?,
        address: String?,
        name: String?,
        phone: String?,
        gender: String?,
        shopStatus: String?
    ) {
        shopNameView.text = shopName
        addressView.text = address
        nameView.text = name
        phoneView.text = phone
        // Only "1" selects the women icon; "0", any other value and null all select the men icon.
        if ("1".equals(gender)) {
            val drawable1 = DrawableCompat.getDrawable(
                resources,
                R.drawable.icon_women, null
            )
            // setCompoundDrawables draws using the drawable's own bounds, so a 30×30 pixel box is
            // set first; without it the icon would have zero size.
            drawable1.setBounds(0, 0, 30, 30)
            nameView.setCompoundDrawables(null, null, drawable1, null)
        } else {
            val drawable2 = DrawableCompat.getDrawable(
                resources,
                R.drawable.icon_men, null
            )
            drawable2.setBounds(0, 0, 30, 30)
            nameView.setCompoundDrawables(null, null, drawable2, null)
        }
        // Only "0" gets the no-shop background; null and every other value get the regular one.
        if ("0".equals(shopStatus)){
            mySellerView.setBackgroundResource(R.drawable.one_no_shop)
        }else{
            mySellerView.setBackgroundResource(R.drawable.one_shop)
        }

    }
}
