/*
 * Shows the goods and shop part of an order placed for someone else: an icon, the goods name and
 * price, and the shop name. Tapping the choose-shop entry calls ChooseShopListener.onChooseShop.
 * setGoodsInfo and setShopName fill the views after the layout has been inflated in init.
 */
package com.alvirel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alvirel.bean.GoodsInfo
import com.alvirel.common.view.CircleImageView
import com.milanix.paotui.customer.model.SearchResultItem
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.util.PriceFormatter
import com.dradevio.util.TextStyler
import com.dradevio.uufreight.R
import finals.CornerLinearLayout

/**
 * 代下单，商品地址View
 */
class WebAddOrderShopAddrView(context: Context, attrs: AttributeSet?) : CornerLinearLayout(context, attrs) {

    private var shopIconView:CircleImageView?=null
    private var goodsNameView:TextView?=null
    private var goodsMoneyView:TextView?=null

    private var chooseShopView:View?=null
    private var shopNameView:TextView?=null

    private var chooseShopListener: ChooseShopListener? = null

    init {
        initView()
    }

    /**
     * 初始化 view
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.web_addorder_shop_addr_view, this)

        shopIconView=findViewById(R.id.goodsIconView)
        goodsNameView=findViewById(R.id.goodsNameView)
        goodsMoneyView=findViewById(R.id.goodsMoneyView)
        chooseShopView= findViewById(R.id.chooseShopView)
        // Only taps on the choose-shop view are forwarded, and only while a listener is set.
        val onClickListener = OnClickListener { v ->
            if (v == chooseShopView) {
                chooseShopListener?.onChooseShop()
            }
        }
        chooseShopView?.setOnClickListener(onClickListener)
        shopNameView=findViewById(R.id.shopNameView)

    }


    /**
     * 设置商品信息
     */
    fun setGoodsInfo(goodsInfo: GoodsInfo?) {
        // A null goods object leaves every view unchanged.
        if (goodsInfo != null) {
            // With an empty icon URL, no image is loaded and the icon keeps whatever it showed
            // before.
            if (!TextUtils.isEmpty(goodsInfo.iconUrl)) {
                ImageLoader.with(context).display(shopIconView,goodsInfo.iconUrl)
            }
            goodsNameView?.text=goodsInfo.name
            // The price is formatted into braces followed by "元" and then styled at 14sp in the
            // dark text color, the same format the money view uses.
            val moneyText = StringBuffer()
                    .append("{")
                    .append(PriceFormatter.formatPrice(goodsInfo.price))
                    .append("} 元")
            goodsMoneyView?.text=TextStyler.formatBracedText(context,moneyText.toString(),com.dradevio.ui.R.dimen.content_14sp,com.dradevio.net.R.color.text_Color_333333,0)

        }
    }


    /**
     * 设置商家名称
     */
    fun setShopName(addr: SearchResultItem) {
        // Only the item's name is shown, and its other fields are ignored.
        shopNameView?.text=addr.name
    }

    /**
     * 设置选择商家地址监听
     */
    fun setOnChooseShopAddrListener(listener: ChooseShopListener?) {
        this.chooseShopListener = listener
    }

    fun reset() {

    }

    /**
     * 选择商家监听
     */
    interface ChooseShopListener {

        /**
         * 打开商家地址选择
         */
        fun onChooseShop()
    }
}
