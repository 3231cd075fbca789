package com.alvirel.util

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * The login screens' reminder that the user agreement has to be accepted first.
 */
object ProtocolUtil {

    /**
     * Puts the protocol line in front of the user: the soft keyboard, which covers it, is
     * closed. The caller shows the reminder text.
     */
    @JvmStatic
    fun showProtocol(activity: Activity?) {
        val window = activity?.window ?: return
        val view = window.currentFocus ?: window.peekDecorView() ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
        view.clearFocus()
    }
}
