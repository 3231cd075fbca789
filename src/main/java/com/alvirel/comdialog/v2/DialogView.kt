package com.alvirel.comdialog.v2

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.milanix.paotui.customer.R

/**
 * The content of a confirm dialog (title, subtitle, message, buttons) for a screen that shows
 * itself as the dialog: the screen sets [createView] as its content and hands a view finder to
 * [setViewFinder], through which the texts and buttons are found. Button mode 1 shows the
 * positive button alone, 0 also a cancel button; the listener hears 0 (cancel) or 1 (positive).
 */
class DialogView(private val activity: Activity) {

    private var buttonMode = 0
    private var finder: ((Int) -> View?)? = null
    private var listener: ConfirmDialog.OnButtonClickListener? = null

    fun setButtonMode(mode: Int) {
        buttonMode = mode
        find<View>(R.id.dialog_cancel)?.visibility = if (mode == 1) View.GONE else View.VISIBLE
    }

    /** The dialog's views; [type] 0 is the one layout there is. */
    fun createView(type: Int): View {
        return LayoutInflater.from(activity).inflate(R.layout.dialog_common_view, null)
    }

    fun setViewFinder(finder: (Int) -> View?) {
        this.finder = finder
        setButtonMode(buttonMode)
        find<View>(R.id.dialog_cancel)?.setOnClickListener { listener?.onButtonClick(null, 0) }
        find<View>(R.id.dialog_positive)?.setOnClickListener { listener?.onButtonClick(null, 1) }
    }

    fun setOnButtonClickListener(listener: ConfirmDialog.OnButtonClickListener?) {
        this.listener = listener
    }

    fun getTitleView(): TextView? = find(R.id.dialog_title)

    fun getMessageView(): TextView? = find(R.id.dialog_message)

    fun setTitle(title: String?) {
        getTitleView()?.text = title
    }

    /** A second title line; hidden while empty. */
    fun setSubtitle(subtitle: String?) {
        find<TextView>(R.id.dialog_subtitle)?.let {
            it.text = subtitle
            it.visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    fun setMessage(message: CharSequence?) {
        getMessageView()?.text = message
    }

    fun setPositiveText(text: String?) {
        find<TextView>(R.id.dialog_positive)?.text = text
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> find(id: Int): T? = finder?.invoke(id) as? T
}
