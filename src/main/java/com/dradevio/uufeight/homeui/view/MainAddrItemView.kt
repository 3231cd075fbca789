/*
 * An address row that shows either a filled address (title, contact, last-used tag) or an empty
 * prompt for one side of an order. bindItem stores the item, type and background flag, then
 * updateViews derives every child view's text, hint, visibility and dot from them. Type 6 selects
 * the 装货 hints, and any other type selects the 卸货 ones. Taps on the collect and panel views are
 * passed to selectAddrCallBack with the stored orderType.
 */
package com.dradevio.uufeight.homeui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.milanix.paotui.customer.model.SearchResultItem
import com.dradevio.uufreight.base.homeui.R
import libview.XLinearLayout

class MainAddrItemView : XLinearLayout, View.OnClickListener {
    /**
     * Read by updateViews for the title and contact, so setting it directly shows nothing until
     * the next bindItem.
     */
    var addrResultItem: SearchResultItem? = null
    var selectAddrCallBack: MainAddrOrderView.OnSelectAddrCallBack? = null
    private var noAddressDotView: View? = null
    private var hasAddressDotView: View? = null
    private var noAddressView: View? = null
    private var noAddressTextView: TextView? = null
    private var hasAddressView: View? = null
    private var titleView: TextView? = null
    private var contactView: TextView? = null
    private var collectView: View? = null
    private var panelView: View? = null
    private lateinit var tagLastUsedView: TextView
    private lateinit var withBackgroundView: View
    /**
     * Returned in both click callbacks and used to pick the hint texts.
     */
    private var orderType = 0
    private var withBackground = false
    private var context: Context? = null

    constructor(mContext: Context) : super(mContext) {
        initView(mContext)
    }

    constructor(paramContext: Context, paramAttributeSet: AttributeSet?) : super(paramContext, paramAttributeSet) {
        initView(paramContext)
    }

    private fun initView(mContext: Context) {
        context = mContext
        if (isInEditMode) {
            withBackgroundView.setBackgroundResource(R.color.bg_Color_FFFFFF)
        }
        val localView = LayoutInflater.from(mContext).inflate(R.layout.uufreight_view_main_addr_item, this)
        noAddressDotView = localView.findViewById(R.id.noAddressDotView)
        hasAddressDotView = localView.findViewById(R.id.hasAddressDotView)
        noAddressView = localView.findViewById(R.id.noAddressView)
        noAddressTextView = localView.findViewById(R.id.noAddressTextView)
        hasAddressView = localView.findViewById(R.id.hasAddressView)
        titleView = localView.findViewById(R.id.addr_title)
        contactView = localView.findViewById(R.id.addr_contact)
        collectView = localView.findViewById(R.id.addr_collect)
        collectView?.setOnClickListener(this)
        panelView = localView.findViewById(R.id.addr_panel)
        panelView?.setOnClickListener(this)
        tagLastUsedView = localView.findViewById(R.id.tvTagLastUsed)
        withBackgroundView = localView.findViewById(R.id.layoutWithBg)
    }

    /**
     * Both dots get the same background, so whichever of the two layouts is visible shows the
     * matching colour.
     */
    private fun setDotView(bgRes: Int) {
        hasAddressDotView?.setBackgroundResource(bgRes)
        noAddressDotView?.setBackgroundResource(bgRes)
    }

    /**
     * Writes the title and contact directly; the next bindItem overwrites them.
     */
    fun showLocating() {
        if (titleView != null) {
            titleView?.text = "正在获取定位…"
        }
        if (contactView != null) {
            contactView?.text = ""
        }
    }

    /**
     * For example, type 0 gets 输入卸货地址 and type 6 gets 输入装货地址.
     */
    private fun getTitleHint(type: Int): String? {
        var addrHintText = "输入卸货地址"
        if (type == 6) {
            addrHintText = "输入装货地址"
        }
        return addrHintText
    }

    private fun getContactHint(type: Int): String? {
        var contactHintText = "完善卸货人信息"
        if (type == 6) {
            contactHintText = "完善装货人信息"
        }
        return contactHintText
    }

