/*
 * Home-page strip that combines a flipping card list of operation items with a request-location
 * button. Inflation reads an optional locationIcon attribute for the button background and falls
 * back to a bundled drawable. A button press disables the button and reports to the listener, so
 * the caller must re-enable it with setRequestPositionEnabled. Item taps open a configured page
 * for compensation tips and report the item's configId in every case.
 */
package com.dradevio.homeui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleObserver
import com.alvirel.common.view.ClickListener
import com.alvirel.util.FinalsDialogHelper
import com.dradevio.bean.OperateItem
import com.dradevio.system.app.AppInstance
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.util.ActivityLauncher
import com.dradevio.view.SafeFlipperCardView

class MiddleOperateView : FrameLayout, LifecycleObserver {

    private var flipperCardView: SafeFlipperCardView? = null
    private var requestPositionView: View? = null
    private var operateItems: List<OperateItem>? = null
    private var listener: OperaViewListener? = null
    /**
     * Fetched once at construction and used only to read config preferences in openConfigPage.
     */
    private val appConfig =AppInstance.Companion.getInstance()

    interface OperaViewListener {
        fun onRequestClick()
        fun onItemSelected(configId: String?)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        var resIcon: Drawable? = null
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(
                attrs,
                R.styleable.MiddleOperateView
            )
            // 设置图标
            resIcon = ta.getDrawable(R.styleable.MiddleOperateView_locationIcon)
            // The TypedArray must be recycled once the drawable has been read.
            ta.recycle()
        }
        if (resIcon == null) resIcon = ResourceUtils.getDrawable(context, R.drawable.home_icon_location)

        // 点击事件
        val cardClick = object : ClickListener() {
            override fun onViewClick(v: View) {
                if (v === requestPositionView) {
                    // Without a listener the click does nothing and the button stays enabled.
                    if (listener != null) {
                        setRequestPositionEnabled(false)
                        listener?.onRequestClick()
                    }
                }
            }
        }
        LayoutInflater.from(context).inflate(R.layout.middle_operate_view, this)
        flipperCardView = findViewById(R.id.middle_flipper_cardview)
        requestPositionView = findViewById(R.id.request_position)
        requestPositionView?.setOnClickListener(cardClick)
        requestPositionView?.background = resIcon
    }

    private fun openConfigPage(id: String?) {
        // Reads the page model stored under key 30 in the config preferences, or an empty string
        // if it is absent; the intent leaves the ordercode placeholder empty and passes the item's
        // configId, or an empty string when that is null.
        val model = appConfig.getConfigPreferences().getString("30", "")
        val intent = FinalsDialogHelper.buildIntent(
            context, "", model,
            mapOf("{\$ordercode}" to ""), mapOf("configId" to (id ?: ""))
        )
        ActivityLauncher.startActivity(context, intent)
    }

    /**
     * 修改状态
     */
    fun setRequestPositionEnabled(enabled: Boolean) {
        requestPositionView?.isEnabled = enabled
    }

    fun setOperateItems(operateItems: List<OperateItem>?) {
        // A null or empty list hides the card view rather than clearing it.
        if (operateItems == null || operateItems.isEmpty()) {
            flipperCardView?.visibility = GONE
        } else {
            flipperCardView?.visibility = VISIBLE
            flipperCardView?.setItems(operateItems) { position, bean ->
                if (bean.type === OperateItem.ItemType.COMPENSATE_TIP) {
                    openConfigPage(bean.configId)
                }
                // Runs for every selected item, after the config page has been opened for
                // compensation tips.
                listener?.onItemSelected(bean.configId)
            }
        }
    }

    fun setOnOperaViewListener(l: OperaViewListener?) {
        listener = l
    }
}
