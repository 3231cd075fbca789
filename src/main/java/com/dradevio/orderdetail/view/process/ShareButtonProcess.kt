/*
 * Builds the share buttons for an order, off the main thread. The list is returned and not stored,
 * so each call reflects the order passed in. Buttons always come in a fixed order: recommend, then
 * share order, then poster, with the last two only when the order allows them.
 */
package com.dradevio.orderdetail.view.process

import android.content.Context
import android.text.TextUtils
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.bean.BottomButtonItem
import com.dradevio.orderdetail.R
import com.dradevio.orderdetail.bean.ShareChannelType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 订单详情分享按钮：推荐好友、分享订单、海报分享。按钮类型即分享区域（ShareChannelType）。
 */
class ShareButtonProcess(private val context: Context) {

    /**
     * 订单可以分享时给出分享订单按钮；有分享文案时给出海报分享；推荐好友总是给出
     */
    suspend fun loadButtons(orderModel: OrderModel): ArrayList<BottomButtonItem> = withContext(Dispatchers.Default) {
        val result = ArrayList<BottomButtonItem>()
        // Added first, with no condition.
        result.add(BottomButtonItem(ShareChannelType.RECOMMEND, "推荐好友", R.drawable.orderdetail_share_icon, 0))
        // Either flag is enough: share status 1, or at least one share button from the server.
        if (orderModel.shareStatus == 1 || !orderModel.shareButtons.isNullOrEmpty()) {
            // The first server button's text is the label; if it is null or empty, the fixed label
            // is used.
            val text = orderModel.shareButtons?.firstOrNull()?.buttonText
            result.add(
                BottomButtonItem(
                    ShareChannelType.SHARE_ORDER,
                    if (TextUtils.isEmpty(text)) "分享订单" else text,
                    R.drawable.orderdetail_share_icon,
                    0
                )
            )
        }
        // The poster button depends only on voucherDesc being non-empty.
        if (!TextUtils.isEmpty(orderModel.voucherDesc)) {
            result.add(BottomButtonItem(ShareChannelType.POSTER, "海报分享", R.drawable.orderdetail_share_icon, 0))
        }
        result
    }
}
