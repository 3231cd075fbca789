/*
 * Builds a horizontal strip of order option tiles, one per applicable option type, each showing a
 * title and its current state for the order being entered. bindItems asks filter which types apply
 * from the order type, home config and price, then inflates one tile per type and tags it with an
 * ItemHolder so one shared click listener can tell the tiles apart. If the tiles at their fixed
 * width would not fit the content width, the row goes inside a HorizontalScrollView; otherwise the
 * tiles share the width equally by weight. The assign-driver and collect-payment tiles' views are
 * kept so setDriverInfo and setCodAmount can change them without a rebind. setOnItemListener has
 * to be called before bindItems, because the listener is attached only while tiles are built.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.bean.AddOrderModel
import com.alvirel.common.ViewHolderUtil
import com.milanix.paotui.customer.PriceBean
import com.milanix.paotui.customer.bean.HomeConfigBean
import com.milanix.paotui.customer.model.AddOrderDriverInfo
import com.dradevio.order.utils.OrderVipUtils
import com.dradevio.system.app.AppInstance
import com.dradevio.ui.R

class AddOrderMergerView : FrameLayout {

    /**
     * Attached to each tile while bindItems runs, so setting a new listener reaches only tiles
     * built by a later bindItems.
     */
    private var onItemClickListener: OnClickListener? = null

    /**
     * Tile width in pixels when the row scrolls; init replaces the dimension value with 20.5% of
     * contentWidth. For example, a contentWidth of 1020 gives (1020 * 0.205).toInt() = 209.
     */
    private var maxItemWidth = 0

    private var itemHeight = 0

    /**
     * Stays 0 when the screen size comes back empty. In that case maxItemWidth times any tile
     * count exceeds it, so the row always scrolls.
     */
    private var contentWidth = 0

    private var context: Context? = null

    /**
     * These point at views inside the last bound row and stay null until a row with those tiles is
     * built, so the setters before that do nothing.
     */
    private var driverView: TextView? = null
    private var codView: View? = null
    private var codValueView: TextView? = null

    /**
     * Only set outside edit mode; filter and the phone-protect tile read it only when a config or
     * price is present, which the edit-mode preview never passes.
     */
    private lateinit var mApp: AppInstance

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (!isInEditMode) {
            mApp = AppInstance.getInstance()
        }
        init(context)
    }

    private fun init(context: Context) {
        this.context = context
        maxItemWidth = context.resources.getDimensionPixelSize(R.dimen.content_75dp)
        itemHeight = context.resources.getDimensionPixelSize(R.dimen.content_60dp)
        val screenSize = ViewHolderUtil.getScreenSize(context)
        if (screenSize.isNotEmpty()) {
            contentWidth = screenSize[0] - context.resources.getDimensionPixelSize(R.dimen.content_20dp)
            // Tile width follows the usable screen width rather than the fixed dimension, so the
            // fit check in bindItems compares like with like.
            maxItemWidth = (contentWidth * 0.205).toInt()
        }
        // Layout preview binds an empty order so the editor shows the fixed sample tiles that
        // filter adds in edit mode.
        if (isInEditMode) {
            val order = AddOrderModel()
            bindItems(null, null, order)
        }
    }

    /**
     * Returns the option types in display order. Order types 0 and 18 can get up to seven options
     * and type 3 up to four; any other order type gets none outside edit mode. Both homeConfig and
     * priceBean must be non-null, or the list stays empty. TYPE_DELIVERY_TOOL is added only in
     * edit mode.
     */
    private fun filter(homeConfig: HomeConfigBean?, priceBean: PriceBean?, addOrderModel: AddOrderModel): List<Int> {
        val orderType = addOrderModel.orderType
        val orderItems: MutableList<Int> = ArrayList()
        when (orderType) {
            0, 18 -> {
                homeConfig?.let { config ->
                    priceBean?.let { price ->
                        if (OrderVipUtils.isAssignDriverEnabled(config)) {
                            orderItems.add(TYPE_ASSIGN_DRIVER)
                        }
                        if (OrderVipUtils.isInsulatedBoxEnabled(config)) {
                            orderItems.add(TYPE_INSULATED_BOX)
                        }
                        if (OrderVipUtils.isReturnTripEnabled(price)) {
                            orderItems.add(TYPE_RETURN_TRIP)
                        }
                        if (OrderVipUtils.isHideAddressEnabled(config, addOrderModel)) {
                            orderItems.add(TYPE_HIDDEN_ADDRESS)
                        }
                        if (OrderVipUtils.isPhoneProtectEnabled(price.protectConfig, addOrderModel)) {
                            orderItems.add(TYPE_PHONE_PROTECT)
                        }
                        if (OrderVipUtils.isCollectPaymentEnabled(price)) {
                            orderItems.add(TYPE_COLLECT_PAYMENT)
                        }
                        if (OrderVipUtils.isPickupCodeEnabled(config, mApp)) {
                            orderItems.add(TYPE_PICKUP_CODE)
                        }
                    }
                }
            }
            3 -> {
                homeConfig?.let { config ->
                    priceBean?.let { price ->
                        if (OrderVipUtils.isAssignDriverEnabled(config)) {
                            orderItems.add(TYPE_ASSIGN_DRIVER)
                        }
                        if (OrderVipUtils.isInsulatedBoxEnabled(config)) {
                            orderItems.add(TYPE_INSULATED_BOX)
                        }
                        if (OrderVipUtils.isPhoneProtectEnabled(price.protectConfig, addOrderModel)) {
                            orderItems.add(TYPE_PHONE_PROTECT)
                        }
                        if (OrderVipUtils.isPickupCodeEnabled(config, mApp)) {
                            orderItems.add(TYPE_PICKUP_CODE)
                        }
                    }
                }
            }
        }
        // Preview samples are appended after anything chosen above, giving five tiles in the
        // editor.
        if (isInEditMode) {
            orderItems.add(TYPE_ASSIGN_DRIVER)
            orderItems.add(TYPE_RETURN_TRIP)
            orderItems.add(TYPE_INSULATED_BOX)
            orderItems.add(TYPE_PICKUP_CODE)
            orderItems.add(TYPE_DELIVERY_TOOL)
        }
        return orderItems
    }

    fun clear() {
        this.visibility = View.GONE
        removeAllViews()
    }

    fun setDriverInfo(driverInfo: AddOrderDriverInfo?) {
        if (driverInfo == null) {
            driverView?.text = "未指派"
        } else {
            driverView?.text = driverInfo.getDriverName()
        }
    }

    /**
     * Zero deselects the tile and shows the not-needed text; any other value is shown with a yuan
     * prefix, so 25 becomes "¥25" with the tile selected.
     */
    fun setCodAmount(cod: Int) {
        if (cod == 0) {
            codView?.isSelected = false
            codValueView?.text = "不需要"
        } else {
            codView?.isSelected = true
            codValueView?.text = "¥$cod"
        }
    }

    fun bindItems(homeConfig: HomeConfigBean?, priceBean: PriceBean?, addOrderModel: AddOrderModel) {
        // Each call rebuilds the row from scratch, so tile state always reflects the model passed
        // in.
        removeAllViews()
        val tagViewList = filter(homeConfig, priceBean, addOrderModel)
        // The whole view is GONE when no option applies, so no empty strip takes space.
        this.visibility = if (tagViewList.isNotEmpty()) View.VISIBLE else View.GONE
        if (tagViewList.isNotEmpty()) {
            val context = context
            var itemLayoutWidth = FrameLayout.LayoutParams.WRAP_CONTENT
            // With 5 tiles at 209 px the total of 1045 exceeds a 1020 content width, so the row
            // scrolls at fixed width. With 4 tiles the total is 836, which fits, so the tiles
            // stretch by weight.
            val scrollFlag = (maxItemWidth * tagViewList.size) > contentWidth
            if (!scrollFlag) {
                itemLayoutWidth = FrameLayout.LayoutParams.MATCH_PARENT
            }
            // 横向的线性布局放置view
            val linearLayout = LinearLayout(context)
            linearLayout.orientation = LinearLayout.HORIZONTAL
            // 设置左右的内边距
            val padding = resources.getDimensionPixelSize(R.dimen.content_5dp)
            linearLayout.setPadding(padding, 0, padding, 0)
            linearLayout.clipChildren = false

            // 线性布局参数
            val lp = LinearLayout.LayoutParams(itemLayoutWidth, FrameLayout.LayoutParams.WRAP_CONTENT)
            val itemLayoutParams: LinearLayout.LayoutParams
            var itemMargin: Int
            if (!scrollFlag) {
                // 自动分割长度
                linearLayout.weightSum = tagViewList.size.toFloat()
                itemLayoutParams = LinearLayout.LayoutParams(0, itemHeight)
                itemLayoutParams.weight = 1f
            } else {
                itemLayoutParams = LinearLayout.LayoutParams(maxItemWidth, itemHeight)
            }
            // A 3dp margin on each side leaves 6dp between neighbouring tiles.
            itemMargin = resources.getDimensionPixelSize(R.dimen.content_3dp)
            itemLayoutParams.leftMargin = itemMargin
            itemLayoutParams.rightMargin = itemLayoutParams.leftMargin
            for (tagViewId in tagViewList) {
                // Inflated without a parent; its layout params come from addView below.
                val itemView = LayoutInflater.from(context).inflate(com.dradevio.uufreight.R.layout.addorder_merger_item_view, null)
                val title = itemView.findViewById<TextView>(com.dradevio.net.R.id.titleView)
                val contentView = itemView.findViewById<TextView>(com.dradevio.address.R.id.contentView)
                // The shared click listener can read the option type and the content view from
                // this tag.
                itemView.tag = ItemHolder(tagViewId, contentView, itemView)
                itemView.setOnClickListener(onItemClickListener)
                when (tagViewId) {
                    TYPE_RETURN_TRIP -> {
                        title.text = "返程"
                        // filter adds this tile only for order types 0 and 18, so here 0 means not
                        // needed and 18 means needed.
                        if (addOrderModel.orderType == 0) {
                            contentView.text = "不需要"
                            itemView.setSelected(false)
                        } else {
                            contentView.text = "需要"
                            itemView.setSelected(true)
                        }
                    }
                    TYPE_INSULATED_BOX -> {
                        title.text = "保温箱"
                        if (1 == addOrderModel.insulatedBox) {
                            contentView.text = "需要"
                            itemView.setSelected(true)
                        } else {
                            contentView.text = "不需要"
                            itemView.setSelected(false)
                        }
                    }
                    TYPE_PICKUP_CODE -> {
                        title.text = "取货码"
                        if (addOrderModel.pickupCode == 1) {
                            contentView.text = "需要"
                            itemView.setSelected(true)
                        } else {
                            contentView.text = "不需要"
                            itemView.setSelected(false)
                        }
                    }
                    TYPE_DELIVERY_TOOL -> {
                        title.text = "配送工具"
                        val customerModel = addOrderModel.transportTool
                        // A missing transport tool and a tool of type 0 both show the
                        // no-restriction text unselected.
                        if (customerModel != null) {
                            if (customerModel.type == 0) {
                                itemView.setSelected(false)
                                contentView.text = "不限车辆"
                            } else {
                                itemView.setSelected(true)
                                contentView.text = customerModel.name
                            }
                        } else {
                            itemView.setSelected(false)
                            contentView.text = "不限车辆"
                        }
                    }
                    TYPE_COLLECT_PAYMENT -> {
                        // Kept so setCodAmount can update this tile after the user edits the
                        // amount.
                        codView = itemView
                        codValueView = contentView
                        title.text = "代收货款"
                        // The zero case leaves the selection untouched; a freshly inflated tile
                        // starts unselected.
                        if (addOrderModel.collectionAmount == 0) {
                            contentView.text = "不需要"
                        } else {
                            contentView.text = "¥" + addOrderModel.collectionAmount
                            itemView.setSelected(true)
                        }
                    }
                    TYPE_HIDDEN_ADDRESS -> {
                        title.text = "隐藏地址"
                        if (addOrderModel.hideAddress == 1) {
                            contentView.text = "已开启"
                        } else {
                            contentView.text = "未开启"
                        }
                    }
                    TYPE_PHONE_PROTECT -> {
                        title.text = "号码保护"
                        // Shows enabled only when the price carries privacy info and the account's
                        // protect state is 1; every other case shows not enabled.
                        if (priceBean?.privacyInfo != null) {
                            if (mApp.accountConfig.phoneProtectState == 1) {
                                contentView.text = "已开启"
                            } else {
                                contentView.text = "未开启"
                            }
                        } else {
                            contentView.text = "未开启"
                        }
                    }
                    TYPE_ASSIGN_DRIVER -> {
                        // Kept so setDriverInfo can change the driver name later.
                        driverView = contentView
                        title.text = "指派跑男"
                        if (addOrderModel.driverInfo == null) {
                            contentView.text = "未指派"
                        } else {
                            contentView.text = addOrderModel.driverInfo?.getDriverName()
                        }
                    }
                }
                linearLayout.addView(itemView, itemLayoutParams)
            }
            if (scrollFlag) {
                val scrollLayout = HorizontalScrollView(context)
                scrollLayout.isHorizontalScrollBarEnabled = false
                scrollLayout.overScrollMode = View.OVER_SCROLL_NEVER
                scrollLayout.addView(linearLayout, lp)
                addView(scrollLayout, lp)
            } else {
                addView(linearLayout, lp)
            }
        }
    }

    fun setOnItemListener(listener: OnClickListener?) {
        onItemClickListener = listener
    }

    companion object {
        /**
         * 返程
         */
        const val TYPE_RETURN_TRIP = 1

        /**
         * 保温箱
         */
        const val TYPE_INSULATED_BOX = 2

        /**
         * 取货码
         */
        const val TYPE_PICKUP_CODE = 3

        /**
         * 配送工具
         */
        const val TYPE_DELIVERY_TOOL = 4

        /**
         * 代收货款
         */
        const val TYPE_COLLECT_PAYMENT = 5

        /**
         * 隐藏地址
         */
        const val TYPE_HIDDEN_ADDRESS = 6

        /**
         * 号码保护
         */
        const val TYPE_PHONE_PROTECT = 7

        /**
         * 指派跑男
         */
        const val TYPE_ASSIGN_DRIVER = 8
    }

    /**
     * Tag stored on each tile: the option type, the tile's content text view and the tile itself.
     */
    class ItemHolder(val type: Int, val tv: TextView, val itemView: View)
}