    private fun updateViews(showLoading: Boolean, resultItem: SearchResultItem?) {
        var showLoading = showLoading
        val mResultItem = resultItem
        val paddingLeft = paddingLeft
        val paddingRight = paddingRight
        // Keeps the current horizontal padding and zeroes the vertical padding.
        setPadding(paddingLeft, 0, paddingRight, 0)
        // The last-used tag shows only for a non-null item that reports isLastUsed.
        val lastUsedVisibility = if (mResultItem != null && mResultItem.isLastUsed()) View.VISIBLE else View.GONE
        tagLastUsedView.visibility = lastUsedVisibility
        // showLoading forces the filled layout and black dot even for a null item; otherwise the
        // item's presence picks the layout and the dot is orange.
        if (showLoading) {
            hasAddressView?.visibility = View.VISIBLE
            noAddressView?.visibility = View.GONE
            setDotView(R.drawable.freight_black_dot_icon_freight)
            noAddressTextView?.text = "输入装货地址"
        } else {
            if (mResultItem != null) {
                hasAddressView?.visibility = View.VISIBLE
                noAddressView?.visibility = View.GONE
            } else {
                hasAddressView?.visibility = View.GONE
                noAddressView?.visibility = View.VISIBLE
            }
            setDotView(R.drawable.freight_orange_dot_icon_freight)
            noAddressTextView?.text = "输入卸货地址"
        }
        val titleHint = getTitleHint(orderType)
        val contactHint = getContactHint(orderType)
        if (titleView != null) {
            val title = buildTitleText(addrResultItem)
            // buildTitleText never returns null, so the assertion holds; an empty title shows the
            // type-based hint instead.
            titleView!!.hint = if (title!!.isEmpty()) titleHint else ""
            titleView!!.text = title
        }
        // buildContactText returns an empty string for a null item, so the contact text is empty
        // whenever there is no item, whatever showLoading was.
        if (addrResultItem != null) {
            showLoading = true
        }
        val content = if (showLoading) buildContactText(addrResultItem) else ""
        if (contactView != null) {
            contactView!!.text = content
            contactView!!.hint = contactHint
        }
        if (withBackground) {
            withBackgroundView.setBackgroundResource(R.drawable.freight_rect_f6f6f6_8dp)
        } else {
            withBackgroundView.background = null
        }
    }

    /**
     * The name is followed by a space, and the district is appended untrimmed if it is non-blank.
     * For example, name "A" and district "B" give "A B", while the name alone gives "A " with a
     * trailing space.
     */
    private fun buildTitleText(resultItem: SearchResultItem?): String? {
        val out = StringBuffer()
        if (resultItem != null) {
            if (!TextUtils.isEmpty(resultItem.name)) {
                out.append(resultItem.name)
                out.append(" ")
            }
            if (!TextUtils.isEmpty(resultItem.district?.trim())) {
                out.append(resultItem.district)
            }
        }
        return out.toString()
    }

    /**
     * Nothing is built without a non-empty uid; a tag adds a prefix. For example, tag "T" and uid
     * "U" give "T U".
     */
    private fun buildContactText(resultItem: SearchResultItem?): String? {
        val out = StringBuffer()
        if (resultItem != null && !TextUtils.isEmpty(resultItem.uid)) {
            if (!TextUtils.isEmpty(resultItem.tagText)) {
                out.append(resultItem.tagText)
                out.append(" ")
            }
            out.append(resultItem.uid)
        }
        return out.toString()
    }

    /**
     * The fields are stored before updateViews because it reads addrResultItem, orderType and
     * withBackground.
     */
    fun bindItem(showLoading: Boolean, type: Int, withBackground: Boolean, resultItem: SearchResultItem?) {
        addrResultItem = resultItem
        orderType = type
        this.withBackground = withBackground
        updateViews(showLoading, resultItem)
    }

    /**
     * Identity comparison tells the two clickable children apart; a tap does nothing while no
     * callback is set.
     */
    override fun onClick(v: View) {
        if (v === collectView) {
            if (selectAddrCallBack != null) {
                selectAddrCallBack!!.onCollectClick(orderType)
            }
        } else if (v === panelView) {
            if (selectAddrCallBack != null) {
                selectAddrCallBack!!.onAddressClick(orderType)
            }
        }
    }
}
