package libview

import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * The app's base input field:
 * - touch and text-menu errors of the platform widget are caught and handed to [handleException]
 *   instead of closing the app;
 * - the cursor is drawn with [getCursorDrawableResId] (0: the theme's);
 * - pasting puts in [getClipBoardPhoneNum] when that gives a number, else the clipboard as is.
 */
open class UBaseEditText : AppCompatEditText {

    protected val mContext: Context

    constructor(context: Context) : super(context) {
        mContext = context
        initCursor()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        initCursor()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        initCursor()
    }

    private fun initCursor() {
        val resId = getCursorDrawableResId()
        if (resId != 0 && Build.VERSION.SDK_INT >= 29) {
            try {
                setTextCursorDrawable(resId)
            } catch (e: Exception) {
                handleException(mContext, e)
            }
        }
    }

    /** The drawable of the cursor; 0 keeps the theme's. */
    open fun getCursorDrawableResId(): Int = 0

    /** Hears an error the platform widget threw; by default it is logged. */
    open fun handleException(context: Context, e: Throwable) {
        Log.w("UBaseEditText", "edit text error", e)
    }

    /**
     * The text a paste should put in when the clipboard holds a phone number; "" when it holds
     * none. By default: the clipboard's text when it is a plain 11-digit mobile number.
     */
    open fun getClipBoardPhoneNum(): String {
        val text = clipboardText()?.replace(" ", "")?.replace("-", "") ?: return ""
        return if (text.length == 11 && text.startsWith("1") && text.all { it.isDigit() }) text else ""
    }

    private fun clipboardText(): String? {
        val manager = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return null
        val clip = manager.primaryClip ?: return null
        if (clip.itemCount == 0) return null
        return clip.getItemAt(0).coerceToText(mContext)?.toString()
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        return try {
            if (id == android.R.id.paste) {
                val phone = getClipBoardPhoneNum()
                if (phone.isNotEmpty()) {
                    val editable = text
                    if (editable != null) {
                        val start = maxOf(0, minOf(selectionStart, selectionEnd))
                        val end = maxOf(0, maxOf(selectionStart, selectionEnd))
                        editable.replace(start, end, phone)
                        return true
                    }
                }
            }
            super.onTextContextMenuItem(id)
        } catch (e: Exception) {
            handleException(mContext, e)
            false
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return try {
            super.onTouchEvent(event)
        } catch (e: Exception) {
            handleException(mContext, e)
            false
        }
    }

    override fun performLongClick(): Boolean {
        return try {
            super.performLongClick()
        } catch (e: Exception) {
            handleException(mContext, e)
            false
        }
    }
}
