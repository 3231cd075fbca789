/*
 * Lays out one order's address block from a generic data item and leaves every decision to an
 * AddressProcess supplied by the subclass. bind hands the item to the process first. It then reads
 * the process flags to show one of the normal, buy or goods address layouts, and fills the shared
 * send-type, goods-type and return labels. The buy title also acts as a button: onClick opens a
 * web page for goods orders, or shows the title as a tip otherwise. onClick reads addressProcess
 * again, so it sees the state from the last bind only if the subclass returns the same process
 * instance each time.
 */
package com.dradevio.orderdetail.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.alvirel.util.FinalsDialogHelper
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.orderdetail.view.process.AddressProcess
import com.dradevio.orderlib.R
import com.dradevio.support.lib.DrawableCompat
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.AppUtil

abstract class OrderDetailBaseAddressView<T>(context: Context, attrs: AttributeSet?) : FrameLayout(
    context, attrs
), View.OnClickListener {

    // 发送类型
    private var sendTypeView: TextView
    // 物品类型
    private var goodTypeView: TextView
    // 返程标签
    private var backRoundView: View
    // 标准配送样式
    private var normalAddressView: OrderDetailAddressNormalView
    // 代买样式
    private var buyAddressView: OrderDetailAddressBuyView
    // 代买地址标题
    private var buyTitleView: TextView
    // 物品地址样式
    private var goodsAddressView: OrderDetailAddressGoodsView

    /**
     * Read at bind and again on click; bind calls process.bind before reading any text or flag
     * from it.
     */
    abstract val addressProcess: AddressProcess<T>

    init {
        // Inflates into this FrameLayout itself, so the lookups below search the inflated
        // children; each cast throws ClassCastException if its id names a view of another type.
        LayoutInflater.from(context).inflate(R.layout.order_detail_view_address, this)
        sendTypeView = findViewById<View>(R.id.tv_sendtype) as TextView
        goodTypeView = findViewById<View>(R.id.tv_goodtype) as TextView
        backRoundView = findViewById<View>(R.id.view_back_round)
        normalAddressView =
            findViewById<View>(R.id.ll_address_normal) as OrderDetailAddressNormalView
        buyAddressView = findViewById<View>(R.id.ll_address_buy) as OrderDetailAddressBuyView
        buyTitleView = findViewById<View>(R.id.tv_address_title_buy) as TextView
        goodsAddressView =
            findViewById<View>(R.id.view_address_goods) as OrderDetailAddressGoodsView
    }

    /**
     * An empty or null goodType hides the goods label instead of showing it blank; sendType is set
     * as given, so null shows empty text.
     */
    private fun updateAddressLabels(sendType: String?, goodType: String?, showBackRound: Boolean) {
        sendTypeView.text = sendType
        if (TextUtils.isEmpty(goodType)) {
            goodTypeView.visibility = GONE
        } else {
            goodTypeView.text = goodType
            goodTypeView.visibility = View.VISIBLE
        }
        backRoundView.visibility = if (showBackRound) View.VISIBLE else View.GONE
    }

    fun bind(data:T?) {
        // A null item changes nothing, so the view keeps whatever the previous bind showed.
        data?.let {
            // 配置数据
            val process = addressProcess
            process.bind(data)
            updateAddressLabels(process.sendTypeText,process.goodTypeText,process.showBackRound)
            val isBuy = process.isBuy
            val isGoods = process.isGoods
            // Layout choice: isBuy=false shows only the normal layout whatever isGoods is;
            // isBuy=true with isGoods=false shows the buy layout; isBuy=true with isGoods=true
            // shows the goods layout.
            normalAddressView.visibility = if ((isBuy)) View.GONE else View.VISIBLE
            buyAddressView.visibility = if (isBuy && !isGoods) View.VISIBLE else View.GONE
            goodsAddressView.visibility = if (isBuy && isGoods) View.VISIBLE else View.GONE
            buyTitleView.visibility = if (isBuy) View.VISIBLE else View.GONE
            val drawable = DrawableCompat.getDrawable(
                resources,
                R.drawable.arrow_finally_icon,
                null
            )
            // setCompoundDrawables needs explicit bounds, so the arrow is sized to its minimum
            // width and height; it is attached only for goods orders, the case where a tap opens a
            // page.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            buyTitleView.setCompoundDrawables(null, null, if ((isGoods)) drawable else null, null)
            if (isBuy) {
                buyTitleView.text = process.buyTitle
                // The listener is set only for buy orders and is never removed; after a later
                // non-buy bind the title is hidden instead.
                buyTitleView.setOnClickListener(this)
                if (isGoods) {
                    goodsAddressView.bindProcess(process)
                } else {
                    buyAddressView.bindProcess(process)
                }
            } else {
                normalAddressView.bind(process)
            }
        }
    }

    override fun onClick(v: View?) {
        if (v === buyTitleView) {
            if (addressProcess.isGoods) {
                // Launching for a result needs an Activity, so with any other context the tap does
                // nothing.
                if (context is Activity) {
                    // The page address is read from stored preferences under a fixed key; the map
                    // below fills its scene and brand placeholders, using 0 when the process has
                    // no id.
                    val data = AppUtil.getInstance(context).preferences.getString("17", "")
                    val valueMap = HashMap<String, String>()
                    valueMap["{\$sceneId}"] = (addressProcess.sceneId ?: 0).toString()
                    valueMap["{\$brandId}"] = (addressProcess.brandId ?: 0).toString()
                    val intent = FinalsDialogHelper.createWebIntent(context, "", data, valueMap)
                    ActivityLauncher.startActivityForResult(context as Activity,intent,REQUEST_CODE_WARN)
                }
            } else {
                ToastUtils.showTips(context, addressProcess.buyTitle)
            }
        }
    }

    companion object {
        // 跳转请求码
        private const val REQUEST_CODE_WARN = 11
    }
}
