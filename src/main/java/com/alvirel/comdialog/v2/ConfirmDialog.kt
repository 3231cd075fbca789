/*
 * Builds its own view tree in onCreate: a title, a message and a row of cancel and confirm
 * buttons. Every text or style setter stores the value and calls applyTexts. Before onCreate that
 * call finds no views and does nothing, and onCreate applies the stored values once the views
 * exist. A button press goes to onButton, which tells this class's listener, then BaseDialog's
 * listener, and then dismisses unless autoDismiss is false.
 */
package com.alvirel.comdialog.v2

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A message with a title and one or two buttons.
 *
 * [type] 0 shows a cancel button (index 0) and a confirm button (index 1); any other type shows
 * the confirm button alone. The listener hears the index; a press also closes the dialog unless
 * [autoDismiss] is off.
 */
open class ConfirmDialog(context: Context, val type: Int) : BaseDialog(context) {

    fun interface OnButtonClickListener {
        /**
         * The dialog argument is always this dialog here; it is nullable so DialogView can pass
         * null.
         */
        fun onButtonClick(dialog: BaseDialog?, buttonIndex: Int)
    }

    var title: CharSequence? = null
        /**
         * Given another JVM name because the setTitle override below would otherwise clash with
         * this setter's signature. setMessage and assignMessage below are split the same way.
         */
        @JvmName("assignTitle") set(value) {
            field = value
            applyTexts()
        }

    var message: CharSequence? = null
        @JvmName("assignMessage") set(value) {
            field = value
            applyTexts()
        }

    /** The text of the confirm button. */
    var buttonText: CharSequence? = "确定"
        set(value) {
            field = value
            applyTexts()
        }

    /** The text of the cancel button (type 0 only). */
    var cancelText: CharSequence? = "取消"
        @JvmName("assignCancelText") set(value) {
            field = value
            applyTexts()
        }

    /** 1 draws the confirm button filled with the accent colour, 0 as plain accent text. */
    var buttonStyle: Int = 0
        set(value) {
            field = value
            applyTexts()
        }

    /**
     * When false, a press only reports the index and the caller must close the dialog.
     */
    var autoDismiss: Boolean = true

    private var onButtonClickListener: OnButtonClickListener? = null

    private var titleView: TextView? = null
    /** The view of [message], once the dialog is shown. */
    var messageView: TextView? = null
        private set
    private var cancelView: TextView? = null
    private var confirmView: TextView? = null

    fun setOnButtonClickListener(listener: OnButtonClickListener?) {
        onButtonClickListener = listener
    }

    fun setMessage(text: CharSequence?) {
        message = text
    }

    /**
     * Sends the platform title into the custom title view, since BaseDialog removes the window
     * title bar.
     */
    override fun setTitle(text: CharSequence?) {
        title = text
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The views only exist after this line, so texts set before show() appear through the
        // applyTexts call that follows.
        setContentView(buildContent())
        applyTexts()
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.resources.displayMetrics).toInt()

    /**
     * The cancel and confirm buttons each get width 0 and weight 1, so they split the row equally.
     * When the cancel button is GONE (type not 0), LinearLayout skips it and confirm takes the
     * whole width.
     */
    private fun buildContent(): View {
        val root = LinearLayout(mContext)
        root.orientation = LinearLayout.VERTICAL
        root.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = dp(12f).toFloat()
        }
        root.setPadding(dp(20f), dp(24f), dp(20f), dp(16f))

        titleView = TextView(mContext).apply {
            gravity = Gravity.CENTER
            setTextColor(ACCENT_TEXT)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            setTypeface(typeface, Typeface.BOLD)
        }
        root.addView(titleView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        messageView = TextView(mContext).apply {
            gravity = Gravity.CENTER
            setTextColor(MESSAGE_TEXT)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setPadding(0, dp(12f), 0, dp(20f))
        }
        root.addView(messageView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        val buttons = LinearLayout(mContext)
        buttons.orientation = LinearLayout.HORIZONTAL
        cancelView = buttonView().apply {
            setTextColor(MESSAGE_TEXT)
            setOnClickListener { onButton(0) }
        }
        confirmView = buttonView().apply {
            setOnClickListener { onButton(1) }
        }
        val weight = LinearLayout.LayoutParams(0, dp(42f), 1f)
        buttons.addView(cancelView, weight)
        buttons.addView(confirmView, LinearLayout.LayoutParams(0, dp(42f), 1f))
        root.addView(buttons, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        return root
    }

    private fun buttonView(): TextView = TextView(mContext).apply {
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
    }

    private fun applyTexts() {
        titleView?.let {
            it.text = title
            // TextUtils.isEmpty covers both null and "", so an unset title or message leaves no
            // blank gap.
            it.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
        }
        messageView?.let {
            it.text = message
            it.visibility = if (TextUtils.isEmpty(message)) View.GONE else View.VISIBLE
        }
        cancelView?.let {
            it.text = cancelText
            it.visibility = if (type == 0) View.VISIBLE else View.GONE
        }
        confirmView?.let {
            it.text = buttonText
            // Style 1 draws a pill: the 21dp radius is half of the 42dp button height, so the ends
            // are fully round.
            if (buttonStyle == 1) {
                it.setTextColor(Color.WHITE)
                it.background = GradientDrawable().apply {
                    setColor(ACCENT)
                    cornerRadius = dp(21f).toFloat()
                }
            } else {
                it.setTextColor(ACCENT)
                // Clearing the background matters when the style switches from 1 back to 0 after
                // the views exist.
                it.background = null
            }
        }
    }

    /**
     * Both listeners hear the same index, 0 for cancel and 1 for confirm, before the dialog is
     * dismissed.
     */
    private fun onButton(index: Int) {
        onButtonClickListener?.onButtonClick(this, index)
        notifyDialogClick(index)
        if (autoDismiss) dismiss()
    }

    companion object {
        private val ACCENT = Color.parseColor("#FF8B03")
        private val ACCENT_TEXT = Color.parseColor("#1A1A1A")
        private val MESSAGE_TEXT = Color.parseColor("#666666")
    }
}
