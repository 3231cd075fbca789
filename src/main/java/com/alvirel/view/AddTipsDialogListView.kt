/*
 * Lays out tip amounts as a grid of three per row and reports which one the user picks. setTips
 * rebuilds the grid. Each amount becomes a text view tagged with its index in the list and added
 * to tipViews, and empty filler views pad the last row. A tap reads the index back from the tag,
 * marks that view selected, clears the others and passes the index to the listener set by
 * setCallBack. In the layout editor preview, four sample amounts fill the grid.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.common.DensityUtil
import com.milanix.paotui.customer.model.PayUserInfo
import com.dradevio.orderdetail.R

/**
 * 添加小费界面的展示View
 */
class AddTipsDialogListView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs), View.OnClickListener {
    /**
     * Set from the constructor context and used later to build rows and inflate tip items.
     */
    var mContext: Context? = null

    // 添加小费的展示View集合
    private var tipViews: MutableList<View>? = null

    /**
     * 小费选择监听
     */
    private var onTipSelectListener: OnTipSelectListener? = null

    init {
        initView(context)
    }

    /**
     * 初始化View
     */
    private fun initView(context: Context) {
        mContext = context
        // Must be created before setTips runs, which happens in init in the preview case.
        tipViews = ArrayList<View>()
        // isInEditMode is true only in the layout editor preview, never on a device.
        if (this.isInEditMode) {
            // 编辑模式下生成假数据
            val tipList = ArrayList<PayUserInfo>()
            var payUser = PayUserInfo()
            payUser.setAmount("2.00")
            tipList.add(payUser)
            payUser = PayUserInfo()
            payUser.setAmount("5.00")
            tipList.add(payUser)
            payUser = PayUserInfo()
            payUser.setAmount("10.00")
            tipList.add(payUser)
            payUser = PayUserInfo()
            payUser.setAmount("15.00")
            tipList.add(payUser)
            setTips(tipList)
        }
    }

    /**
     * 设置选择的View
     *
     *
     * @param index
     * 选择的位置
     */
    private fun setSelectedView(index: Int) {
        // Marks only the tapped view and clears the selected state of the others. The index matches
        // both tipViews and the list passed to setTips.
        for (i in tipViews!!.indices) {
            tipViews!![i].setSelected(i == index)
        }
        // Called on every tap, even when the tapped tip is already selected.
        if (onTipSelectListener != null) {
            onTipSelectListener!!.onTipSelected(index)
        }
    }

    /**
     * 根据小费列表设置界面
     */
    fun setTips(mList: ArrayList<PayUserInfo>) {
        // Old rows and tipViews are both cleared, so the indices start again at 0 and match the
        // new list.
        this.removeAllViews()
        val context = mContext
        tipViews!!.clear()
        if (mList.size > 0) {
            // 每行显示个数
            val NO_OF_ITEMS = 3
            // 计算多少行
            val rows = (mList.size / NO_OF_ITEMS) + (if ((mList.size % NO_OF_ITEMS) == 0) 0 else 1)
            val height = DensityUtil.dip2px(context, 32f)
            // 生成每一行
            for (i in 0..<rows) {
                // 每行由LinearLayout构成
                val layout = LinearLayout(context)
                layout.setOrientation(HORIZONTAL)
                // A weight sum of 3 with weight 1 per cell gives each cell a third of the row
                // width, less the margins.
                layout.setWeightSum(NO_OF_ITEMS.toFloat())
                // 每行生成NO_OF_ITEMS个子View
                for (j in 0..<NO_OF_ITEMS) {
                    val lp = LinearLayout.LayoutParams(
                        0,
                        LayoutParams.MATCH_PARENT, 1f
                    )
                    // Only the first two cells get a right margin, so the last cell reaches the
                    // row's edge.
                    if (j < (NO_OF_ITEMS - 1)) {
                        lp.setMargins(0, 0, DensityUtil.dip2px(context, 23f), 0)
                    }
                    // 当前位置
                    val position = (i * NO_OF_ITEMS) + j
                    if (position < mList.size) {
                        val payUserInfo = mList[position]
                        // 生成内容View
                        val tv =
                            LayoutInflater.from(mContext).inflate(R.layout.item_add_tips_dialog, layout, false)
                                    as TextView
                        layout.addView(tv, lp)
                        tv.setText(payUserInfo.getAmount() + "元")
                        // 在tag中放入位置信息
                        val tagMap: MutableMap<String?, Int?> = HashMap<String?, Int?>(16)
                        tagMap.set("Position", position)
                        tv.setTag(tagMap)
                        tv.setOnClickListener(this)
                        tipViews!!.add(tv)
                    } else {
                        // 要填充的不足NO_OF_ITEMS，直接添加一块空的View
                        val subView = View(context)
                        layout.addView(subView, lp)
                    }
                }
                val llp = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height)
                // Only rows after the first get a top margin, so the grid has no gap above it.
                if (i != 0) {
                    llp.setMargins(0, DensityUtil.dip2px(context, 12f), 0, 0)
                }
                this.addView(layout, llp)
            }
        }
    }

    override fun onClick(v: View?) {
        if (v != null && v.getTag() != null) {
            try {
                // If the tag is not such a map or has no "Position" entry, the exception is
                // printed and the tap is ignored.
                val map = v.getTag() as Map<String, Int>
                // 选择列表，并回调
                setSelectedView(map["Position"]!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun setCallBack(callBack: OnTipSelectListener?) {
        onTipSelectListener = callBack
    }

    // 小费选择回调
    interface OnTipSelectListener {
        /**
         * index is the tip's position in the list last passed to setTips.
         */
        fun onTipSelected(index: Int)
    }
}
