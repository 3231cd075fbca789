/*
 * Shows an order's start and end address rows, each with an icon, a title and a content line,
 * filled in from an OrderModel. setOrderModel passes the model to a ShareAddressHelper that is
 * created on first use. It then asks the helper whether the title row is hidden and which icons to
 * use, and applies that layout. Finally it picks the titles and content strings and hands them to
 * setAddressTexts. A null model leaves the current view untouched.
 */
package com.dradevio.orderdetail.dialog.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.model.OrderModel
import com.milanix.paotui.lib.util.StringUtil
import com.dradevio.orderdetail.R

class ItemShareAddressView(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    private var startTitle: TextView? = null
    private var startContent: TextView? = null
    private var endTitle: TextView? = null
    private var endContent: TextView? = null

    private var startIcon: View? = null
    private var endIcon: View? = null
    private var addressLayout: LinearLayout? = null

    private var helper: ShareAddressHelper? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.item_address_view, this)
        bindViews()
    }

    private fun bindViews() {
        addressLayout = findViewById<LinearLayout>(R.id.ll_address_start)

        // 起始点图标
        startIcon = findViewById<View>(R.id.icon_address_start)
        // 起止点标题
        startTitle = findViewById<TextView>(R.id.tv_address_title_start)
        // 起始点内容
        startContent = findViewById<TextView>(R.id.tv_address_content_start)
        //目的地图标
        endIcon = findViewById<View>(R.id.icon_address_end)
        //目的地标题
        endTitle = findViewById<TextView>(R.id.tv_address_title_end)
        //目的地内容
        endContent = findViewById<TextView>(R.id.tv_address_content_end)
    }

    /**
     * Builds each content line from a name and a detail. An empty name shows the detail alone. A
     * name with a detail shows both joined by a space, so "X" and "Y" become "X Y". A name with an
     * empty detail leaves the line's previous text in place.
     */
    private fun setAddressTexts(
        startTitle: String?,
        startName: String?,
        startDetail: String?,
        endTitle: String?,
        endName: String?,
        endDetail: String?,
    ) {
        this.startTitle?.text = startTitle
        this.startContent?.apply {
            if (TextUtils.isEmpty(startName)) {
                text = startDetail
            } else {
                if (!TextUtils.isEmpty(startDetail)) {
                    text = String.format("%s %s", startName, startDetail)
                }
            }
        }
        this.endTitle?.text = endTitle
        this.endContent?.apply {
            if (TextUtils.isEmpty(endName)) {
                text = endDetail
            } else {
                if (!TextUtils.isEmpty(endDetail)) {
                    text = String.format("%s %s", endName, endDetail)
                }
            }
        }
    }

    private fun applyLayout(hideTitle: Boolean, startIconRes: Int, endIconRes: Int) {

        // 隐藏起点栏，并设置起终点图标
        addressLayout?.visibility = if (hideTitle) GONE else VISIBLE
        // A resource id of 0 or less keeps whatever icon the layout already set.
        if (startIconRes > 0) {
            startIcon?.setBackgroundResource(startIconRes)
        }
        if (endIconRes > 0) {
            endIcon?.setBackgroundResource(endIconRes)
        }

    }

    fun setOrderModel(model: OrderModel?) {
        if (model == null) {
            return
        }
        // Created once on first use and reused for every later model.
        if (helper == null) {
            helper = ShareAddressHelper(context)
        }
        helper!!.setModel(model)
        val hideTitle = helper!!.isTitleHidden()
        val startIconRes = helper!!.startIconRes()
        val endIconRes = helper!!.endIconRes()
        applyLayout(hideTitle, startIconRes, endIconRes)
        // When goodsQuantity equals 18, a suffix is appended to the category name; otherwise the
        // name is used as is.
        val title = if (18 == model.goodsQuantity) {
            model.orderCategoryName + "(返程地址)"
        } else {
            model.orderCategoryName
        }
        // The creation time is shown only when the helper allows it; otherwise an empty string is
        // formatted in its place.
        val orderTime = if (helper!!.isShowingOrderTime()) model.orderCreateTime else ""
        val startTitle: String?
        val endTitle: String?
        if (hideTitle) {
            startTitle = ""
            endTitle = title
        } else {
            startTitle = title
            endTitle = model.orderTypeName
        }
        setAddressTexts(
            startTitle = startTitle,
            startName = model.senderName,
            startDetail = StringUtil.formatText(orderTime),
            endTitle = endTitle,
            endName = model.receiverPhone,
            endDetail = StringUtil.formatText(model.receiverName),
        )
    }
}
