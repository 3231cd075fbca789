/*
 * Shows one coupon row from a CouponList model in an inflated layout, choosing which controls
 * appear from the caller's type and dimming the row unless curSelectPrice is 0. bindData fetches
 * each text from the nested CouponTextFormatter, which builds price, count, validity and
 * usage-note strings and wraps the spans to be styled in braces for TextStyler.styleBracedText.
 * The model object is stored as a view tag. onClick later flips that model's selected flag to
 * expand or collapse the extra notes, so the expanded state lives in the model rather than in the
 * view. Taps on the top area go to the listener set through setOnItemClickListener.
 */
package com.alvirel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.milanix.paotui.customer.model.CouponList
import com.dradevio.system.app.AppInstance
import com.dradevio.ui.R
import com.dradevio.util.TextStyler
import com.dradevio.utils.RegexHelper

class CouponListItemView : FrameLayout, View.OnClickListener {

    var coupon_title: TextView? = null
    var coupon_sub_title: TextView? = null
    var txt_coupon_type: TextView? = null
    var txt_coupon_num: TextView? = null
    var timeLimitView: TextView? = null //过期时间
    var userNoteView: TextView? = null //优惠券备注信息
    var userNoteMoreView: TextView? = null //折叠展开状态下下备注
    var userNoteSwitchView: View? = null  //是否展开
    var spaceView: View? = null //无效间隔
    var coupon_selector: View? = null //优惠券选择按钮
    var thisOrderUseView: View? = null //使用按钮
    var couponTopLayout: View? = null
    var couponBottomLayout: View? = null
    val mApp: AppInstance = AppInstance.getInstance()

    /**
     * Stays null until setOnItemClickListener is called; until then, taps on the top layout do
     * nothing.
     */
    private var onItemClickListener: ((CouponListItemView) -> Unit)? = null

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    /**
     * The listener receives the whole item view, not the tapped child, so callers read the coupon
     * back from the item's tag.
     */
    private fun dispatchItemClick(itemView: CouponListItemView, view: View) {
        itemView.onItemClickListener?.invoke(itemView)
    }

    /**
     * The arrow drawable mirrors the model's selected flag, so it must be refreshed after every
     * bind and every toggle.
     */
    private fun updateArrow(currentCouponList: CouponList) {
        if (textFormatter.isSelected(currentCouponList)) {
            userNoteSwitchView?.setBackgroundResource(R.drawable.coupon_arrow_up)
        } else {
            userNoteSwitchView?.setBackgroundResource(R.drawable.coupon_arrow_down)
        }
    }

