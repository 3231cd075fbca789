/*
 * Wraps a horizontal weight picker with a tips line above it and a tips icon. setGoodWeights hides
 * the view for an empty list and passes the non-null weights to the picker. Each change in the
 * picker stores the model as selectedModel and rewrites the tips text. It also reports the weight
 * name through OnWeightViewCallback. Taps on the tips icon are forwarded to the same callback.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.model.GoodWeightModel
import com.dradevio.util.TextStyler
import com.dradevio.uufreight.R
import com.dradevio.view.GoodWeightHorizontalScrollView

class GoodsWeightDialogView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs), View.OnClickListener {
    private var tipsTextView: TextView? = null
    private var tipsIconView: View? = null
    private var topContentView: View? = null
    private var weightScrollView: GoodWeightHorizontalScrollView? = null
    var selectedModel: GoodWeightModel? = null
        private set
    /**
     * Read only when the picker reports a change, so calling the setter does not redraw the tips
     * until the next change. Only the value 1 enables the fee texts.
     */
    private var showMoneyMode: Int = 0
    private var viewCallback: OnWeightViewCallback? = null

    interface OnWeightViewCallback {
        fun onTipsChanged(tips: String?)
        fun onTipsIconClick()
    }

    init {
        orientation = VERTICAL
        initView(context)
    }

    private fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.include_goodweight_layout, this)
        tipsTextView = view.findViewById<TextView?>(R.id.tipsView)
        topContentView = view.findViewById<View?>(R.id.goodWeightTopContentView)
        tipsIconView = view.findViewById<View?>(R.id.goodWeightTipsIconView)
        tipsIconView?.setOnClickListener(this)
        weightScrollView =
            view.findViewById<GoodWeightHorizontalScrollView?>(R.id.goodWeightHorizontalScrollView)
        weightScrollView?.setOnGoodWeightChangedListener(object :
            GoodWeightHorizontalScrollView.OnGoodWeightChangedListener {
            override fun onGoodWeightChanged(model: GoodWeightModel?) {
                // 当货物重量选择改变
                selectedModel = model

                // In mode 1 with an extra weight, the tip carries the extraFee amount as styled
                // text; the braces are part of the string passed to TextStyler. With no extra
                // weight, the tip names the base weight instead. With a null model, or in any
                // other mode, it falls back to the default weight-tips string.
                if (showMoneyMode == 1) {
                    if (model != null) {
                        if (model.extraWeight > 0) {
                            var tips = "超出首重部分，需支付续重费 {" + model.extraFee + "} 元"
                            tipsTextView?.text = TextStyler.buildSizeColorText(
                                context,
                                tips,
                                com.dradevio.ui.R.dimen.content_12sp,
                                com.dradevio.net.R.color.text_Color_FF8B03,
                                0
                            )
                        } else {
                            tipsTextView?.text = "首重（" + model.getWeightName() + "）无续重费"
                        }
                    } else {
                        tipsTextView?.text =
                            resources.getString(com.dradevio.ui.R.string.add_order_good_weight_tips)
                    }
                } else {
                    tipsTextView?.text =
                        resources.getString(com.dradevio.ui.R.string.add_order_good_weight_tips)
                }

                // A null model still updates the tips text and clears selectedModel, but sends no
                // onTipsChanged call.
                if (selectedModel != null) {
                    viewCallback?.onTipsChanged(selectedModel!!.getWeightName())
                }
            }
        })
    }

    /**
     * 重置滚动
     */
    fun resetScroll() {
        weightScrollView?.reset()
    }

    /**
     * 设置货物重量数据
     */
    fun setGoodWeights(goodsWeightList: MutableList<GoodWeightModel?>, goodWeight: GoodWeightModel?) {
        // Visibility is decided before the nulls are dropped; the picker receives only non-null
        // models, together with goodWeight as the preselection.
        if (!goodsWeightList.isEmpty()) {
            visibility = VISIBLE
        } else {
            visibility = GONE
        }
        weightScrollView?.setItems(goodsWeightList.filterNotNull(), goodWeight)
    }

    /**
     * The tips icon is the only view registered with this listener.
     */
    override fun onClick(v: View) {
        if (v == tipsIconView) {
            viewCallback?.onTipsIconClick()
        }
    }

    /**
     * Takes effect from the next weight change onward, so it should be called before items are
     * set.
     */
    fun setIsShowGoodWeightMoney(showMoneyMode: Int) {
        this.showMoneyMode = showMoneyMode
    }

    fun setOnViewCallback(viewCallback: OnWeightViewCallback?) {
        this.viewCallback = viewCallback
    }
}
