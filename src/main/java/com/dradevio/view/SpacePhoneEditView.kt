/*
 * Spaces an 11-digit phone number into 3-4-4 groups as it is typed and reports the digits without
 * spaces to a listener. setPhoneTextListener installs a TextWatcher: beforeTextChanged keeps the
 * old text in lastText, onTextChanged keeps the inserted character count in changeCount, and
 * afterTextChanged runs formatPhoneNumber on the same Editable. Every delete and insert inside
 * formatPhoneNumber fires the watcher again, so the updating flag makes those nested passes return
 * without formatting or reporting.
 */
package com.dradevio.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import finals.view.FEditTextView
import finals.view.LinePhoneEditView

class SpacePhoneEditView(context: Context, attrs: AttributeSet?) :
    FEditTextView(context, attrs) {
    /**
     * Characters inserted by the latest change; 0 means the change only removed text.
     */
    var changeCount = 0
    private var updating = false
    /**
     * Text before the latest change, so afterTextChanged can skip changes that leave the text the
     * same.
     */
    private var lastText: String? = null

    /**
     * 给电话号码添加空格，3-4位分隔
     */
    private fun formatPhoneNumber(edittext: Editable) {
        // Nested call caused by this method's own edits.
        if (updating) return
        val selectionEnd = selectionEnd
        val selectionStart = selectionStart
        // Read before editing, because each nested onTextChanged overwrites changeCount.
        val tmp = changeCount
        if (selectionEnd != selectionStart) return
        updating = true
        //将空格去掉，在重新添加空格，主要是针对叉掉一个或面某个位置删除一个数字
        var i = 0
        // After deleting at i, i-- makes the loop recheck index i, which now holds the next
        // character.
        while (i < edittext.length) {
            if (' ' == edittext[i]) {
                edittext.delete(i, i + 1)
                i--
            }
            i++
        }
        if (edittext.length > 11) {
            //设置电话号码最大长度
            edittext.delete(11, edittext.length)
        }
        // Example: "13812345678" becomes "138 12345678" (12 chars, so at least 9), then "138 1234
        // 5678".
        if (edittext.length >= 4) {
            edittext.insert(3, " ")
            if (edittext.length >= 9) {
                edittext.insert(8, " ")
            }
        }

        // 设置当前输入的光标的位置
        var selection = this.selectionStart
        // After a deletion, a cursor at 4 or 9 sits just past an inserted space and is moved back
        // before it.
        if (tmp == 0 && (selection == 4 || selection == 9)) {
            selection -= 1
        }
        setSelection(selection)
        updating = false
    }

    fun setPhoneTextListener(listener: LinePhoneEditView.PhoneNumberListener?) {
        super.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
                lastText = s.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                changeCount = count
            }

            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(s)) {
                    listener?.onPhoneNumberChanged("")
                    return
                }
                if (s.toString() == lastText) {
                    return
                }
                formatPhoneNumber(s)
                val temp = s.toString().replace(" ", "")
                // False after a top-level pass, so the listener hears only the outer change, never
                // the nested ones.
                if (!updating) {
                    listener?.onPhoneNumberChanged(temp)
                }
            }
        })
    }

    interface PhoneTextListener {
        fun onPhoneChanged(phone: String?)
    }
}