    /**
     * Views are looked up by ids from several R classes. Clicks on the top layout are routed to
     * the item listener, while the four note-related views all share this class's onClick.
     */
    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(com.dradevio.uufreight.R.layout.item_display_my_coupon, this)
        coupon_title = findViewById(com.dradevio.net.R.id.coupon_title)
        coupon_sub_title = findViewById(com.dradevio.net.R.id.coupon_sub_title)
        txt_coupon_type = findViewById(com.dradevio.net.R.id.txt_coupon_type)
        txt_coupon_num = findViewById(com.dradevio.net.R.id.txt_coupon_num)
        timeLimitView = findViewById(com.dradevio.uufreight.R.id.timeLimitView)
        userNoteView = findViewById(com.dradevio.address.R.id.userNoteView)
        userNoteMoreView = findViewById(com.dradevio.uufreight.R.id.userNoteMoreView)
        userNoteSwitchView = findViewById(com.dradevio.uufreight.R.id.userNoteSwitchView)
        spaceView = findViewById(com.dradevio.uufreight.R.id.spaceView)
        coupon_selector = findViewById(com.dradevio.uufreight.R.id.coupon_selector)
        thisOrderUseView = findViewById(com.dradevio.uufreight.R.id.thisOrderUseView)
        couponTopLayout = findViewById(com.dradevio.uufreight.R.id.layout_coupon_top)
        couponBottomLayout = findViewById(com.dradevio.uufreight.R.id.layout_coupon_bottom)
        couponTopLayout?.setOnClickListener { view -> dispatchItemClick(this, view) }
        // Tapping any of these four views toggles the notes panel, which makes the whole note area
        // one large touch target.
        userNoteSwitchView?.setOnClickListener(this)
        userNoteView?.setOnClickListener(this)
        spaceView?.setOnClickListener(this)
        userNoteMoreView?.setOnClickListener(this)
    }

    /**
     * Every visible field is reset on each call, so a recycled view can be bound again. The
     * exceptions are the views in the type branches: for any type other than 1 or 2,
     * coupon_selector, thisOrderUseView and spaceView keep their state from the previous bind.
     */
    fun bindData(currentCouponList: CouponList, curSelectPrice: Int, type: Int) {
        // The tag is what onClick reads later. Without it, toggling the notes would have no model
        // to update.
        setTag(R.id.tag_coupon_couponlist, currentCouponList)
        when (type) {
            1 -> {
                coupon_selector?.visibility = View.VISIBLE
                // In type 1 the selector is shown but can be pressed only when getCouponStatus()
                // is 0.
                coupon_selector?.isEnabled = currentCouponList.getCouponStatus() == 0
            }
            2 -> {
                coupon_selector?.visibility = View.GONE
                thisOrderUseView?.visibility = if (currentCouponList.available) View.VISIBLE else View.GONE
                spaceView?.visibility = View.GONE
            }
        }

        //优惠券金额
        val couponPrice = textFormatter.buildPriceText(currentCouponList)
        coupon_title?.text = TextStyler.styleBracedText(context,  couponPrice,R.dimen.content_32dp, com.dradevio.net.R.color.text_Color_FF8B03, 0)
        //优惠券名称
        var couponName = textFormatter.getSubTitle(currentCouponList)
        // A null or empty name hides the subtitle entirely rather than leaving an empty line.
        if (!TextUtils.isEmpty(couponName)) {
            coupon_sub_title?.visibility = View.VISIBLE
            coupon_sub_title?.text = couponName
        } else {
            coupon_sub_title?.visibility = View.GONE
        }

        //优惠券类型
        couponName = textFormatter.getExtraInfo(currentCouponList)
        txt_coupon_type?.text = couponName
        // With getNum() "3" and curSelectPrice 0, this yields "∗{3}". Otherwise it yields an empty
        // string, so the count view shows nothing.
        val sb = textFormatter.buildCountText(currentCouponList, curSelectPrice)
        txt_coupon_num?.text = TextStyler.styleBracedText(this.context,  sb,R.dimen.content_14dp, com.dradevio.net.R.color.text_Color_333333, 0)
        userNoteView?.text = textFormatter.getTitleText(currentCouponList)
        //展开状态下详细说明
        userNoteMoreView?.text = textFormatter.getSubTitleText(currentCouponList)
        // Reading the model's selected flag here means a row that was expanded before being
        // recycled comes back expanded.
        if (textFormatter.isSelected(currentCouponList)) {
            userNoteMoreView?.visibility = View.VISIBLE
        } else {
            userNoteMoreView?.visibility = View.GONE
        }
        //有效期
        val timeLimit = textFormatter.getTimeLimit(currentCouponList)
        timeLimitView?.text = TextStyler.styleBracedText(this.context,  timeLimit,com.dradevio.net.R.dimen.content_12dp, com.dradevio.net.R.color.text_Color_FF8B03, 0)

        // A curSelectPrice of 0 keeps both halves fully opaque; any other value dims them to 40%.
        if (isFirstPosition(curSelectPrice)) {
            couponTopLayout?.alpha = 1f
        } else {
            couponTopLayout?.alpha = 0.4f
        }

        if (!isFirstPosition(curSelectPrice)) {
            couponBottomLayout?.alpha = 0.4f
        } else {
            couponBottomLayout?.alpha = 1f
        }
        updateArrow(currentCouponList)
        // INVISIBLE rather than GONE keeps the arrow's space in the layout when there are no extra
        // notes.
        userNoteSwitchView?.visibility = if (textFormatter.hasUserNote(currentCouponList)) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Only the note views registered in initViews are handled. The top layout has its own lambda
     * listener, so it never reaches this method.
     */
    override fun onClick(v: View) {
        if (v == userNoteSwitchView || v == userNoteView || v == spaceView || v == userNoteMoreView) {
            var tag = getTag(R.id.tag_coupon_couponlist)
            if (tag is CouponList) {
                val currentCouponList = tag
                // The flag is written straight into the tagged model. The next bindData with the
                // same object therefore reproduces this expanded or collapsed state.
                currentCouponList.selected = !textFormatter.isSelected(currentCouponList)
                updateArrow(currentCouponList)
                userNoteMoreView?.visibility = if (textFormatter.isSelected(currentCouponList)) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * This lets a caller change the selector's enabled state after binding, overriding what
     * bindData set for type 1.
     */
    fun setCoupEnable(select:Boolean){
        coupon_selector?.isEnabled = select
    }

    fun setOnItemClickListener(onItemClickListener: (CouponListItemView) -> Unit) {
        this.onItemClickListener = onItemClickListener
    }

    class CouponTextFormatter {
        /**
         * The count is added only when getNum() parses to an integer above 1 and curSelectPrice is
         * 0. Null, non-numeric or "1" give an empty string.
         */
        fun buildCountText(currentCouponList: CouponList, curSelectPrice: Int): String {
            val sb = StringBuffer()
            if ((currentCouponList.getNum()?.toIntOrNull() ?: 0) > 1) {
                if (isFirstPosition(curSelectPrice)) {
                    sb.append("∗")
                    sb.append("{")
                    sb.append(currentCouponList.getNum())
                    sb.append("}")
                }
            }
            return sb.toString()
        }

        /**
         * Returns the part of getUseNote() before the first ($) marker. For "A($)B($)C" this is
         * "A". If the split throws, the result is "".
         */
        fun getTitleText(currentCouponList: CouponList): String {
            val useNote = currentCouponList.getUseNote()
            var ss: Array<String>? = null
            try {
                ss = RegexHelper.split(useNote, "\\(\\$\\)").toTypedArray()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (ss != null && ss.isNotEmpty()) {
                return ss[0]
            } else {
                return ""
            }
        }

        /**
         * Joins every segment after the first with newlines, so "A($)B($)C" becomes "B\nC". A note
         * with no marker gives "". Empty segments add no leading newline, because the separator is
         * written only once the builder already has text.
         */
        fun getSubTitleText(currentCouponList: CouponList): String {
            val builder = StringBuilder()
            val useNote = currentCouponList.getUseNote()
            var ss: Array<String>? = null
            try {
                ss = RegexHelper.split(useNote, "\\(\\$\\)").toTypedArray()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (ss != null) {
                for (i in 1 until ss.size) {
                    if (builder.isNotEmpty()) {
                        builder.append("\n")
                    }
                    builder.append(ss[i])
                }
            }
            return builder.toString()
        }

        private fun isDistanceCoupon(currentCouponList: CouponList): Boolean {
            return currentCouponList.getDiscountType() == 2
        }

        // The part in braces is the one TextStyler enlarges and colours
        fun buildPriceText(currentCouponList: CouponList): String {
            val sb = StringBuilder()
            // Discount type 0 gives a yen amount: "12.50" becomes "¥{12}.50", with only the
            // integer part inside the braces.
            if (currentCouponList.getDiscountType() == 0) {
                sb.append("¥")
                val price = currentCouponList.getAmount()
                sb.append("{")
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
            } else if (currentCouponList.getDiscountType() == 1) {
                sb.append("{")
                val price = currentCouponList.getCouponDesc()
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
            } else if (isDistanceCoupon(currentCouponList)) {
                sb.append("{")
                sb.append(currentCouponList.getCouponDesc())
                sb.append("}公里")
            }
            return sb.toString()
        }

        /**
         * Distance coupons (type 2) return getUseDistanceNote() as it stands. All other coupons
         * use the coupon name, with each $ turned into a line break.
         */
        fun getSubTitle(currentCouponList: CouponList): String? {
            var couponName: String? = null
            if (isDistanceCoupon(currentCouponList)) {
                couponName = currentCouponList.getUseDistanceNote()
                return couponName
            }
            couponName = currentCouponList.getCouponName()
            if (!TextUtils.isEmpty(couponName) && couponName != null
                && couponName.contains("$")
            ) {
                couponName = couponName.replace("$", "\n")
            }
            return couponName
        }

        fun isSelected(couponList: CouponList): Boolean {
            return couponList.selected
        }

        fun getTimeLimit(currentCouponList: CouponList): String? {
            return currentCouponList.getCouponSubTitle()
        }

        fun getExtraInfo(currentCouponList: CouponList): String? {
            return currentCouponList.getCouponTitle()
        }

        /**
         * True only when getSubTitleText yields text, that is, when the note has content after its
         * first ($) marker. This is what decides whether the expand arrow is shown.
         */
        fun hasUserNote(currentCouponList: CouponList): Boolean {
            return !TextUtils.isEmpty(getSubTitleText(currentCouponList))
        }
    }

    /**
     * Property initializers run before the secondary constructor bodies, so this formatter exists
     * before initViews and every later bind.
     */
    private val textFormatter = CouponTextFormatter()

    companion object {

        // Shared by the view and the nested formatter. It only tests for zero, and 0 selects the
        // undimmed rendering and the visible count.
        fun isFirstPosition(price: Int): Boolean {
            return price == 0
        }

    }
}
