/*
 * Renders one coupon row of a dialog from a CouponList: the constructor inflates the layout and
 * finds the child views, then bindCoupon fills price, name, type, count and tag lines. The price
 * is built as a string with braces around its integer part and handed to
 * TextStyler.styleBracedText with a large size and the price color. The color helpers pick
 * highlight colors only for position 0 and a shared gray otherwise. bindCoupon and both bind
 * helpers are called with position 0, so the highlight colors apply on every bind.
 */
package com.alvirel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.model.CouponList
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.system.R
import com.dradevio.util.TextStyler
import com.dradevio.utils.RegexHelper
import java.util.ArrayList
import java.util.Collections

class CouponListItemMainDilaogView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * 标题
     */
    private var couponTitleView: TextView? = null

    /**
     * 子标题
     */
    private var couponSubTitleView: TextView? = null

    /**
     * 类型
     */
    private var couponTypeView: TextView? = null

    /**
     * 数量
     */
    private var couponNumView: TextView? = null

    private var couponPriceView: TextView? = null

    /**
     * 优惠券信息
     */
    private var couponInfoView: CouponNewListViewItemInfo? = null

    init {
        initViews(context)
    }

    /**
     * These helpers return color resource ids, not resolved colors, so callers pass the result
     * through ResourceUtils.getColor or to TextStyler.
     */
    private fun getPriceColor(position: Int): Int {
        return if (isFirstItem(position)) R.color.text_Color_FF8B03 else R.color.text_Color_C1C1C1_696969
    }

    private fun getSubTitleColor(position: Int): Int {
        return if (isFirstItem(position)) R.color.text_Color_999999 else R.color.text_Color_C1C1C1_696969
    }

    private fun getTitleColor(position: Int): Int {
        return if (isFirstItem(position)) R.color.text_Color_333333 else R.color.text_Color_C1C1C1_696969
    }

    /**
     * Inflating with this view as the root attaches the layout as children, so the lookups below
     * search it; any id not found leaves its field null.
     */
    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.item_display_main_dialog_coupon, this)
        couponTitleView = findViewById(R.id.coupon_title)
        couponSubTitleView = findViewById(R.id.coupon_sub_title)
        couponTypeView = findViewById(R.id.txt_coupon_type)
        couponNumView = findViewById(R.id.txt_coupon_num)
        couponInfoView = findViewById(R.id.coupon_all_info)
    }

    /**
     * A count is shown only at position 0 and when the count string is not "1"; for example, num
     * "3" gives "x{3}", while "1" sets an empty string and clears any earlier count.
     */
    private fun bindCouponNum(item: CouponList?, couponNumView: TextView?, position: Int) {
        if (item != null && couponNumView != null) {
            val numStr = StringBuffer()
            if (item.getNum() != "1" && isFirstItem(position)) {
                numStr.append("x")
                numStr.append("{")
                numStr.append(item.getNum())
                numStr.append("}")
            }
            couponNumView.text = TextStyler.styleBracedText(context, numStr.toString(),
                R.dimen.content_12dp, R.color.text_Color_333333, 0)
        }
    }

    private fun bindTags(couponInfoView: CouponNewListViewItemInfo?, item: CouponList?, position: Int) {
        if (couponInfoView != null && item != null) {
            val strList = item.getUseNote()
            var strArray: Array<String?>? = null
            try {
                // The use note is split on the literal marker ($). If the split throws, the tag
                // list starts empty and only the discount note can be added.
                strArray = RegexHelper.split(strList, "\\(\\$\\)").toTypedArray()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val noteList = ArrayList<String>()

            if (strArray != null) {
                Collections.addAll(noteList, *strArray)
            }

            // A non-empty discount note becomes the last tag line, and all tags use the subtitle
            // color for the position.
            if (!TextUtils.isEmpty(item.getDiscountNote())) {
                noteList.add(item.getDiscountNote() ?: "")
            }
            couponInfoView.setInfoItems(noteList, ResourceUtils.getColor(
                context, getSubTitleColor(position)))
        }
    }

    /**
     * discountType 0 shows an amount followed by 元 and 1 shows a rate followed by 折. Only the
     * integer part goes inside braces so it gets the large styled size: amount "12.50" yields
     * "{12}.50元" and rate "8.5" yields "{8}.5折". Any other type leaves the price text empty.
     */
    fun bindCoupon(currentCouponList: CouponList) {
        var strPrice = StringBuilder()
        val discountType = currentCouponList.getDiscountType()
        if (discountType == 0) {
            val amount = (currentCouponList.getAmount())
            strPrice.append("{")
            if (amount == null || amount.isBlank() || !amount.contains(".")) {
                strPrice.append(amount).append("}")
            } else {
                val dotIndex = amount.indexOf(".")
                val integerPart = amount.substring(0, dotIndex)
                strPrice.append(integerPart).append("}")
                val fractionPart = amount.substring(dotIndex)
                strPrice.append(fractionPart)
            }

            strPrice.append("元")
        } else if (currentCouponList.getDiscountType() == 1) {
            strPrice.append("{")
            val rate = currentCouponList.getCouponDesc()
            if (rate == null || rate.isBlank() || !rate.contains(".")) {
                strPrice.append(rate).append("}")
            } else {
                val dotIndex = rate.indexOf(".")
                val integerPart = rate.substring(0, dotIndex)
                strPrice.append(integerPart).append("}")
                val fractionPart = rate.substring(dotIndex)
                strPrice.append(fractionPart)
            }
            strPrice.append("折")
        }
        // The text color is set after the styled text, so the unbraced part of the price also
        // takes the highlight color.
        if (couponTitleView != null) {
            couponTitleView?.text = TextStyler.styleBracedText(context, strPrice.toString(),
                R.dimen.content_31dp, getPriceColor(0), 0)
        }
        if (couponTitleView != null) {
            couponTitleView?.setTextColor(ResourceUtils.getColor(context,
                getPriceColor(0)))
        }

        var couponName = currentCouponList.getCouponName()
        if (couponName != null && !couponName.isBlank()) {
            // Each $ in the coupon name becomes a line break, so "Name$Extra" shows on two lines;
            // a null or blank name hides the subtitle instead.
            couponName = if (couponName.contains("$")) {
                couponName.replace("$", "\n")
            } else {
                couponName
            }
            if (couponSubTitleView != null) {
                couponSubTitleView?.visibility = View.VISIBLE
            }
            if (couponSubTitleView != null) {
                couponSubTitleView?.text = couponName
            }
        } else {
            if (couponSubTitleView != null) {
                couponSubTitleView?.visibility = View.GONE
            }
        }

        if (couponTypeView != null) {
            couponTypeView?.text = currentCouponList.getCouponTitle()
        }
        if (couponTypeView != null) {
            couponTypeView?.setTextColor(ResourceUtils.getColor(context, getTitleColor(0)))
        }
        // Position 0 here means a count above one is always shown with its x prefix.
        bindCouponNum(currentCouponList, couponNumView, 0)
        bindTags(couponInfoView, currentCouponList, 0)
    }

    private fun isFirstItem(position: Int): Boolean {
        return position == 0
    }
}
