/*
 * Builds a dialog header from one of five layouts chosen by the dialogStyle attribute. It then
 * wires the cancel, confirm and switch views that layout contains to one click handler.
 * onViewClick routes each click by view identity to one of two optional listeners, which callers
 * attach later through the setters. Every view reference is nullable because a layout may lack
 * some of the ids, so each public setter does nothing when its view is absent.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.ui.R
import finals.XFrameLayout

class DialogTitleBar constructor(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    /**
     * Values of the dialogStyle attribute; 0 or any unlisted value falls through to the default
     * layout.
     */
    companion object {
        private const val STYLE_ADD_CONTACT = 1

        private const val STYLE_HAS_ASSISTANCE = 2

        private const val STYLE_PASTE = 3

        private const val STYLE_CANCELS_AT_LEFT = 4
    }

    /**标题栏Clicklistener*/
    interface OnDialogTitleBarClickListener {
        /**取消*/
        fun cancel()

        /**确定*/
        fun onSure()
    }

    /**
     * Receives cancel and confirm clicks; while it is null those clicks are ignored.
     */
    private var titleBarListener: OnDialogTitleBarClickListener? = null

    interface OnDialogTitleBarSwitchClickListener {
        /**更换开关样式*/
        fun onSwitchChanged(selected: Boolean)
    }

    /**切换开关Clicklistener*/
    private var switchListener: OnDialogTitleBarSwitchClickListener? = null

    /**标题*/
    private var titleView: TextView? = null

    /**取消按钮*/
    private var cancelView: View? = null

    /**切换开关*/
    private var switchView: View? = null

    /**确定按钮*/
    private var sureView: TextView? = null

    /**遮罩窗口view,设置disable可视*/
    private var frameLayout: XFrameLayout? = null

    /**
     * The view fields are declared above this block, so their null initializers run first and the
     * lookups in initView are kept; placing this block above them would reset every view to null.
     */
    init {
        // Without attributes the title stays empty; with attributes but no dialogTitle, getString
        // returns null and the title view is cleared.
        var title: String? = ""
        var style = 0
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.DialogTitleBar).apply {
                title = getString(R.styleable.DialogTitleBar_dialogTitle)
                style = getInt(R.styleable.DialogTitleBar_dialogStyle, 0)
                recycle()
            }
        }
        initView(title, style)
    }

    private fun initView(title: String?, style: Int) {
        // One listener instance is shared by all three views; onViewClick tells them apart by
        // reference.
        val listener = OnClickListener { v -> onViewClick(v) }
        when (style) {
            STYLE_ADD_CONTACT -> LayoutInflater.from(context)
                .inflate(R.layout.house_keeping_time_titlebar_view, this)
            STYLE_PASTE -> LayoutInflater.from(context).inflate(
                R.layout.addorder_dialog_titlebar_style3, this
            )
            STYLE_HAS_ASSISTANCE -> LayoutInflater.from(context).inflate(
                R.layout.addorder_dialog_titlebar_style2, this
            )
            STYLE_CANCELS_AT_LEFT -> LayoutInflater.from(context).inflate(
                R.layout.addorder_dialog_titlebar_style4, this
            )
            else -> LayoutInflater.from(context)
                .inflate(R.layout.addorder_include_dialog_titlebar, this)
        }
        // findViewById returns null for any id the inflated layout lacks, and every later use goes
        // through a safe call.
        switchView = findViewById(R.id.switchView)
        frameLayout = findViewById(R.id.xFrameLayout)
        titleView = findViewById(R.id.titleView)
        titleView?.text = title
        cancelView = findViewById(R.id.cancelView)
        sureView = findViewById(R.id.sureView)
        cancelView?.setOnClickListener(listener)
        sureView?.setOnClickListener(listener)
        switchView?.setOnClickListener(listener)
    }

    private fun onViewClick(v: View) {
        val view = v
        when (view) {
            cancelView -> titleBarListener?.let {
                it.cancel()
            }

            sureView -> titleBarListener?.let {
                it.onSure()
            }

            // The switch flips its own selected state only when a switch listener is set, then
            // reports the new state; with no listener a tap leaves it unchanged.
            switchView -> switchListener?.let {
                switchView?.apply {
                    isSelected = !isSelected
                }
                it.onSwitchChanged(switchView?.isSelected ?: false)
            }
        }
    }
    //----------------------------公共方法

    /**
     * 设置开关是否选中
     */
    fun setSwitchSelected(isSelected: Boolean) {
        // Changes the state without calling the switch listener, unlike a tap.
        switchView?.isSelected = isSelected
    }

    /**
     * 设置遮罩布局状态
     */
    fun setFrameEnabled(enable: Boolean) {
        frameLayout?.setMaskEnabled(enable)
    }

    /**
     * 是否显示
     */
    fun setSwitchVisible(show: Boolean) {
        switchView?.let {
            it.visibility = if (show) VISIBLE else GONE
        }
    }

    /**
     * 设置clicklistener
     */
    fun setOnDialogTitleBarClickListener(listener: OnDialogTitleBarClickListener?) {
        titleBarListener = listener
    }

    /**
     * 设置开关clicklistener
     */
    fun setOnDialogTitleBarSwitchClickListener(listener: OnDialogTitleBarSwitchClickListener?) {
        switchListener = listener
    }

    /**
     * 设置确定按钮是否可用
     */
    fun setSureEnabled(enabled: Boolean) {
        sureView?.isEnabled = enabled
    }

    /**
     * 设置确定按钮是否选中
     */
    fun setSureSelected(isSelected: Boolean) {
        sureView?.isSelected = isSelected
    }

    /**
     * 设置确定文字
     */
    fun setSureText(text: String?) {
        sureView?.text = text
    }

    /**
     * 设置标题
     */
    fun setTitle(title: String?) {
        titleView?.setText(title)
    }
}
