package com.alvirel.common

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.widget.Toast

/**
 * Puts text on the system clipboard.
 */
object ClipboardHelper {

    /**
     * Copies [text] under [label]; a non-empty [toast] is shown once it is copied. Returns whether
     * the text reached the clipboard.
     */
    @JvmStatic
    fun copyToClipboard(context: Context?, label: String?, text: String?, toast: String?): Boolean {
        if (context == null || text == null) return false
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            ?: return false
        return try {
            manager.setPrimaryClip(ClipData.newPlainText(label ?: "text", text))
            if (!TextUtils.isEmpty(toast)) {
                Toast.makeText(context.applicationContext ?: context, toast, Toast.LENGTH_SHORT).show()
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
