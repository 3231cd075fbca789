/*
 * Shows one address row of an order card: a dot icon, either a prompt row or the address row, a
 * title built from the place name and district, and a contact line built from the tag and uid. A
 * parent calls bindData, which stores the item, order type and send type before running
 * updateView. updateView reads those stored fields, so they must be set first. Taps on the collect
 * view and on the panel go to selectAddrCallBack with the stored orderType.
 */
package com.dradevio.homeui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.milanix.paotui.customer.model.SearchResultItem
import libview.XLinearLayout

class MainAddrItemView : XLinearLayout, View.OnClickListener {
	constructor(context: Context) : super(context) {
		initView(context)
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		initView(context)
	}

	private var panelView: View? = null

	private var titleView: TextView? = null
	private var contactView: TextView? = null

	private var collectView: View? = null

	private var noAddressDotView: View? = null
	private var hasAddressDotView: View? = null
	private var noAddressView: View? = null
	private var noAddressTextView: TextView? = null
	private var hasAddressView: View? = null

	private var orderType = 0

	var sendType = 0

	private var context: Context? = null

	/**
	 * Top and bottom padding are forced to zero while left and right are kept. For freight the
	 * address row is shown even without an item. Otherwise the prompt row appears only when
	 * searchResultItem is null. The title is read from addrResultItem, which bindData has just set
	 * to the same item.
	 */
	private fun updateView(isFreight: Boolean, searchResultItem: SearchResultItem?) {
		val paddingLeft = paddingLeft
		val paddingRight = paddingRight
		setPadding(paddingLeft, 0, paddingRight, 0)
		if (isFreight) {
			hasAddressView?.visibility = VISIBLE
			noAddressView?.visibility = GONE
			setDotView(R.drawable.black_dot_icon_freight)
			noAddressTextView?.text = "输入装货地址"
		} else {
			if (searchResultItem != null) {
				hasAddressView?.visibility = VISIBLE
				noAddressView?.visibility = GONE
			} else {
				hasAddressView?.visibility = GONE
				noAddressView?.visibility = VISIBLE
			}
			setDotView(R.drawable.orange_dot_icon_freight)
			noAddressTextView?.text = "输入卸货地址"
		}
		val inputHint: String = getInputAddrHint(sendType, orderType)
		val completeHint: String = getCompleteInfoText(sendType, orderType)
		titleView?.let {
			val title: String = buildTitleText(addrResultItem)
			// The hint shows only while the title is empty, for example when the item has no name
			// and a blank district.
			it.hint = if (title.length == 0) inputHint else ""
			it.text = title
		}
		val contactStr: String = buildContactText(addrResultItem)
		contactView?.let {
			it.text = contactStr
			it.hint = completeHint
		}
		// orderType 7 gets the rect_f6f6f6_8dp background. Every other type clears any background
		// set earlier, since the same view can be rebound.
		if (orderType == 7) {
			setBackgroundResource(R.drawable.rect_f6f6f6_8dp)
		} else {
			setBackground(null)
		}
	}

	/**
	 * 构建联系人信息
	 */
	private fun buildContactText(item: SearchResultItem?): String {
		val stringBuffer = StringBuffer()
		// Nothing is shown without a uid, even if tagText is set. With tagText "Home" and uid "A1"
		// the result is "Home A1".
		if (item != null && !TextUtils.isEmpty(item.uid)) {
			if (!TextUtils.isEmpty(item.tagText)) {
				stringBuffer.append(item.tagText)
				stringBuffer.append(" ")
			}
			stringBuffer.append(item.uid)
		}
		return stringBuffer.toString()
	}

	/**
	 * 构建标题
	 */
	private fun buildTitleText(searchResultItem: SearchResultItem?): String {
		val strBuffer = StringBuffer()
		if (searchResultItem != null) {
			if (!TextUtils.isEmpty(searchResultItem.name)) {
				strBuffer.append(searchResultItem.name)
				strBuffer.append(" ")
			}
			// The district is checked after trimming but appended as is, so a name with a blank
			// district gives the name followed by one space.
			if (!TextUtils.isEmpty(searchResultItem.district?.trim())) {
				strBuffer.append(searchResultItem.district)
			}
		}
		return strBuffer.toString()
	}

	private fun initView(context: Context) {
		this.context = context
		orientation = HORIZONTAL
		if (isInEditMode) {
			setBackgroundResource(R.color.bg_Color_FFFFFF)
		}
		val rootView: View =
			LayoutInflater.from(context).inflate(R.layout.view_main_addr_item, this)
		noAddressDotView = rootView.findViewById(R.id.noAddressDotView)
		hasAddressDotView = rootView.findViewById(R.id.hasAddressDotView)
		noAddressView = rootView.findViewById(R.id.noAddressView)
		noAddressTextView = rootView.findViewById(R.id.noAddressTextView)
		hasAddressView = rootView.findViewById(R.id.hasAddressView)
		titleView = rootView.findViewById(R.id.addr_title)
		contactView = rootView.findViewById(R.id.addr_contact)
		collectView = rootView.findViewById(R.id.addr_collect)
		// Both clickable parts share this view as their listener, and onClick tells them apart by
		// reference.
		collectView?.setOnClickListener(this)
		panelView = rootView.findViewById(R.id.addr_panel)
		panelView?.setOnClickListener(this)
	}

	private fun setDotView(iconId: Int) {
		hasAddressDotView?.setBackgroundResource(iconId)
		noAddressDotView?.setBackgroundResource(iconId)
	}

	fun showLocating() {
		titleView?.text = "正在获取定位…"
		contactView?.text = ""
	}

	fun bindData(
		isFreight: Boolean,
		orderType: Int,
		resultItem: SearchResultItem?,
		sendType: Int
	) {
		addrResultItem = resultItem
		this.orderType = orderType
		this.sendType = sendType
		updateView(isFreight, addrResultItem)
	}

	var addrResultItem: SearchResultItem? = null

	/**
	 * MainAddrOrderView sets this. While it is null, clicks are ignored.
	 */
	var selectAddrCallBack: MainAddrOrderView.SelectAddrCallBack? = null

	override fun onClick(v: View) {
		if (v == collectView) {
			selectAddrCallBack?.onCollectClick(orderType)
		} else if (v == panelView) {
			selectAddrCallBack?.onPanelClick(orderType)
		}
	}

	/**
	 * 获取补充信息的提示语
	 */
	private fun getCompleteInfoText(sendType: Int, orderType: Int): String {
		return if (orderType == 6) {
			"完善装货人信息"
		} else "完善卸货人信息"
	}

	/**
	 * 输入地址的提示语
	 */
	private fun getInputAddrHint(sendType: Int, orderType: Int): String {
		return if (orderType == 6) {
			"输入装货地址"
		} else "输入卸货地址"
	}
}
