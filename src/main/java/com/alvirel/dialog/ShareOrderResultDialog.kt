/*
 * Builds the award dialog in code and fills it from the share result. setShareResult stores the
 * item and bind writes the texts, so the result may come before or after onCreate. An isAward of 1
 * chooses the award layout over a plain thank-you. The button closes the dialog, tells the confirm
 * listener only for an award, and then passes 1 to notifyDialogClick.
 */
package com.alvirel.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.comdialog.v2.BaseDialog
import com.alvirel.net.NetConShareOrderCallback

/**
 * Tells the user what sharing an order earned: the award's title, amount, detail and expiry. The
 * button closes the dialog and, when there was an award, tells [OnConfirmListener] (to go and see
 * it).
 */
class ShareOrderResultDialog(context: Context) : BaseDialog(context) {

    interface OnConfirmListener {
        fun onConfirm()
    }

    private var onConfirmListener: OnConfirmListener? = null

    private var result: NetConShareOrderCallback.ShareResultItem? = null

    private var titleView: TextView? = null
    private var moneyView: TextView? = null
    private var detailView: TextView? = null
    private var expireView: TextView? = null
    private var buttonView: TextView? = null

    fun setOnConfirmListener(listener: OnConfirmListener?) {
        onConfirmListener = listener
    }

    fun setShareResult(item: NetConShareOrderCallback.ShareResultItem?) {
        result = item
        bind()
    }

    /**
     * Only an isAward of exactly 1 counts; any other value, or a null result, gives the plain
     * thank-you.
     */
    private fun hasAward(): Boolean = result?.isAward == 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val metrics = context.resources.displayMetrics
        // Converts dp to whole pixels with the screen density, so 12 dp at density 3 gives 36 px.
        fun dp(v: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, metrics).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(dp(20f), dp(24f), dp(20f), dp(20f))
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dp(12f).toFloat()
            }
        }
        // Makes a centred text view; bold keeps the view's current typeface and adds the bold
        // style.
        fun text(size: Float, color: String, bold: Boolean = false) = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
            setTextColor(Color.parseColor(color))
            if (bold) setTypeface(typeface, Typeface.BOLD)
        }
        titleView = text(18f, "#FF1A1A1A", true)
        moneyView = text(28f, "#FFFF8B03", true)
        detailView = text(14f, "#FF666666")
        expireView = text(12f, "#FF999999")
        // This params object is copied for each spaced row, so each row gets its own top margin;
        // the title uses it directly.
        val wrap = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        root.addView(titleView, wrap)
        root.addView(moneyView, LinearLayout.LayoutParams(wrap).apply { topMargin = dp(12f) })
        root.addView(detailView, LinearLayout.LayoutParams(wrap).apply { topMargin = dp(8f) })
        root.addView(expireView, LinearLayout.LayoutParams(wrap).apply { topMargin = dp(4f) })
        buttonView = text(16f, "#FFFFFFFF").apply {
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#FFFF8B03"))
                // A radius of half the 42 dp button height makes the button's ends fully round.
                cornerRadius = dp(21f).toFloat()
            }
            setOnClickListener { onButton() }
        }
        root.addView(buttonView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(42f)).apply {
            topMargin = dp(20f)
        })
        setContentView(root)
        // A result set before creation is drawn here, since bind returned early while the views
        // were missing.
        bind()
    }

    private fun bind() {
        val item = result
        if (titleView == null) return
        if (hasAward() && item != null) {
            // An empty award title falls back to 分享成功.
            titleView?.text = if (TextUtils.isEmpty(item.awardTitle)) "分享成功" else item.awardTitle
            show(moneyView, item.awardMoney)
            show(detailView, item.awardDetail)
            show(expireView, item.awardExpireTime)
            buttonView?.text = "去查看"
        } else {
            titleView?.text = "分享成功"
            show(moneyView, null)
            show(detailView, "感谢您的分享")
            show(expireView, null)
            buttonView?.text = "知道了"
        }
    }

    /**
     * Sets the text and hides the row when it is null or empty, so a missing amount or expiry
     * takes no space.
     */
    private fun show(view: TextView?, text: String?) {
        view ?: return
        view.text = text
        view.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
    }

    private fun onButton() {
        // The dialog closes before the listener runs, whether or not there is an award.
        dismiss()
        if (hasAward()) onConfirmListener?.onConfirm()
        notifyDialogClick(1)
    }
}
