/*
 * Shows an order's price title and amount, and lets the user expand or collapse a list of price
 * detail rows beneath them. The first non-null order passed to bind creates a PriceProcess, and
 * later orders go to it through updateOrder; that process supplies the texts, decides whether
 * details may be shown, and returns detail items through a callback. Tapping the amount or the
 * arrow either collapses a visible list, or requests details, rebuilds one row per item plus the
 * optional tip view, and animates the expansion only on success. The tip view is inflated lazily
 * and sends its clicks to a callback set from outside, and the process is released when the view
 * is detached.
 */
package com.dradevio.orderdetail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.milanix.paotui.customer.model.OrderModel
import com.milanix.paotui.customer.req.PriceInfoItem
import com.dradevio.anim.AnimUtil
import com.dradevio.anim.AnimatorHelper
import com.dradevio.orderdetail.R
import com.dradevio.orderdetail.view.process.PriceProcess
import com.dradevio.util.TextStyler

/**
 * 订单详情-价格模块
 **/
class OrderDetailPriceView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    View.OnClickListener {

    /**
     * Null until bind receives a non-null order; each method that reads it returns early or does
     * nothing while it is null, so taps before the first bind have no effect.
     */
    private var priceProcess: PriceProcess? = null

    private lateinit var priceTitle: TextView // 标题
    private lateinit var priceNumber: TextView // 价格数字
    private lateinit var arrowView: View // 展开折叠
    private lateinit var priceDetailLayout: LinearLayout // 价格详细
    /**
     * Created on the first updateTipView call that has a process, and stays null if the tip
     * layout's root is not a TextView, in which case no tip is ever shown or added to the list.
     */
    private var tipView: TextView? = null // 提示文案控件

    /**
     * Defaults to a no-op, so tip taps before setTipClickMethod do nothing.
     */
    private var tipClickMethod: () -> Unit = {} // 提示文案点击

    init {
        initViews(context)
    }

    /**
     * 更新提醒控件
     */
    private fun updateTipView() {
        val priceProcess = priceProcess ?: return
        // Inflated with the detail layout as parent only for layout params and not attached here;
        // fillPriceDetails appends it after the rows.
        if (tipView == null) {
            val renderView = LayoutInflater.from(context)
                .inflate(R.layout.order_detail_view_price_tip, priceDetailLayout, false)
            if (renderView is TextView) {
                tipView = renderView.apply {
                    setOnClickListener(this@OrderDetailPriceView)
                }
            }
        }
        tipView?.apply {
            // Visibility and text are refreshed on every bind, even when the view already exists.
            visibility = priceProcess.getTipVisibility()
            text = priceProcess.getTipText()
        }
    }

    /**
     * 初始化控件
     */
    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.order_detail_view_price, this)
        priceTitle = findViewById(R.id.tv_price_title)
        priceNumber = findViewById(R.id.tv_price_number)
        arrowView = findViewById(R.id.view_price_arrow)
        arrowView.setOnClickListener(this)
        priceDetailLayout = findViewById(R.id.ll_price_detail)
    }

    /**
     * 请求价格详细
     */
    private fun requestPriceDetails(callBack: ((Boolean) -> Unit)?) {
        val priceProcess = priceProcess ?: return
        // On failure the detail container is hidden and callBack gets false, so onClick skips the
        // expand animation; on success the rows are rebuilt before callBack gets true.
        priceProcess.requestPriceDetail { infoArray, result ->
            if (result) {
                fillPriceDetails(infoArray)
                callBack?.invoke(true)
            } else {
                priceDetailLayout.visibility = View.GONE
                callBack?.invoke(false)
            }
        }
    }

    /**
     * 填充价格详细
     */
    private fun fillPriceDetails(data: List<PriceInfoItem>?) {
        // Clearing first also detaches the tip view from the previous fill, so adding it again at
        // the end does not fail for already having a parent. With null or empty data the container
        // stays empty, with no tip either.
        priceDetailLayout.removeAllViews()
        if (data.isNullOrEmpty()) {
            return
        }
        for (i in 0 until data.size) {
            // Null entries are skipped, so three items with one null give two rows.
            val infoItem = data[i] ?: continue
            val renderView =
                LayoutInflater.from(context)
                    .inflate(R.layout.order_detail_item_price, priceDetailLayout, false)
            val itemPriceTitle = renderView.findViewById<TextView>(R.id.item_price_title)
            val itemPriceTip = renderView.findViewById<TextView>(R.id.item_price_tip)
            val itemPriceContent = renderView.findViewById<TextView>(R.id.item_price_content)
            itemPriceTitle.text =
                TextStyler.formatStyleText(context, infoItem.getTitle(), R.dimen.content_13sp, R.color.text_Color_FF8B03, 0)
            itemPriceTip.text = infoItem.getTip()
            itemPriceContent.text =
                TextStyler.formatStyleText(context, infoItem.getContent(), R.dimen.content_13sp, R.color.text_Color_FF8B03, 0)
            priceDetailLayout.addView(renderView)
        }
        // The tip, when present, always goes last, below the price rows.
        tipView?.let {
            priceDetailLayout.addView(it)
        }
    }


    /**
     * 重新请求价格详细
     */
    fun collapsePriceDetail() {
        // The flag is set whatever the state; details are requested again right away only while
        // the list is shown, otherwise nothing is requested until the user expands it.
        priceProcess?.setForceRefresh(true)
        if (priceDetailLayout.visibility == View.VISIBLE) {
            // 已经展开了，直接请求新的
            requestPriceDetails(null)
        }
    }

    /**
     * 填充显示
     */
    fun bind(orderModel: OrderModel?) {
        orderModel ?: return
        // The first non-null order creates the process, and later ones update the existing
        // instance instead of replacing it.
        priceProcess?.also {
            it.updateOrder(orderModel)
        } ?: run {
            priceProcess = PriceProcess(context, orderModel)
        }
        priceProcess?.also {
            priceTitle.text =
                TextStyler.formatStyleText(context, it.getPriceTitle(), R.dimen.content_12sp, R.color.text_Color_999999, 0)

            priceNumber.text =
                TextStyler.formatStyleText(context, it.getPriceNumber(), R.dimen.content_20sp, R.color.text_Color_333333, 1)
            priceNumber.setOnClickListener(this)
            // When canShowDetail is false the amount is disabled and the arrow hidden, so neither
            // can reach the expand path in onClick.
            priceNumber.isEnabled = it.canShowDetail()
            arrowView.visibility = if (it.canShowDetail()) View.VISIBLE else View.GONE
            updateTipView()
        }
    }

    override fun onClick(v: View?) {
        if (v == priceNumber || v == arrowView) {
            // The container's visibility serves as the expanded state; the arrow turns from 180 to
            // 0 degrees on collapse and from 0 to 180 on expand.
            if (priceDetailLayout.visibility == View.VISIBLE) {
                // 展开状态 点击收回
                AnimatorHelper.getInstance().rotate(arrowView, 180f, 0f)
                AnimUtil.getInstance().collapse(priceDetailLayout)
            } else {
                // 收回状态 点击展开
                requestPriceDetails {
                    if (it) {
                        AnimatorHelper.getInstance().rotate(arrowView, 0f, 180f)
                        AnimUtil.getInstance().expand(priceDetailLayout)
                    }
                }
            }
        } else if (v == tipView) {
            tipClickMethod.invoke()
        }
    }

    override fun onDetachedFromWindow() {
        priceProcess?.release()
        super.onDetachedFromWindow()
    }

    fun setTipClickMethod(tipClickMethod: () -> Unit) {
        this.tipClickMethod = tipClickMethod
    }
}
