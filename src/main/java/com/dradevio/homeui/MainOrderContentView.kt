/*
 * Hosts the address card for the selected order type. It keeps one MainAddrOrderView per group of
 * send types (freight or help), creates each only when first needed and reuses it afterwards.
 * refresh clears the container, picks the view by sendType, binds the addresses through
 * updateAddrData, adds the view back and may play a slide-in layout animation. updateOrderType,
 * setSendType and resetOrder all rebuild from currentData, which updateAddrData records, so the
 * addresses last bound carry over across a type switch.
 */
package com.dradevio.homeui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.LinearLayout
import com.milanix.paotui.customer.model.OrderEnterBean
import com.dradevio.homeui.bean.OrderAddrData
import com.dradevio.util.OrderTypeUtil

class MainOrderContentView : LinearLayout {

	var mContext: Context? = null

	private var helpOrderView: MainAddrOrderView? = null
	private var freightOrderView: MainAddrOrderView? = null

	private var currentOrderView: MainAddrOrderView? = null
	private var slideAnimation: Animation? = null

	constructor(context: Context) : super(context) {
		initView(context)
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		initView(context)
	}

	/**
	 * initView sets mContext before any refresh, so the !! holds. The callback is copied when the
	 * view is created, so mSelectAddrCallBack must be assigned before the first refresh of each
	 * type.
	 */
	private fun createFreightOrderView() {
		freightOrderView = MainAddrOrderView(mContext!!)
		freightOrderView!!.setCallBack(mSelectAddrCallBack)
	}

	private fun createHelpOrderView() {
		// 初始化快速下单视图
		helpOrderView = MainAddrOrderView(mContext!!)
		helpOrderView!!.setCallBack(mSelectAddrCallBack)
	}

	private fun initView(context: Context) {
		mContext = context
		orientation = VERTICAL
		gravity = Gravity.CENTER_VERTICAL
		if (isInEditMode) {
			refresh(-1, OrderAddrData(null, null, null))
		}
	}

	/**
	 * 播放子视图的进入动画
	 */
	private fun startEnterAnimation(action: Int) {
		// Action 0 loads the left-in animation and 1 loads the right-in one. Any other value keeps
		// the animation loaded before. An existing layout animation controller is reused with the
		// new animation.
		when (action) {
			0 ->
				slideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.order_left_in)

			1 ->
				slideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.order_right_in)

			else -> {
			}
		}
		var ctrl = getLayoutAnimation()
		if (ctrl == null) {
			ctrl = LayoutAnimationController(slideAnimation)
		} else {
			ctrl.setAnimation(slideAnimation)
		}
		ctrl.order = LayoutAnimationController.ORDER_NORMAL
		layoutAnimation = ctrl
		startLayoutAnimation()
	}

	/**
	 * 清除视图动画
	 */
	private fun clearChildAnimations() {
		val count = childCount
		for (i in 0 until count) {
			val view = getChildAt(i)
			view.clearAnimation()
		}
	}

	private fun isFreightType(sendType: Int): Boolean {
		return sendType == 3
				|| sendType == 12
	}

	private fun isHelpType(sendType: Int): Boolean {
		return (sendType == 0
				|| sendType == 18 || sendType == 11)
	}

	fun cancelAnimations() {
		clearChildAnimations()
	}

	fun onDestroy() {
		cancelAnimations()
	}

	fun showLocating(orderType: Int) {
		if (isHelpType(orderType)) {
			helpOrderView?.showLocating(orderType)
		} else if (isFreightType(orderType)) {
			freightOrderView?.showLocating(orderType)
		}
	}

	/** Last data shown, and the menu index of its entry (for the slide direction). */
	private var currentData: OrderAddrData? = null
	private var currentIndex = 0

	/**
	 * Switches the card to another order type. A move to a later menu entry slides in from the
	 * right, to an earlier one from the left; the addresses shown so far are kept until
	 * updateAddrData brings the new type's ones.
	 */
	fun updateOrderType(sendType: Int, index: Int) {
		// Example: with currentIndex 2, index 1 gives action 0 and the card slides in from the
		// left. Index 2 or higher gives 1.
		val action = if (index >= currentIndex) 1 else 0
		currentIndex = index
		// The stored bean is kept only when it already has this sendType. Otherwise a fresh bean
		// carrying just the sendType is used.
		val bean = currentData?.orderEnterBean?.takeIf { it.sendType == sendType }
			?: OrderEnterBean().also { it.sendType = sendType }
		refresh(action, OrderAddrData(bean, currentData?.firstItem, currentData?.secondItem))
	}

	/** Follows the current order's type without animation when it differs from the one shown. */
	fun setSendType(sendType: Int) {
		val data = currentData
		// This also runs when currentData is null, since null differs from any sendType.
		if (data?.orderEnterBean?.sendType != sendType) {
			val bean = OrderEnterBean().also { it.sendType = sendType }
			refresh(-1, OrderAddrData(bean, data?.firstItem, data?.secondItem))
		}
	}

	/** Back on the home page: shows the selected entry again, without animation. */
	fun resetOrder(index: Int) {
		currentIndex = index
		currentData?.let { refresh(-1, it) }
	}

	fun updateAddrData(data: OrderAddrData) {
		currentData = data
		val enterBean = data.orderEnterBean
		// Without a bean, or before any view has been chosen, the data is only stored and not
		// bound.
		if (enterBean != null && currentOrderView != null) {
			currentOrderView!!.bindItems(
				data.firstItem,
				data.secondItem,
				enterBean.sendType
			)
		}
	}

	fun refresh(action: Int, data: OrderAddrData) {
		clearChildAnimations()
		removeAllViews()
		var orderEnterBean = data.orderEnterBean
		// In the layout editor a sample bean with sendType 0 replaces the data, so the help view
		// is shown.
		if (isInEditMode) {
			orderEnterBean = OrderEnterBean()
			orderEnterBean.name = "帮我送"
			orderEnterBean.sendType = 0
		}
		// With no bean the container is left empty.
		if (orderEnterBean == null) {
			return
		}
		if (isFreightType(orderEnterBean.sendType)) {
			if (freightOrderView == null) {
				createFreightOrderView()
			}
			currentOrderView = freightOrderView
			// The freight card is shifted down by content_5dp. The help card resets translationY
			// because both cards share this container.
			translationY = resources.getDimension(R.dimen.content_5dp)
		} else if (isHelpType(orderEnterBean.sendType)) {
			if (helpOrderView == null) {
				createHelpOrderView()
			}
			currentOrderView = helpOrderView
			translationY = 0f
		}
		currentOrderView?.let {
			updateAddrData(data)
			val layoutParams: LayoutParams =
				LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
			addView(it, layoutParams)
			// -1 means no animation. setSendType, resetOrder and the edit-mode setup pass it.
			if (action != -1) {
				startEnterAnimation(action)
			}
		}
	}

	/**
	 * 选择地址的回调
	 */
	var mSelectAddrCallBack: MainAddrOrderView.SelectAddrCallBack? = null
}
