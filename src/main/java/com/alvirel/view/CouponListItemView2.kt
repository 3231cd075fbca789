/*
 * Binds a CouponList into a recharge-coupon row whose text colours depend on curSelectPrice. At 0
 * the title, subtitle and type each use their own colour; any other value switches all three to
 * text_Color_C1C1C1. bind builds the price text with brace markers for TextStyler, sets the name
 * and type, then hands the count to bindCouponNum and the usage notes to bindAllInfo. Both helpers
 * return early on a null coupon, so those two views keep whatever an earlier bind left in them.
 */
package com.alvirel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.model.CouponList
import com.dradevio.recharge.R
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.system.app.AppInstance
import com.dradevio.util.AppUtil
import com.dradevio.util.TextStyler
import com.dradevio.utils.RegexHelper
import java.util.ArrayList

class CouponListItemView2 : LinearLayout {
    var coupon_title: TextView? = null
    var coupon_sub_title: TextView? = null
    var txt_coupon_type: TextView? = null
    var txt_coupon_num: TextView? = null
    var coupon_all_info: CouponNewListViewItemInfo? = null
    /**
     * Assigned only outside the layout editor, so it stays null in design-time previews.
     */
    var mApp: AppInstance? = null

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    /**
     * The three colour helpers return resource ids, not colour values. Callers either pass the id
     * on to TextStyler or resolve it through ResourceUtils.getColor.
     */
    private fun getTitleColor(curSelectPrice: Int): Int {
        return if (isFirstPosition(curSelectPrice)) {
            R.color.text_Color_FF8B03
        } else {
            R.color.text_Color_C1C1C1
        }
    }

    private fun getSubTitleColor(curSelectPrice: Int): Int {
        return if (isFirstPosition(curSelectPrice)) {
            R.color.text_Color_999999
        } else {
            R.color.text_Color_C1C1C1
        }
    }

    private fun getTypeColor(curSelectPrice: Int): Int {
        return if (isFirstPosition(curSelectPrice)) {
            R.color.text_Color_333333
        } else {
            R.color.text_Color_C1C1C1
        }
    }

    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.item_display_recharge_coupon, this)
        coupon_title = findViewById(R.id.coupon_title)
        coupon_sub_title = findViewById(R.id.coupon_sub_title)
        txt_coupon_type = findViewById(R.id.txt_coupon_type)
        txt_coupon_num = findViewById(R.id.txt_coupon_num)
        coupon_all_info = findViewById(R.id.coupon_all_info)
        // isInEditMode is true while the layout editor renders the view, where the app instance
        // lookup is skipped.
        if (!isInEditMode) {
            mApp = AppUtil.getApp(context)
        }

    }

    private fun bindCouponNum(currentCouponList: CouponList?, txtCouponNum: TextView?, curSelectPrice: Int) {
        if (currentCouponList == null || txtCouponNum == null) {
            return
        }
        val sb = StringBuffer()
        // Unlike the other row class, any value other than exactly "1" shows a count. For example,
        // "5" with curSelectPrice 0 gives "x{5}".
        if (!TextUtils.equals("1", currentCouponList.getNum())) {
            if (isFirstPosition(curSelectPrice)) {
                sb.append("x")
                sb.append("{")
                sb.append(currentCouponList.getNum())
                sb.append("}")
            }
        }
        // The count is styled even when the builder is empty, which clears any count left from a
        // previous bind.
        txtCouponNum.text = TextStyler.styleBracedText(
            this.context,  sb.toString(),
            R.dimen.content_13sp, getSubTitleColor(curSelectPrice), 0
        )
    }

    /**
     * Feeds every ($) segment of the usage note, including the first, to the info view, plus the
     * discount note as a final entry when it is present.
     */
    private fun bindAllInfo(
        allInfo: CouponNewListViewItemInfo?,
        currentCouponList: CouponList?,
        curSelectPrice: Int
    ) {
        if (allInfo == null || currentCouponList == null) {
            return
        }
        val useNote = currentCouponList!!.getUseNote()
        var ss: Array<String>? = null
        try {
            // A failed split is logged and leaves ss null. The list then holds at most the
            // discount note.
            ss = RegexHelper.split(useNote, "\\(\\$\\)").toTypedArray()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val list = ArrayList<String>()
        ss?.let { list.addAll(it) }
        val note = currentCouponList.getDiscountNote()
        if (!note.isNullOrEmpty()) {
            list.add(note)
        }
        // The info view is given style 1, and its text colour follows the subtitle colour so the
        // notes dim together with the rest of the row.
        allInfo.setStyle(1)
        allInfo.setInfoItems(list, ResourceUtils.getColor(context, getSubTitleColor(curSelectPrice)))
    }

    /**
     * A null coupon is tolerated: the title becomes empty, the subtitle and type are cleared, and
     * the count and notes views are left untouched.
     */
    fun bind(currentCouponList: CouponList?, curSelectPrice: Int) {
        val sb = StringBuilder()
        // For discount type 0, "12.50" becomes "¥{12}.50". For type 1, "8.5" becomes "{8}.5折".
        // Other types produce an empty title, because this view has no distance branch.
        if (currentCouponList != null && currentCouponList!!.getDiscountType() == 0) {
            sb.append("¥")
            val price = currentCouponList!!.getAmount()
            sb.append("{")
            if ((price != null) && price!!.contains(".")) {
                val xIndex = price!!.indexOf(".")
                val zs = price!!.substring(0, xIndex)
                sb.append(zs)
                sb.append("}")
                val xs = price!!.substring(xIndex)
                sb.append(xs)
            } else {
                sb.append(price)
                sb.append("}")
            }
        } else if (currentCouponList != null && currentCouponList!!.getDiscountType() == 1) {
            sb.append("{")
            val price = currentCouponList!!.getCouponDesc()
            if (price != null && price.contains(".")) {
                val xIndex = price.indexOf(".")
                val zs = price.substring(0, xIndex)
                sb.append(zs)
                sb.append("}")
                val xs = price.substring(xIndex)
                sb.append(xs)
            } else {
                sb.append(price)
                sb.append("}")
            }
            sb.append("折")
        }
        coupon_title?.setText(
            TextStyler.styleBracedText(
                this.context, sb.toString(),
                R.dimen.content_32dp, getTitleColor(curSelectPrice),
                0
            )
        )
        // The colour is set twice, once inside the styled span and once for the whole view, so
        // text outside the braces gets the same colour.
        coupon_title?.setTextColor(ResourceUtils.getColor(this.context, getTitleColor(curSelectPrice)))
        var couponName = currentCouponList?.getCouponName()
        // Each $ in the name becomes a line break, so "A$B" shows on two lines.
        if (!couponName.isNullOrEmpty()) {
            if (couponName.contains("$")) {
                couponName = couponName.replace("$", "\n")
            }
        }
        coupon_sub_title?.text = couponName
        txt_coupon_type?.text = currentCouponList?.getCouponTitle()
        txt_coupon_type?.setTextColor(
            ResourceUtils.getColor(
                this.context,
                getTypeColor(curSelectPrice)
            )
        )
        bindCouponNum(currentCouponList, txt_coupon_num, curSelectPrice)
        bindAllInfo(coupon_all_info, currentCouponList, curSelectPrice)
    }

    /**
     * Only zero counts as the undimmed state that also shows the count.
     */
    private fun isFirstPosition(price: Int): Boolean {
        return price == 0
    }
}
