/*
 * Shows a privacy consent dialog that cannot be dismissed without choosing, and whose text
 * contains two tappable names. onCreate sets the layout, hands the content TextView to bindContent
 * and wires the two buttons to notifyDialogClick. bindContent builds one SpannableString and calls
 * linkName once for each name.
 */
package com.dradevio.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.alvirel.comdialog.v2.BaseDialog
import com.dradevio.system.R
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory

/**
 * 隐私政策弹窗：首次启动时请用户同意隐私政策。
 *
 * The click listener hears 0 for "不同意" and 1 for "同意"; the dialog cannot be cancelled by back
 * or an outside touch, so one of the two is always chosen.
 */
class PrivacyDialog(context: Context) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // If the layout has no privacy_content view, the text stays unbound but both buttons still
        // work.
        findViewById<TextView>(R.id.privacy_content)?.let {
            bindContent(it)
        }
        findViewById<View>(R.id.privacy_decline)?.setOnClickListener {
            notifyDialogClick(WHICH_DISAGREE)
        }
        findViewById<View>(R.id.privacy_agree)?.setOnClickListener {
            notifyDialogClick(WHICH_AGREE)
        }
    }

    /**
     * The agreement's and the policy's names in the text open their pages.
     */
    private fun bindContent(contentView: TextView) {
        val text = context.getString(R.string.shell_privacy_dialog_content)
        val spannable = SpannableString(text)
        linkName(spannable, context.getString(R.string.shell_agreement_link)) {
            val title = context.getString(R.string.settings_user_agreement)
            IntentFactory.getWebIntent(context, title, AppInstance.getInstance().urlConfig.agreementUrl)
        }
        linkName(spannable, context.getString(R.string.shell_privacy_link)) { IntentFactory.getPrivacyPolicyIntent(context) }
        contentView.text = spannable
        // Without LinkMovementMethod the spans are drawn, but taps never reach
        // ClickableSpan.onClick.
        contentView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun linkName(spannable: SpannableString, link: String, page: () -> Intent) {
        // Only the first occurrence of the name is linked. If the text lacks the name, indexOf
        // returns -1 and the text stays plain.
        val start = spannable.indexOf(link)
        if (start >= 0) {
            // The colour is read once, when the span is bound, and applied on every redraw by
            // updateDrawState.
            val linkColor = context.resources.getColor(R.color.text_Color_FF8B03, null)
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // page() runs at tap time, so the agreement URL is read from urlConfig when
                    // tapped, not when the dialog opens.
                    ActivityLauncher.startActivity(context, page())
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = linkColor
                    ds.isUnderlineText = false
                }
            }, start, start + link.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    companion object {
        const val WHICH_DISAGREE = 0
        const val WHICH_AGREE = 1
    }
}
