/*
 * Builds a grid of recharge amount options, three per row, from a RechargeModel and tracks which
 * one is selected. bind copies the model's items into rechargeItems and may append an other-amount
 * entry that has a text input. It then inflates one row layout per three entries and keeps the
 * item views in itemViews, in the same order as rechargeItems. Clicks go through onClick to
 * selectView, which reports fixed amounts through onItemSelected and the other-amount slot through
 * onEditStateChanged. Before bind runs, current is -1, currentView is null and
 * isOtherAmountPosition is false.
 */
package com.alvirel.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.milanix.paotui.customer.model.RechargeItem
import com.milanix.paotui.customer.model.RechargeModel
import com.dradevio.recharge.R
import com.dradevio.util.PriceFormatter
import com.dradevio.view.recharge.ItemRechargeView

class RechargeNewView : LinearLayout, View.OnClickListener {
    /**
     * 传入的Model
     */
    private var model: RechargeModel? = null

    /**
     * 当前view
     */
    private var itemViews: Array<ItemRechargeView?>? = null

    /**
     * 充值列表
     */
    @JvmField
    val rechargeItems : MutableList<RechargeItem> = mutableListOf()

    /**
     * 当前上下文
     */
    val mContext: Context
    /**
     * 充值项目被选择
     */
    var mRechargeCallabck: RechargeCallback? = null

    /**
     * Only the XML inflation constructor is declared. The context is kept for inflating rows and
     * resolving ids in bind.
     */
    constructor(mContext: Context, attributeSet: AttributeSet?) : super(
        mContext, attributeSet
    ) {
        this.mContext = mContext
    }

