/*
 * Inflates the seckill item layout into this LinearLayout, keeps its five child views, and
 * bindItem fills them from a SecKillModel. The value from b() goes with the shared imageOptions to
 * ImageLoader, e() fills the title, and c() sets the limit line. a() fills the price, and d()
 * fills the struck-through old price. The price is rewritten so that its integer part sits in
 * braces before being passed to TextStyler.f with a dimension, a colour and 1.
 */
package com.alvirel.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.model.SecKillModel
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.system.R
import com.dradevio.util.TextStyler

/**
 * 文件描述：秒杀商品列表Item
 */
class SecKillListItemMainDilaogView : LinearLayout {
    private var iconView: ImageView? = null
    private var titleView: TextView? = null
    private var numView: TextView? = null
    private var priceView: TextView? = null
    private var oldPriceView: TextView? = null

    /**
     * Configured once in the constructor and reused for every bind.
     */
    private val imageOptions = ImageOptions()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)

        imageOptions.m(R.drawable.slide_banner_default_hotshop)
    }

    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.item_display_main_dialog_seckill, this)

        iconView = findViewById(R.id.item_seckill_iconView)
        titleView = findViewById(R.id.item_seckill_title)
        numView = findViewById(R.id.item_seckill_num)
        priceView = findViewById(R.id.item_seckill_priceText)
        oldPriceView = findViewById(R.id.item_seckill_priceText_old)
    }

    @SuppressLint("SetTextI18n")
    fun bindItem(item: SecKillModel?) {
        // A null item changes nothing, so the views keep their last content.
        item?.run {
            ImageLoader.B(context).f(iconView, b(), imageOptions)
            titleView?.run {
                text = e()
            }
            val limitNum = c()
            // For example, 5 shows "限量5份". Zero or less hides the view as INVISIBLE, which keeps
            // its space in the layout.
            if (limitNum > 0) {
                numView?.run { visibility = View.VISIBLE }
                numView?.run { text = "限量" + limitNum + "份" }
            } else {
                numView?.run { visibility = View.INVISIBLE }
            }
            val priceStringBuilder = StringBuilder()
            val price = a()
            // A null or blank price empties the price view and does not touch the old price.
            if (!price.isNullOrBlank()) {
                priceStringBuilder.append("¥")
                priceStringBuilder.append("{")
                // The string is split at the first dot, and the fraction keeps the dot: "12.50"
                // becomes "¥{12}.50", while "8" becomes "¥{8}".
                if (price.contains(".")) {
                    val index = price.indexOf(".")
                    val price1 = price.substring(0, index)
                    priceStringBuilder.append(price1)
                    priceStringBuilder.append("}")

                    val price2 = price.substring(index)
                    priceStringBuilder.append(price2)
                } else {
                    priceStringBuilder.append(price).append("}")
                }
                // Only the integer part is wrapped in braces before TextStyler.f receives the
                // built string.
                priceView?.text = TextStyler.f(
                    context,
                    priceStringBuilder.toString(),
                    R.dimen.content_20dp, R.color.text_Color_FF6900, 1
                )
            } else {
                priceView?.run { text = "" }
            }
            //原价
            oldPriceView?.run { text = "¥${d()}" }
            // The old price is written even when the current price is blank.
            oldPriceView?.run {
                // Adds strike-through and keeps every other paint flag on this view.
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } //中划线
        }
    }
}
