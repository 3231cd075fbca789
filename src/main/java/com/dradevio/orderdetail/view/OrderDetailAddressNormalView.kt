/*
 * Shows a start and an end address, each with a title, an icon, an address text and a change
 * button, filled from an AddressProcess by bind. The view tags carry data from binding to clicks.
 * An address text holds its bare address, and onClick shows that address in a toast. A change
 * button holds an IntentModel, and onClick starts the change-address activity with it. Before bind
 * runs the tags are empty, so clicks do nothing.
 */
package com.dradevio.orderdetail.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.intentmodel.IntentModel
import com.dradevio.orderdetail.util.OrderDetailIntents
import com.dradevio.orderdetail.view.process.AddressProcess
import com.dradevio.orderlib.R
import com.dradevio.util.ActivityLauncher

/**
 * 描述:地址View
 */
class OrderDetailAddressNormalView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs), View.OnClickListener {
    /**
     * All view references are nullable fields filled once by initViews during construction.
     */
    private var startLayout: View? = null
    private var startIcon: View? = null
    private var startTitle: TextView? = null
    private var startContent: TextView? = null
    private var startChangeView: View? = null

    private var endLayout: View? = null
    private var endIcon: View? = null
    private var endTitle: TextView? = null
    private var endContent: TextView? = null
    private var endChangeView: View? = null

    init {
        orientation = VERTICAL;
        initViews(context)
    }

    /**
     * 初始化View
     */
    private fun initViews(context: Context) {
        // Inflating with this as root attaches the layout, so the findViewById calls below search
        // it.
        LayoutInflater.from(context).inflate(R.layout.order_detail_view_address_normal, this)
        // 初始化起点
        startLayout = findViewById(R.id.ll_address_start)
        startIcon = findViewById(R.id.icon_address_start)
        startTitle = findViewById(R.id.tv_address_title_start)
        startContent = findViewById(R.id.tv_address_content_start)
        // The !! makes construction throw if the layout lacks this view.
        startContent!!.setOnClickListener(this)
        startChangeView = findViewById(R.id.view_address_change_start)
        startChangeView!!.setOnClickListener(this)
        // 初始化终点
        endLayout = findViewById(R.id.ll_address_end)
        endIcon = findViewById(R.id.icon_address_end)
        endTitle = findViewById(R.id.tv_address_title_end)
        endContent = findViewById(R.id.tv_address_content_end)
        endContent!!.setOnClickListener(this)
        endChangeView = findViewById(R.id.view_address_change_end)
        endChangeView!!.setOnClickListener(this)
    }


    /**
     * 更新前往修改按钮
     */
    private fun updateChangeViews(isOldOrder: Boolean, data: IntentModel?) {
        // 起点修改
        startChangeView?.apply {
            // The tag is set only when the button is shown; when hidden it keeps any earlier tag,
            // but a GONE view gets no clicks.
            visibility = if (isOldOrder && data != null) {
                tag = data
                VISIBLE
            } else {
                GONE
            }
        }
        // 终点修改
        endChangeView?.apply {
            // Both buttons get the same IntentModel, and onClick treats them alike.
            visibility = if (isOldOrder && data != null) {
                tag = data
                VISIBLE
            } else {
                GONE
            }
        }
    }

    /**
     * 更新图标
     */
    private fun updateIcons(isForbidLine: Boolean, startIconId: Int, endIconId: Int) {
        // Forbidding the line hides the whole start row; the end row has no such switch.
        startLayout?.visibility = if (isForbidLine) GONE else VISIBLE
        // An id of 0 or less leaves the current icon background unchanged.
        if (startIconId > 0) {
            startIcon?.setBackgroundResource(startIconId)
        }
        if (endIconId > 0) {
            endIcon?.setBackgroundResource(endIconId)
        }
    }

    /**
     * 更新地址信息
     */
    fun bindAddressText(
        startTitleText: String?,
        startSenderName: String?,
        startAddressText: String?,
        endTitleText: String?,
        endSenderName: String?,
        endAddressText: String?,
    ) {
        // 起点
        startTitle?.text = startTitleText
        startContent?.apply {
            // A null or empty address hides the text; the tag holds the address without the sender
            // name, so the toast shows the address alone.
            visibility = if (TextUtils.isEmpty(startAddressText)) GONE else VISIBLE
            tag = startAddressText
            if (TextUtils.isEmpty(startSenderName)) {
                text = startAddressText
            } else {
                // The sender name and the address are joined by one space, e.g. "A" and "Road 1"
                // give "A Road 1".
                text = String.format("%s %s", startSenderName, startAddressText)
            }
        }
        // 终点
        endTitle?.text = endTitleText
        endContent?.apply {
            visibility = if (TextUtils.isEmpty(endAddressText)) GONE else VISIBLE
            tag = endAddressText
            if (TextUtils.isEmpty(endSenderName)) {
                text = endAddressText
            } else {
                text = String.format("%s %s", endSenderName, endAddressText)
            }
        }
    }

    /**
     * Updates icons, then the address texts and their tags, then the change buttons and their
     * tags, all from the process getters.
     */
    fun <T> bind(process: AddressProcess<T>) {
        // 更新ICON
        updateIcons(
            process.isForbidLine(),
            process.getStartIconId(),
            process.getEndIconId()
        )
        // 更新地址信息
        bindAddressText(
            process.getStartTitle(),
            process.getStartSenderName(),
            process.getStartAddress(),
            process.getEndTitle(),
            process.getEndSenderName(),
            process.getEndAddress()
        )
        // 更新修改按钮
        updateChangeViews(
            process.isOldOrder(),
            process.getChangeIntentModel()
        )
    }

    /**
     * Dispatches by view identity; the type checks skip views whose tag is still unset or of
     * another type.
     */
    override fun onClick(v: View?) {
        val tag = v?.tag
        if (v == startContent) {
            //起点地址
            if (tag is String) {
                ToastUtils.Companion.show(context, tag)
            }
        } else if (v == endContent) {
            //终点地址
            if (tag is String) {
                ToastUtils.Companion.show(context, tag)
            }
        } else if (v == startChangeView || v == endChangeView) {
            //修改
            if (tag is IntentModel) {
                // Both change buttons open the same intent, built from the tagged IntentModel.
                ActivityLauncher.startActivity(
                    context,
                    OrderDetailIntents.getChangeAddressIntent(context, tag)
                )
            }
        }
    }
}