    /**
     * 增加充值项，每行3个，可附加一个其他金额
     */
    fun bind(model: RechargeModel, rechargeid: String?) {
        this.model = model
        val lists = model.getRechargeList()
        // This appends rather than replaces, so entries from an earlier bind stay in the list.
        rechargeItems.addAll(lists)
        // A non-zero minimum enables the other-amount slot. It is always the last entry, which
        // isOtherAmountPosition and setOtherItem rely on.
        if (model.getMinOtherAmount() != 0) {
            val item = RechargeItem()
            item.setRechargeName("其他金额")
            rechargeItems.add(item)
        }
        // There is one slot per entry, in the same order as rechargeItems. Padding cells in the
        // last row are not stored here.
        val views = arrayOfNulls<ItemRechargeView>(rechargeItems.size)
        itemViews = views
        // This stays -1 unless some item's privilegeId matches rechargeid, and in that case the
        // first item is preselected.
        var current = -1
        (0 until rechargeItems.size/3 + if (rechargeItems.size % 3 > 0) 1 else 0).forEach { c ->
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_new_recharge, null)
            // The row count is size/3 rounded up. For example, 7 entries give 2+1=3 rows, and in
            // row c=2 slot i=0 maps to index 6 while slots 1 and 2 become invisible.
            for (i in 0..2) {
                val index = c * 3 + i
                // Each row layout must contain views with ids item0, item1 and item2, which are
                // looked up by name at runtime.
                val item = view.findViewById<ItemRechargeView>(resources.getIdentifier("item$i", "id", mContext.packageName))
                if (index < rechargeItems.size) {
                    val rechageInfoItem = rechargeItems[index]
                    // If several items match rechargeid, the last match wins.
                    if (rechargeid != null && TextUtils.equals(rechageInfoItem.privilegeId, rechargeid)) {
                        current = index
                    }
                    views[index] = item
                    item.setOnClickListener(this)
                    val stringBuffer = StringBuffer()
                    var bottom = ""
                    // Both tests are needed, because without a minimum the last entry is an
                    // ordinary fixed amount.
                    if (index == rechargeItems.size - 1 && model.getMinOtherAmount() != 0) { //如果是其他金额
                        stringBuffer.append("其他金额")
                        item.setOtherHint("最低" + model.getMinOtherAmount() + "元")
                        item.addInputWatcher(object : TextWatcher {
                            override fun beforeTextChanged(
                                s: CharSequence?,
                                start: Int,
                                count: Int,
                                after: Int
                            ) {
                            }

                            override fun onTextChanged(
                                s: CharSequence?,
                                start: Int,
                                before: Int,
                                count: Int
                            ) {
                            }

                            override fun afterTextChanged(s: Editable?) {
                                // 需要在输入框内容变化时更新充值信息
                                if (mRechargeCallabck != null) {
                                    // Every edit is reported with clearText false so the listener
                                    // can update from the typed text. The captured index ties each
                                    // watcher to its own slot.
                                    mRechargeCallabck!!.onEditStateChanged(itemViews!![index]?.otherView, false)
                                }
                            }
                        })
                    } else {
                        // The braced unit text goes to buildUnitText. Tip text is shown only for
                        // tip type 1, with its braces stripped.
                        stringBuffer.append(PriceFormatter.format(rechageInfoItem.getAmount()))
                        stringBuffer.append("{元}")
                        if (rechageInfoItem.getTipType() == 1) {
                            bottom = rechageInfoItem.getTipText()?.replace("{", "")?.replace("}", "") ?: ""
                        }
                    }
                    var content = stringBuffer
                    item.setTitleAndContent(item.buildUnitText(content, R.color.text_Color_333333), bottom)
                } else {
                    // INVISIBLE keeps the cell's space, so the visible cells in the last row keep
                    // their places.
                    item.visibility = INVISIBLE
                }
            }
            // Each row fills the width, is content_73dp tall and has a content_10dp gap below it.
            addView(view, LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(
                R.dimen.content_73dp)).apply {
                    bottomMargin = resources.getDimensionPixelOffset(R.dimen.content_10dp)
                })
        }

        // This fires the callback for the initial choice, so the callback must be set before bind
        // to receive it.
        updateSelection(if (current == -1) {
            0
        } else {
            current
        })
    }

    /**
     * This sets the initial choice. Unlike selectView, it passes clearText false, which keeps any
     * typed amount. It ends with a pass that reapplies every slot's highlight from its selected
     * state.
     */
    private fun updateSelection(index: Int) {
        itemViews?.forEachIndexed { i, recharge ->
            if (i == index) {
                if (isOtherAmountPosition(i)) {
                    recharge?.switchInputMode(true)
                    recharge?.isSelected = true
                    mRechargeCallabck?.onEditStateChanged(recharge?.otherView, false)
                } else {
                    mRechargeCallabck?.onItemSelected(rechargeItems[i])
                    if (recharge?.isSelected != true)
                        recharge?.setUnitHighlight(true)
                    recharge?.isSelected = true
                }
            } else {
                if (isOtherAmountPosition(i)) {
                    recharge?.switchInputMode(false)
                } else {
                    if (recharge?.isSelected == true)
                        recharge.setUnitHighlight(false)
                }

                recharge?.isSelected = false
            }
            recharge?.setUnitHighlight(recharge.isSelected)
        }
    }

    fun findItemByAmount(amount: Double): RechargeItem? {
        // Delegates to the model and returns null before bind.
        return model?.findItemByAmount(amount)
    }

    /**
     * Returns true only for the last slot when a minimum other amount is set. The model null check
     * runs first, so itemViews is not read before bind.
     */
    fun isOtherAmountPosition(position: Int): Boolean {
        return model != null && position == itemViews!!.size - 1 && model?.getMinOtherAmount() != 0
    }

    /**
     * Replaces the last entry, which is the other-amount placeholder only when a minimum is set.
     * It throws on an empty list.
     */
    fun setOtherItem(otherItem : RechargeItem) {
        rechargeItems[rechargeItems.size - 1] = otherItem
    }

    /**
     * Finds the clicked view by identity. Entering the other-amount slot reports clearText true,
     * while leaving it only turns input mode off. Deselected slots fire no callback.
     */
    private fun selectView(view: View?) {
        itemViews?.forEachIndexed { i, recharge ->
            if (view === recharge) {
                if (isOtherAmountPosition(i)) {
                    recharge?.isSelected = true
                    recharge?.switchInputMode(true)
                    mRechargeCallabck?.onEditStateChanged(recharge?.otherView, true)
                } else {
                    mRechargeCallabck?.onItemSelected(rechargeItems[i])
                    if (recharge?.isSelected != true)
                        recharge?.setUnitHighlight(true)
                    recharge?.isSelected = true
                }
            } else {
                if (isOtherAmountPosition(i)) {
                    recharge?.switchInputMode(false)
                } else {
                    if (recharge?.isSelected == true)
                        recharge.setUnitHighlight(false)
                }

                recharge?.isSelected = false
            }
        }
    }

    /**
     * The index of the first selected slot, or -1 when nothing is selected or bind has not run.
     */
    val current: Int
        get() {
            itemViews?.forEachIndexed { i, recharge ->
                if (recharge?.isSelected == true)
                    return i
            }

            return -1
        }

    /**
     * The input field of the selected slot, or null when no slot is selected.
     */
    val currentView: EditText?
        get() = itemViews?.run {
            if (current >= 0)
                itemViews!![current]?.otherView
            else
                null
        }

    override fun onClick(v: View?) {
        selectView(v)
    }

    fun setRechargeCallabck(callback: RechargeCallback?) {
        mRechargeCallabck = callback
    }

    /**
     * Fixed-amount choices arrive through onItemSelected. The other-amount slot reports only
     * through onEditStateChanged.
     */
    interface RechargeCallback {
        fun onItemSelected(item : RechargeItem)

        /**
         * 编辑框输入状态
         *
         * @param clearText true:状态改变事，清空内容，false更新信息
         */
        fun onEditStateChanged(editText: EditText?, clearText: Boolean)
    }
}
