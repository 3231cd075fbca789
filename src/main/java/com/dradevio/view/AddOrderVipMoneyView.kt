/*
 * Shows a VIP price row of an optional label image, an optional original price and a styled final
 * amount, laid out horizontally and aligned to the end. Callers use bindPrices for priced cases,
 * showMemberGift or showPlatformGift for gift text, and clearPrices to reset. Each call sets the
 * label and original price visibility itself, so the calls can come in any order.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.util.TextStyler
import com.dradevio.uufreight.R

class AddOrderVipMoneyView : LinearLayout {

    private val freeLabelView: ImageView
    private val originalMoneyView: TextView
    private val discountMoneyView: TextView

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        gravity = Gravity.END or Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL

        // Inflated with this view as the root, so the views looked up next are its own children.
        LayoutInflater.from(context).inflate(R.layout.addorder_vip_money_view, this)
        freeLabelView = findViewById(com.dradevio.addorder.R.id.vipFreeLabelView)
        originalMoneyView = findViewById(com.dradevio.addorder.R.id.originalMoneyView)
        discountMoneyView = findViewById(R.id.discountMoneyView)
    }

    /**
     * 绑定标签图片、原价和优惠后金额，空值时隐藏对应控件
     */
    fun bindPrices(freeImgUrl: String? = "", originalPrice: String? = "", money: String?) {
        // The empty-string defaults mean omitted arguments hide the label and the original price;
        // only money has to be passed.
        if (freeImgUrl == null || freeImgUrl.isBlank()) {
            freeLabelView.visibility = GONE
        } else {
            freeLabelView.visibility = VISIBLE
            ImageLoader.with(context).load(freeLabelView, freeImgUrl)
        }
        if (originalPrice == null || originalPrice.isBlank()) {
            originalMoneyView.visibility = GONE
        } else {
            originalMoneyView.run {
                visibility = VISIBLE
                text = originalPrice
                ToastUtils.strikeThrough(this)
            }
        }
        // The amount is wrapped in braces for TextStyler.formatBracedText with the 16dp size and
        // text_Color_333333 resources; a null money becomes the text null inside the braces.
        discountMoneyView.text = TextStyler.formatBracedText(context, "{$money}",
            com.dradevio.ui.R.dimen.content_16dp,
            com.dradevio.net.R.color.text_Color_333333,
            1)
    }

    /**
     * 展示会员赠送
     */
    fun showMemberGift() {
        freeLabelView.visibility = GONE
        originalMoneyView.visibility = GONE
        discountMoneyView.text = "会员赠送"
    }

    /**
     * 展示平台赠送
     */
    fun showPlatformGift() {
        freeLabelView.visibility = GONE
        originalMoneyView.visibility = GONE
        discountMoneyView.text = "平台赠送"
    }

    fun clearPrices() {
        // Empty strings hide the label and the original price and leave only an empty braced
        // amount.
        bindPrices(freeImgUrl = "", originalPrice = "", money = "")
    }

}
