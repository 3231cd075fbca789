/*
 * Wraps the edit text's input connection so that a soft-keyboard backspace reaches an internal
 * listener, whether it arrives as a delete key-down event or as a deleteSurroundingText call. When
 * the field's text is empty at that moment, the externally set listener's onEditTextBound is
 * called with this view. The wrapper is built once in each constructor with no target. Every
 * onCreateInputConnection points it at a fresh connection, so the same wrapper and its listener
 * stay in place each time the keyboard asks for a new connection.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.widget.EditText

import androidx.appcompat.widget.AppCompatEditText

/**
 * @Description 支持监听软键盘删除键的AppCompatEditText
 *
 */
class MyEditText : AppCompatEditText {
    var inputConnection: BackspaceInputConnection? = null
    private var backspaceListener: BackspaceListener? = null

    fun setBackspaceListener(backspaceListener: BackspaceListener?) {
        this.backspaceListener = backspaceListener
    }

    constructor(context: Context) : super(context) {
        initInputConnection()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initInputConnection()
    }

    private fun initInputConnection() {
        // The target stays null until onCreateInputConnection supplies one; mutable is true so
        // setTarget can be called again for each new connection.
        inputConnection = BackspaceInputConnection(null, true)
        inputConnection!!.setBackspaceListener(
            object : BackspaceListener {
                override fun onBackspace() {
                    //删除键被按下
                    if (text != null) {
                        // Only a backspace on an empty field is reported outward; the deletion
                        // itself is still forwarded by the wrapper either way.
                        if (text!!.isEmpty()) {
                            if (backspaceListener != null) {
                                backspaceListener!!.onEditTextBound(this@MyEditText)
                            }
                        }
                    }
                }

                override fun onEditTextBound(editText: EditText) {}
            })
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        if (inputConnection != null) {
            // Each call takes a new connection from the superclass and retargets the shared
            // wrapper at it before returning the wrapper.
            inputConnection!!.setTarget(super.onCreateInputConnection(outAttrs))
            return inputConnection
        }
        return super.onCreateInputConnection(outAttrs)
    }

    class BackspaceInputConnection(
        target: InputConnection?,
        mutable: Boolean
    )
        : InputConnectionWrapper(target, mutable) {

        private var backspaceListener: BackspaceListener? = null

        fun setBackspaceListener(backspaceListener: BackspaceListener?) {
            this.backspaceListener = backspaceListener
        }

        /**
         * The listener runs before the deletion is forwarded, so it sees the text as it was before
         * this delete.
         */
        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            if (backspaceListener != null) {
                backspaceListener!!.onBackspace()
            }
            return super.deleteSurroundingText(beforeLength, afterLength)
        }

        override fun sendKeyEvent(event: KeyEvent): Boolean {
            // Only ACTION_DOWN counts, so one key press with its down and up events reports a
            // single backspace.
            if (event.keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                if (backspaceListener != null) {
                    backspaceListener!!.onBackspace()
                }
            }
            return super.sendKeyEvent(event)
        }
    }

    interface BackspaceListener {
        /**
         * 删除键被按下
         */
        fun onBackspace()

        /**
         * 对应的EditText被删除
         */
        fun onEditTextBound(myEditText: EditText)
    }
}
