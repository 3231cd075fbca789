package com.alvirel.comdialog.v2

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatDialog

/**
 * Base of the app's dialogs: no title bar, a transparent window so the content draws its own
 * rounded panel, centred, and one listener that hears which button was pressed.
 */
open class BaseDialog @JvmOverloads constructor(context: Context, themeResId: Int = 0) :
    AppCompatDialog(context, themeResId) {

    /**
     * Hears a press on one of the dialog's buttons; [which] is the button's index as the dialog
     * defines it.
     */
    fun interface OnDialogClickListener {
        fun onClick(dialog: BaseDialog, which: Int)
    }

    protected val mContext: Context = context

    private var onDialogClickListener: OnDialogClickListener? = null

    init {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setGravity(Gravity.CENTER)
            it.setLayout(dialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /** The window width: 80% of the screen unless a dialog wants otherwise. */
    protected open fun dialogWidth(): Int =
        (mContext.resources.displayMetrics.widthPixels * 0.8f).toInt()

    fun setOnDialogClickListener(listener: OnDialogClickListener?) {
        onDialogClickListener = listener
    }

    /** Tells the listener that button [which] was pressed. */
    protected open fun notifyDialogClick(which: Int) {
        onDialogClickListener?.onClick(this, which)
    }
}
