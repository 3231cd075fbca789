/*
 * Builds the texts and the completeness check for one end of the complete-address page, from the
 * view number type and the page's AddressBean. getMissingInfoMessage checks in a fixed order and
 * returns only the first problem it finds. getNameHint marks the name as required for the same
 * special order types for which the check requires a name.
 */
package com.dradevio.addressui.complete.util

import android.text.TextUtils
import com.dradevio.addressui.R
import com.dradevio.bean.AddressBean
import com.dradevio.util.OrderTypeUtil
import com.milanix.paotui.lib.util.NumberFormatter
import s2.AddressInputData

/**
 * 完善地址页的文字与校验。[type] 为地址视图的序号：0 起点（发货、购买），1 终点（收货）。
 */
object AddressCompleteUtil {

    /** 联系电话须区分手机和固话：地址由订单的一端打开时 */
    @JvmStatic
    fun needsPhoneType(bean: AddressBean?): Boolean = bean != null && bean.sourceType != 0

    /**
     * 缺少的信息，没有缺少时为空串：地址、联系电话（地址固定时不要）与格式、特殊下单类型的姓名与备注。
     */
    @JvmStatic
    fun getMissingInfoMessage(input: AddressInputData, bean: AddressBean?): String {
        // The address is checked first, so without one no phone, name or note message is shown.
        if (input.item == null) return "请选择地址"
        // A null bean counts as not fixed, so the phone is then required.
        if (bean == null || !bean.isFixedAddress) {
            val phone = input.phone
            if (TextUtils.isEmpty(phone)) return "请填写联系电话"
            // The phone passes if it matches either format, mobile or landline.
            if (!NumberFormatter.isMobilePhone(phone) && !NumberFormatter.isTelephone(phone)) {
                return "联系电话格式不正确"
            }
        }
        if (bean != null && OrderTypeUtil.isSpecialOrderType(bean.addressType)) {
            if (TextUtils.isEmpty(input.name)) return "请填写联系人姓名"
            if (TextUtils.isEmpty(input.note)) return "请填写备注"
        }
        return ""
    }

    /** 页面一端的标题：有页面标题时用它 */
    @JvmStatic
    fun getTitleText(type: Int, bean: AddressBean?): String {
        val title = bean?.title
        // TextUtils.isEmpty is true for null, so the !! is reached only with a non-empty title.
        return if (!TextUtils.isEmpty(title)) title!! else getTitle(type, bean)
    }

    @JvmStatic
    fun getTitle(type: Int, bean: AddressBean?): String {
        return if (type == 1) {
            "收货地址"
        } else if (bean != null && OrderTypeUtil.isBuyOrder(bean.addressType)) {
            "购买地址"
        } else {
            "发货地址"
        }
    }

    @JvmStatic
    fun getTitleBackground(type: Int, bean: AddressBean?): Int =
        if (type == 1) R.drawable.rect_gradient_ff8833_ff6900 else R.drawable.rect_gradient_666666_1a1a1a

    @JvmStatic
    fun titleHint(type: Int, bean: AddressBean?): String =
        if (type == 1) "请选择收货地址" else "请选择" + getTitle(type, bean)

    @JvmStatic
    fun getPhoneHint(): String = "请输入联系电话"

    @JvmStatic
    fun getNameHint(type: Int, bean: AddressBean?): String =
        if (bean != null && OrderTypeUtil.isSpecialOrderType(bean.addressType)) "联系人姓名（必填）" else "联系人姓名（选填）"
}
