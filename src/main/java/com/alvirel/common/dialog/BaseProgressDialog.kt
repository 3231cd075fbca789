/*
 * A small dialog that builds its panel in code during onCreate: a dark rounded background with a
 * spinner and a message line. The message lives in messageText, so setMessage works both before
 * and after the views exist. applyMessage copies it to the view and hides the view while the
 * message is empty, leaving only the spinner.
 */
package com.alvirel.common.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog

/**
 * A spinner with an optional message on a dark rounded panel, shown while work runs.
 * [themeResId] 0 uses the default dialog theme.
 */
open class BaseProgressDialog(context: Context, message: String?, themeResId: Int) :
    AppCompatDialog(context, themeResId) {

    /**
     * The message is kept apart from the view, which stays null until onCreate.
     */
    private var messageText: String? = message

    private var messageView: TextView? = null

    init {
        // The window feature has to be requested before content is set, and init runs before
        // onCreate.
        supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val metrics = context.resources.displayMetrics
        // Truncates rather than rounds, so 36dp at density 2.625 gives 94 pixels.
        fun dp(v: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, metrics).toInt()
        val panel = LinearLayout(context)
        panel.orientation = LinearLayout.VERTICAL
        panel.gravity = Gravity.CENTER
        panel.minimumWidth = dp(100f)
        panel.setPadding(dp(20f), dp(18f), dp(20f), dp(18f))
        panel.background = GradientDrawable().apply {
            setColor(Color.parseColor("#CC000000"))
            cornerRadius = dp(8f).toFloat()
        }
        panel.addView(ProgressBar(context), LinearLayout.LayoutParams(dp(36f), dp(36f)))
        messageView = TextView(context).apply {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            gravity = Gravity.CENTER
            setPadding(0, dp(10f), 0, 0)
        }
        panel.addView(messageView)
        setContentView(panel)
        // A transparent window lets only the rounded panel show, and a dim of 0 leaves the screen
        // behind it undimmed.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setDimAmount(0f)
        // Shows any message given to the constructor or to setMessage before the views were built.
        applyMessage()
    }

    fun setMessage(message: String?) {
        messageText = message
        applyMessage()
    }

    private fun applyMessage() {
        messageView?.let {
            it.text = messageText
            it.visibility = if (TextUtils.isEmpty(messageText)) View.GONE else View.VISIBLE
        }
    }
}
