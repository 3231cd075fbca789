/*
 * Builds a four-cell code entry. setupCells inflates four single-character MyEditText cells side
 * by side, each with a CellTextWatcher that trims its cell to one character and moves focus
 * forward when the cell is filled or back when it is emptied. After every edit a shared callback
 * joins all cells and hands the text to the CodeCompleteListener, whether or not all four cells
 * are filled. A focus listener hides the optional tip view while a cell has focus and shows it
 * again on blur if no cell holds text.
 */
package com.alvirel.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.alvirel.common.DensityUtil
import com.dradevio.uufreight.R

/**
 * 可以控制光标的输入框
 */
class CursorEditText : LinearLayout {
    /**
     * Cells in left-to-right order; each CellTextWatcher finds its neighbours by its index in this
     * list.
     */
    private val editTexts = ArrayList<MyEditText>()
    private var onCompleteListener: CodeCompleteListener? = null
    private var tipView: View? = null

    /**
     * When the view is built this way there are no cells until setupCells is called, so code
     * returns an empty string.
     */
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setupCells(context)
    }

    private fun onFocusChanged(cursorEditText: CursorEditText, v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            val cTipView = cursorEditText.tipView
            cTipView?.visibility = GONE
        } else {
            // This checks the joined text of all cells, so the tip reappears only when every cell
            // is empty, not just the one losing focus.
            if (TextUtils.isEmpty(cursorEditText.code)) {
                val cTipView = cursorEditText.tipView
                cTipView?.visibility = VISIBLE
            }
        }
    }

    fun setupCells(context: Context?) {
        weightSum = 4f
        editTexts.clear() //暂存编辑框
        // 设置监听器，监听删除键
        val backspaceListener = object : MyEditText.BackspaceListener {
            override fun onBackspace() {
            }

            // Finds the reporting cell's position. For cell 0, or a view not in the list (index
            // -1), focus stays put; otherwise focus steps to the cell on the left.
            override fun onEditTextBound(editText: EditText) {
                var forceIndex = -1
                for (i in data.indices) {
                    if (data[i] === editText) {
                        forceIndex = i
                        break
                    }
                }
                if (forceIndex > 0) data[forceIndex - 1].requestFocus()
            }
        }
        // 设置文字变化监听器
        val callback: TextChangeCallback = object : TextChangeCallback {
            // This runs after every cell edit, not only once four characters are in, so the
            // listener also gets partial codes such as "48" and must check the length itself.
            override fun afterTextChanged(s: Editable?) {
                val buffer = StringBuffer()
                for (i in data.indices) {
                    val text = data[i].text
                    if (text != null) buffer.append(text.toString())
                }
                if (onCompleteListener != null) onCompleteListener!!.onComplete(buffer.toString())
            }
        }

        val text = this
        val onFocusListener = OnFocusChangeListener { view: View, hasFocus: Boolean ->
            text.onFocusChanged(
                text,
                view,
                hasFocus
            )
        }
        // 四个输入格，与weightSum对应
        for (i in 0..3) {
            val view =
                LayoutInflater.from(context).inflate(R.layout.item_cursor_edit, null)
            if (view != null) {
                val editText = view.findViewById<MyEditText>(R.id.my_edit)
                editTexts.add(editText)
                editTexts[i].setBackspaceListener(backspaceListener)
                editText.onFocusChangeListener = onFocusListener
                val tw = CellTextWatcher(i, editTexts)
                tw.setCallback(callback)
                editTexts[i].addTextChangedListener(tw)
                // A width of 0 with weight 1 against the weightSum of 4 gives each cell a quarter
                // of the width, less the margins.
                val params = LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                if (i > 0) {
                    params.leftMargin = DensityUtil.dip2px(context, 16.0f)
                } else {
                    params.leftMargin = 0
                }
                addView(view, params)
            }
        }
    }


    /**
     * 文字改变回调接口
     *
     */
    private interface TextChangeCallback {
        fun afterTextChanged(s: Editable?)
    }

    /**
     * 输入完成时监听
     * @param onCompleteListener
     */
    fun setOnComplete(onCompleteListener: CodeCompleteListener?) {
        this.onCompleteListener = onCompleteListener
    }

    /**
     * 输入完成事件
     *
     */
    interface CodeCompleteListener {
        fun onComplete(code: String?)
    }

    /**
     * 清空编辑框
     */
    fun clearCells() {
        // Clearing runs from the last cell back. Each clear makes the watcher focus the cell to
        // its left, so focus ends on the first cell, and the listener is called once per cell.
        for (i in editTexts.indices.reversed()) {
            editTexts[i].setText("")
        }
    }

    /**
     * 获取第一个空的编辑框，并聚焦
     */
    fun focusFirstEmpty() {
        for (i in editTexts.indices) {
            val text = editTexts[i].text
            if (text != null && TextUtils.isEmpty(text.toString())) {
                editTexts[i].requestFocus()
                break
            }
        }
    }

    /**
     * 设置输入code 例如  setCode("4801");
     * 万一四格的编辑框需要变成五格编辑框时，这里的代码不需要修改
     * @param code
     */
    fun setCode(code: String) {
        // Cells past the code's length are blanked, and characters past the cell count are
        // dropped: "48" fills cells 0 and 1 and empties cells 2 and 3. Each setText runs the
        // watcher, so focus moves along and the listener hears each step.
        for (i in editTexts.indices) {
            if (i <= code.length - 1) editTexts[i].setText(code[i].toString()) else editTexts[i].setText(
                ""
            )
        }
    }

    /**
     * 获取输入码
     * @return
     */
    val code: String
        get() {
            val data = StringBuffer()
            for (i in editTexts.indices) {
                val text = editTexts[i].text
                if (text != null) data.append(text.toString())
            }
            return data.toString()
        }

    /**
     * Returns the backing list itself, so changes made through it act on the view's cells.
     */
    val data: ArrayList<MyEditText>
        get() = editTexts

    fun setTipView(v: View?) {
        tipView = v
    }

    /**
     * 文字改变监听器
     *
     */
    private class CellTextWatcher(val index: Int, val cells: ArrayList<MyEditText>) :
        TextWatcher {
        private var callback: TextChangeCallback? = null
        val maxLength = 1

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            val length = s.length
            if (s.length > maxLength) { // 超过规定长度 删除多余的
                // Deleting from the start keeps the last character: typing 7 after 3 gives "37",
                // which is trimmed to "7". The delete re-enters this watcher with one character,
                // so the focus move and the callback run again.
                s.delete(0, length - maxLength)
            }
            if (s.length >= maxLength) { //长度达到maxLength
                if (index < cells.size - 1) { //如果还有下一个则将光标移到下一个
                    cells[index + 1].requestFocus()
                    moveCursorToEnd(cells[index + 1])
                } else if (index == cells.size - 1) { //如果时最后一个则清除焦点
                    cells[index].clearFocus()
                }
            } else { //如果长度为零则聚焦到前一个 在index大于0的情况下
                if (index > 0) {
                    cells[index - 1].requestFocus()
                    moveCursorToEnd(cells[index - 1])
                }
            }

            //回调输入完毕事件
            if (callback != null) callback!!.afterTextChanged(s)
        }

        /**
         * 将光标移动到编辑框的末尾
         * @param cell
         */
        private fun moveCursorToEnd(cell: EditText) {
            val s = cell.text.toString()
            // Putting the caret after the existing character makes the next keystroke append, and
            // the trim then turns that into a replacement.
            if (!TextUtils.isEmpty(s)) cell.setSelection(s.length)
        }

        fun setCallback(callback: TextChangeCallback?) {
            this.callback = callback
        }
    }
}
