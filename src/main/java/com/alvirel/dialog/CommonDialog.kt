package com.alvirel.dialog

import android.content.Context
import android.text.TextUtils
import com.alvirel.comdialog.v2.BaseDialog
import com.alvirel.comdialog.v2.ConfirmDialog

/**
 * The app's common confirm dialog: [type] 0 asks with cancel/confirm, 1 informs with one button.
 */
open class CommonDialog(context: Context, type: Int) : ConfirmDialog(context, type) {

    /** Hears which button closed the dialog: 0 the cancel (negative) one, 1 the confirm one. */
    fun interface OnChoiceListener {
        fun onChoice(dialog: CommonDialog, which: Int)
    }

    /** The dialog's text; the same as [setMessage]. */
    fun setContent(text: CharSequence?) = setMessage(text)

    /** The text of the cancel button (index 0). */
    fun setNegativeButton(text: CharSequence?) {
        cancelText = text
    }

    /** The text of the confirm button (index 1). */
    fun setPositiveButton(text: CharSequence?) {
        buttonText = text
    }

    /** The same as [setPositiveButton]. */
    fun setPositiveText(text: CharSequence?) = setPositiveButton(text)

    /** The same as [setNegativeButton]. */
    fun setNegativeText(text: CharSequence?) = setNegativeButton(text)

    /** The cancel button's words, which answer the question (the same as [setNegativeButton]). */
    fun setHint(text: CharSequence?) = setNegativeButton(text)

    /** The same as [setTitle]. */
    fun setTitleText(text: CharSequence?) = setTitle(text)

    /** The same as [setMessage]. */
    fun setContentText(text: CharSequence?) = setMessage(text)

    /** The same as [setNegativeButton]: the left button (index 0). */
    fun setLeftText(text: CharSequence?) = setNegativeButton(text)

    /** The same as [setPositiveButton]: the right button (index 1). */
    fun setRightText(text: CharSequence?) = setPositiveButton(text)

    /** The same as [setMessage]. */
    fun setMessageText(text: CharSequence?) = setMessage(text)

    /** The same as [setLeftText]. */
    fun setLeftButtonText(text: CharSequence?) = setLeftText(text)

    /** The same as [setRightText]. */
    fun setRightButtonText(text: CharSequence?) = setRightText(text)

    /** The same as [setPositiveButton]. */
    fun setConfirmText(text: CharSequence?) = setPositiveButton(text)

    /** The same as [setNegativeButton]. */
    fun setCancelText(text: CharSequence?) = setNegativeButton(text)

    /** The dialog's content: its [messageView] holds the message once shown. */
    fun getContentLayout(): ConfirmDialog = this

    /** The listener as a function of the dialog (never null here) and the button's index. */
    fun setOnButtonClickListener(listener: (BaseDialog, Int) -> Unit) {
        setOnButtonClickListener(OnButtonClickListener { _, index -> listener(this, index) })
    }

    /** The same as [setOnButtonClickListener]. */
    fun setOnButtonClick(listener: (BaseDialog, Int) -> Unit) = setOnButtonClickListener(listener)

    /** The look the caller asks for by number; the common dialog draws every type alike. */
    fun setType(type: Int) {
    }

    /** The same as [setOnChoiceListener]. */
    fun setOnActionListener(listener: OnChoiceListener?) = setOnChoiceListener(listener)

    /** A second line under the message, e.g. what the user can do about it. */
    fun setSubMessage(text: CharSequence?) = setMessage(TextUtils.concat(message ?: "", "\n", text ?: ""))

    fun setOnChoiceListener(listener: OnChoiceListener?) {
        setOnButtonClickListener(
            if (listener == null) null else OnButtonClickListener { _, index -> listener.onChoice(this, index) }
        )
    }
}
