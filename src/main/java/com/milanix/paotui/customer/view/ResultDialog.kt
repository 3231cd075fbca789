/*
 * Builds its whole layout in code in onCreate: a centred title, one text line per result map, and
 * a row of two buttons. The buttons only forward to the ResultListener. Nothing in this class
 * dismisses the dialog, and back presses and outside taps are blocked, so closing it is left to
 * the listener's code.
 */
package com.milanix.paotui.customer.view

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
 * The result of paying a seller's orders: one line per order placed (its "Address", "OrderCode"
 * and "Result" as the pay answer gave them), then "查看订单" and "历史订单", which the listener
 * hears.
 */
class ResultDialog(context: Context, private val resultList: List<Map<String, String>>) : BaseDialog(context) {

    interface ResultListener {
        fun onSeeOrder()

        fun onSeeHistory()
    }

    private var listener: ResultListener? = null

    fun setOnResultListener(listener: ResultListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Makes back presses and outside taps do nothing; only the listener's code can close the
        // dialog.
        setCancelable(false)
        val metrics = context.resources.displayMetrics
        fun dp(v: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, metrics).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(20f), dp(20f), dp(20f), dp(8f))
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dp(12f).toFloat()
            }
        }
        root.addView(text("支付成功", "#FF333333", 17f).apply { gravity = Gravity.CENTER })
        for (item in resultList) {
            // Missing keys become empty text; for example, a map holding only OrderCode A1 gives "
            // A1  ".
            val line = (item["Address"] ?: "") + "  " + (item["OrderCode"] ?: "") + "  " + (item["Result"] ?: "")
            root.addView(text(line, "#FF666666", 14f).apply { setPadding(0, dp(8f), 0, 0) })
        }
        val buttons = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        // The left button takes the platform's button2 id and the right one button1; each weight
        // of 1 splits the row in half.
        buttons.addView(text("历史订单", "#FF999999", 16f).apply {
            id = android.R.id.button2
            gravity = Gravity.CENTER
            setOnClickListener { listener?.onSeeHistory() }
        }, LinearLayout.LayoutParams(0, dp(44f), 1f))
        buttons.addView(text("查看订单", "#FFFF8B03", 16f).apply {
            id = android.R.id.button1
            gravity = Gravity.CENTER
            setOnClickListener { listener?.onSeeOrder() }
        }, LinearLayout.LayoutParams(0, dp(44f), 1f))
        // A full-width row placed 16dp below the last result line.
        root.addView(buttons, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = dp(16f) })
        setContentView(root)
    }

    /**
     * Shared text style for the title, the result lines and both buttons; sizes are in sp, and
     * colours are ARGB hex strings.
     */
    private fun text(value: String, color: String, size: Float) = TextView(context).apply {
        text = value
        setTextColor(Color.parseColor(color))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }
}
