/*
 * Shows a horizontal, scrollable menu of order entries, with one inflated item per OrderEnterBean,
 * and marks the selected one. bindData observes two sources from the hosting LifecycleOwner. A new
 * entry list rebuilds the menu and reselects currentIndex. A new index updates the selection and
 * scrolls the chosen item toward the center. Item taps only report the tag index through
 * onMenuItemClick, and a change of selection comes back through the observed index.
 */
package com.dradevio.homeui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.milanix.paotui.customer.model.OrderEnterBean
import com.dradevio.homeui.bean.OrderEnterData
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.utils.MarkerImageTarget
import com.dradevio.view.MarkerTextView
import com.dradevio.view.SpaceScrollView
import log.Log2

class MainOrderEnterView : FrameLayout, View.OnClickListener {

	constructor(context: Context) : super(context) {
		initView(context, null)
	}

	private var context: Context? = null

	private var orderContainer: LinearLayout? = null
	private var menuScroll: SpaceScrollView? = null

	/**
	 * 当前选中的业务项索引
	 */
	var currentIndex: Int = 0

	/**
	 * 业务项视图列表
	 */
	private val itemViews: MutableList<ViewGroup> = mutableListOf()

	/**
	 * 业务项实体列表
	 */
	private val enterBeans: MutableList<OrderEnterBean> = mutableListOf()

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		initView(context, attrs)
	}

	private fun initView(context: Context, attrs: AttributeSet?) {
		this.context = context
		LayoutInflater.from(context).inflate(R.layout.view_main_order_enter, this)
		orderContainer = findViewById(R.id.home_order_view)
		menuScroll = findViewById(R.id.home_menu_scroll)

		if (isInEditMode) {
			val enterBeans: MutableList<OrderEnterBean> = mutableListOf()
			val bean1: OrderEnterBean = OrderEnterBean()
			bean1.sendType = 0
			bean1.name = "帮我送"
			val bean2 = OrderEnterBean()
			bean2.sendType = 3
			bean2.name = "帮我取"
			val bean3 = OrderEnterBean()
			bean3.sendType = 1
			bean3.name = "帮我买"
			enterBeans.add(bean1)
			enterBeans.add(bean2)
			enterBeans.add(bean3)
			setEnterBeans(enterBeans)
		}
	}

	/**
	 * 延迟滚动到当前选中项
	 */
	private fun scrollToCurrentDelayed(delay: Int, isClick: Boolean) {
		// The delay lets layout measure and place the items before their left and width are read.
		postDelayed({ scrollToCurrentItem(isClick) }, delay.toLong())
	}

	private fun scrollToCurrentItem(isClick: Boolean) {
		if (currentIndex >= itemViews.size) return
		try {
			val selectView = itemViews[currentIndex]
			// Centers the item. For example, left 300, width 100, right margin 20 and view width
			// 400 give 300 + 50 + 20 - 200 = 170. The cast throws if the scroll view's params are
			// not FrameLayout params, and the catch absorbs that.
			val left =
				selectView.left + selectView.measuredWidth / 2 + (menuScroll?.layoutParams as FrameLayout.LayoutParams).rightMargin - this.width / 2
			if (isClick) {
				menuScroll?.smoothScrollTo(left, 0)
			} else {
				menuScroll?.scrollTo(left, 0)
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	private fun selectIndex(index: Int, isClick: Boolean) {
		val size = itemViews.size;
		for (i in 0 until size) {
			// 按tag查找子视图，找不到时使用当前索引对应的视图
			val itemView =
				orderContainer?.findViewWithTag<ViewGroup>(i) ?: itemViews[index]
			val textView = itemView.getChildAt(0)
			if (textView !is MarkerTextView) {
				continue
			}
			if (i == index) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
				itemView.setSelected(true)
				scrollToCurrentDelayed(100, isClick)
			} else {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
				itemView.setSelected(false)
			}
		}
		// currentIndex is set after the loop, so the delayed scroll posted above reads the new
		// index when it runs.
		this.currentIndex = index
	}

	/**
	 * 布局业务项
	 */
	private fun rebuildMenu() {
		Log2.d("MainOrderEnterView", "UpdateMenuView 业务刷新了~")
		orderContainer?.removeAllViews()
		itemViews.clear()
		val params: LinearLayout.LayoutParams =
			LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT
			)
		for (i in 0 until enterBeans.size) {
			// The item is inflated without a parent, so the layout params passed to addView decide
			// its size.
			val item = LayoutInflater.from(context).inflate(R.layout.item_order_enter, null)
			// The tag is the item's position, which onClick and selectIndex read back.
			item.tag = i
			item.setOnClickListener(this)
			val orderEnterBean = enterBeans[i]
			val titleView = item.findViewById<MarkerTextView>(R.id.item_home_order_title)
			titleView.setText(orderEnterBean.name)
			if (!TextUtils.isEmpty(orderEnterBean.cornerImageUrl)) {
				ImageLoader.with(context)
					.load(MarkerImageTarget(titleView), orderEnterBean.cornerImageUrl)
			} else {
				titleView.setMarkerDrawable(null)
			}
			orderContainer?.addView(item, params)
			orderContainer?.findViewWithTag<ViewGroup?>(i)?.let {
				itemViews.add(it)
			}
		}
	}

	var onMenuItemClick: ((Int) -> Unit)? = null

	private fun setEnterBeans(enterBeans: List<OrderEnterBean>) {
		this.enterBeans.clear()
		this.enterBeans.addAll(enterBeans)
		rebuildMenu()
		// The stored index is reselected only if it still exists in the new list. Otherwise no
		// item is selected until a new index arrives.
		if (currentIndex < itemViews.size) {
			selectIndex(currentIndex, false)
		}
	}

	fun bindData(data: OrderEnterData) {
		val owner = context
		// When the context is not a LifecycleOwner nothing is observed, and the menu stays as it
		// is.
		if (owner is LifecycleOwner) {
			data.orderEnterList.observe(owner) { beans ->
				setEnterBeans(beans)
			}
			data.selectIndex
				.observe(owner) { index ->
					selectIndex(index, data.isClick)
				}
		}
	}

	/**
	 * Only the bean list is emptied. The menu items already built stay until the next rebuild.
	 */
	fun clearEnterBeans() {
		enterBeans.clear()
	}

	override fun onClick(v: View) {
		var index = 0
		try {
			// A view without an Int tag falls back to index 0.
			index = v.tag as Int;
		} catch (e: java.lang.Exception) {
			e.printStackTrace()
		}
		onMenuItemClick?.invoke(index)
	}
}
