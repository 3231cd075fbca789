/*
 * Stacks two MainAddrItemView rows: the first is bound with isFreight true and the second with
 * false, each with an order type taken from AddrTypeResolver. Clicks from both rows go through one
 * forwarding callback, which reads selectAddrCallBack at click time, so setCallBack may be called
 * after construction.
 */
package com.dradevio.homeui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.milanix.paotui.customer.model.SearchResultItem
import com.dradevio.homeui.bean.AddrTypeResolver

class MainAddrOrderView : LinearLayout {
	constructor(context: Context) : super(context) {
		initView(context)
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		initView(context)
	}

	private var firstAddrView: MainAddrItemView? = null
	private var secondAddrView: MainAddrItemView? = null

	private fun initView(context: Context) {
		orientation = VERTICAL
		val rootView: View =
			LayoutInflater.from(context).inflate(R.layout.view_main_order_addr, this)

		//寄件地址
		firstAddrView = rootView.findViewById(R.id.first_addr)
		//收件地址
		secondAddrView = rootView.findViewById(R.id.second_addr)
		// One instance serves both rows. Each row passes its own orderType, so the receiver can
		// tell which row was tapped.
		val addrCallBack: SelectAddrCallBack = object : SelectAddrCallBack {
			override fun onCollectClick(orderType: Int) {
				if (selectAddrCallBack != null) {
					selectAddrCallBack?.onCollectClick(orderType)
				}
			}

			override fun onPanelClick(orderType: Int) {
				if (selectAddrCallBack != null) {
					selectAddrCallBack?.onPanelClick(orderType)
				}
			}
		}
		firstAddrView?.selectAddrCallBack = addrCallBack
		secondAddrView?.selectAddrCallBack = addrCallBack
		if (isInEditMode) {
			setBackgroundResource(R.color.bg_Color_FFFFFF)
		}
	}

	fun showLocating(sendType: Int) {
		// Only the first row shows the locating text.
		firstAddrView?.showLocating()
	}

	fun bindItems(
		addrFirst: SearchResultItem?,
		addrSecond: SearchResultItem?, sendType: Int
	) {
		// Both rows are found in initView. A row missing from the layout is skipped by the ?.
		// call.
		firstAddrView?.bindData(
			true,
			AddrTypeResolver.getOrderType(true,sendType),
			addrFirst, sendType
		)
		secondAddrView?.bindData(
			false,
			AddrTypeResolver.getOrderType(false,sendType),
			addrSecond, sendType
		)
	}

	var selectAddrCallBack: SelectAddrCallBack? = null

	fun setCallBack(callBack: SelectAddrCallBack?) {
		selectAddrCallBack = callBack
	}

	interface SelectAddrCallBack {
		fun onCollectClick(orderType: Int)
		fun onPanelClick(orderType: Int)
	}
}
