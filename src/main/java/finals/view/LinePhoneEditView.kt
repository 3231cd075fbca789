/*
 * Formats a phone-number input as groups of 3, 4 and 4 digits and reports the digits without
 * spaces. A TextWatcher added by addPhoneNumberListener stores the text before each edit and the
 * count of inserted characters. After each edit it switches text size and weight when the field
 * turns empty or non-empty, reformats the text and calls the listener. The formatting flag stops
 * the nested afterTextChanged calls that the reformatting edits cause from running again, and no
 * formatting happens until addPhoneNumberListener is called.
 */
package finals.view

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue

import com.dradevio.ui.R

/**
 * 带格式的手机号输入框(样式 xxx xxxx xxxx)
 */
class LinePhoneEditView : FEditTextView {

    /**
     * Characters inserted by the latest edit, set in onTextChanged; 0 means a deletion, which
     * formatPhoneNumber uses when placing the cursor.
     */
    var changeCount = 0

    private var formatting: Boolean = false
    /**
     * Text before the current edit, set in beforeTextChanged and compared with the new text to
     * spot empty/non-empty switches and unchanged text.
     */
    private var lastText: String? = null
    /**
     * Read from the view_style attribute; only 1 enables the size and typeface switch.
     */
    var viewType = 0


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.LinePhoneEditView)
            viewType = typedArray.getInt(R.styleable.LinePhoneEditView_view_style, 0)
            typedArray.recycle()
        }

    }

    /**
     * 修改文字样式
     */
    private fun updateHintStyle(newText: String?) {
        // Runs only when the text goes from empty to non-empty or back, not on every keystroke.
        if (viewType == 1 &&
            (TextUtils.isEmpty(lastText) && !TextUtils.isEmpty(newText)
                    ||
                    !TextUtils.isEmpty(lastText) && TextUtils.isEmpty(newText))
        ) {
            var textSize = resources.getDimension(R.dimen.content_18dp)
            var typeFace = Typeface.DEFAULT
            if (!TextUtils.isEmpty(newText)) {
                textSize = resources.getDimension(R.dimen.content_22dp)
                typeFace = Typeface.DEFAULT_BOLD
            }
            if (this.textSize != textSize) {
                // getDimension returns pixels, so the size is set in px units.
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            }
            if (this.typeface != typeFace) {
                this.typeface = typeFace
            }
        }
    }

    /**
     * 格式化
     */
    private fun formatPhoneNumber(editable: Editable) {
        // Edits to editable below fire afterTextChanged again; this flag stops those nested calls
        // from formatting again.
        if (formatting)
            return

        // cursor的位置
        val endSelection = selectionEnd
        val startSelection = selectionStart
        // 编辑前记录的变化数，格式化过程中会被改写
        val count = changeCount
        // 有选中文本时不格式化
        if (endSelection != startSelection) {
            return
        }

        formatting = true

        // Strips every space; after a delete, i-- makes the same index be checked again, since it
        // now holds the next character.
        var i = 0
        while (i < editable.length) {
            if (' ' == editable[i]) {
                editable.delete(i, i + 1)
                i--
            }
            i++
        }

        // Keeps at most 11 digits.
        if (editable.length > 11) {
            editable.delete(11, editable.length)
        }

        // Example: "13812345678" becomes "138 12345678" after the first insert, and its length of
        // 12 allows a second space at 8, giving "138 1234 5678".
        if (editable.length >= 4) {
            editable.insert(3, " ")
            if (editable.length >= 9) {
                editable.insert(8, " ")
            }
        }


        //光标的位置
        var cursorPosition = selectionStart
        //当前不是删除状态时，且，光标的位置为4或9前面是空格
        if (count == 0 && (cursorPosition == 4 || cursorPosition == 9)) {
            cursorPosition--
        }

        setSelection(cursorPosition)

        formatting = false
    }

    /**
     * 获取真实格式的手机号码
     */
    fun getPhoneNumber(): String {
        // Removes only spaces.
        return this.text.toString().replace(Regex(" "), "")
    }

    interface PhoneNumberListener {
        /**
         * 手机号变化回调
         * @param phoneNumber 手机号
         */
        fun onPhoneNumberChanged(phoneNumber: String?)
    }


    /**
     * Each call adds another watcher; formatting only happens through these watchers.
     */
    fun addPhoneNumberListener(listener: PhoneNumberListener?) {
        super.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {//输入文本之前的状态
                lastText = s.toString()

            }

            //输入文本中的状态
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                changeCount = count
            }

            //输入文本之后的状态
            override fun afterTextChanged(s: Editable) {
                updateHintStyle(s.toString())

                // Empty text reports "" and skips formatting.
                if (TextUtils.isEmpty(s)) {
                    listener?.onPhoneNumberChanged("")
                    return
                }
                // Text that has not changed is neither reformatted nor reported.
                if (s.toString() == lastText) {//没有改变
                    return
                }
                formatPhoneNumber(s)
                val content = s.toString().replace(" ", "")
                //文本没有格式化
                if (!formatting) {
                    listener?.onPhoneNumberChanged(content)
                }
            }

        })
    }
}
