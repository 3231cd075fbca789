/*
 * Builds the dialog in code, with no layout file: a white rounded panel holding a title, a hint
 * and three tappable lines. Each line reports its option code to the one listener set from
 * outside. A tap only reports its code, and closing the dialog is left to the listener.
 */
package com.dradevio.loginui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.comdialog.v2.BaseDialog

/**
 * Told when the phone to bind already belongs to an account bound to another third-party
 * account: [OPTION_REGISTER] goes on with the phone's own sign-in, [OPTION_AGREEMENT] opens the
 * registration agreement, [OPTION_CANCEL] closes.
 */
class BindOptionsDialog(context: Context) : BaseDialog(context) {

    /**
     * Null until setOnOptionSelected is called, so taps before then do nothing. Only one listener
     * is kept, and a later call replaces it.
     */
    private var onOptionSelected: ((Int) -> Unit)? = null

    fun setOnOptionSelected(listener: (Int) -> Unit) {
        onOptionSelected = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val metrics = context.resources.displayMetrics
        // Converts dp to pixels and truncates to Int, e.g. 20f at density 2.0 gives 40.
        fun dp(v: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, metrics).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(20f), dp(20f), dp(20f), dp(12f))
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dp(10f).toFloat()
            }
        }
        root.addView(text("该手机号已绑定其他账号", 17f, "#FF333333"))
        root.addView(text("可直接使用该手机号登录，或返回更换手机号", 14f, "#FF666666").apply {
            setPadding(0, dp(8f), 0, dp(8f))
        })
        // Row heights are fixed in dp. The listener tells the options apart by their codes, not by
        // their order in the panel.
        root.addView(option("使用该手机号登录", OPTION_REGISTER, "#FFFF8B03"), LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44f)))
        root.addView(option("《注册协议》", OPTION_AGREEMENT, "#FF999999"), LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(36f)))
        root.addView(option("更换手机号", OPTION_CANCEL, "#FF333333"), LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44f)))
        setContentView(root)
    }

    private fun text(value: String, size: Float, color: String) = TextView(context).apply {
        text = value
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor(color))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    /**
     * The listener is read at tap time, so setting it after onCreate still takes effect.
     */
    private fun option(value: String, which: Int, color: String) = text(value, 15f, color).apply {
        setOnClickListener { onOptionSelected?.invoke(which) }
    }

    companion object {
        /**
         * The listener compares against these distinct values.
         */
        const val OPTION_REGISTER = 1
        const val OPTION_CANCEL = 2
        const val OPTION_AGREEMENT = 3
    }
}
