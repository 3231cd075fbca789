/*
 * Combines an edit text and a row of cursor cells (CursorLinearView) from a bound layout into one
 * four-character code entry control. Each text change of up to codeLength characters is pushed to
 * the row through showCode and reported to the listener, and reaching four characters clears
 * focus. Focus changes either place the blinking cursor again or reset the row and show the tip
 * when nothing was entered. getCode reads the row's stored text rather than the edit text, so it
 * holds the last text of at most four characters that was shown.
 */
package com.dradevio.loginui.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.dradevio.loginui.databinding.ViewCursorFrameEditBinding

/**
 * 描述：光标输入控件
 **/
class CursorFrameEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Receives the whole current text after every accepted change, not only when the code is
     * complete; typing "12" calls it with "1" and then "12".
     */
    var mOnComplete: OnCompleteListener? = null

    /**
     * 验证码个数
     */
    val codeLength = 4

    lateinit var mViewBinding: ViewCursorFrameEditBinding
    var mContext:Context? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        mContext = context
        mViewBinding =
            ViewCursorFrameEditBinding.inflate(LayoutInflater.from(context), this, true)
        mViewBinding.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence, start: Int, count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence, start: Int,
                before: Int, count: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable) {
                // Text longer than codeLength is ignored completely, so the row keeps its previous
                // display and the listener is not called. Pasting five characters leaves the row
                // unchanged.
                if (editable.length > codeLength) {
                    return
                }
                handleText(editable)
            }
        })
        mViewBinding.editText.onFocusChangeListener = OnFocusChangeListener {
            _: View?, hasFocus: Boolean ->
            //焦点改变调用
            onFocusChanged(hasFocus)
        }
    }

    private fun onFocusChanged(hasFocus: Boolean){
        if (hasFocus) {
            // Regaining focus rebuilds the selection from the row's stored codeText, so the cursor
            // returns to the first empty cell.
            mViewBinding.cursorLinearView.updateCursorSelection()
            mViewBinding.tvCodeTip.visibility = GONE
        } else {
            mViewBinding.cursorLinearView.resetViews()
            // After focus is lost, the tip shows only when no code was entered; codeText is
            // whatever showCode last stored.
            if (TextUtils.isEmpty(mViewBinding.cursorLinearView.codeText)){
                mViewBinding.tvCodeTip.visibility = VISIBLE
            }else{
                mViewBinding.tvCodeTip.visibility = GONE
            }
        }
    }

    /**
     * 处理输入变化逻辑
     */
    private fun handleText(editable: Editable) {
        // The row is updated before the listener runs, so getCode inside onComplete already
        // returns the new text.
        mViewBinding.cursorLinearView.showCode(editable)
        if (mOnComplete != null) {
            mOnComplete?.onComplete(editable.toString())
        }
        //输入码内容与验证码长度比较
        if (editable.length >= codeLength) {
            //清除焦点
            mViewBinding.editText.clearFocus()
        }
    }

    /**
     * 清空编辑框输入
     */
    fun clearCode() {
        mViewBinding.editText.setText("")
        // setText("") also runs afterTextChanged, and showCode("") selects the first cell and
        // starts it blinking. Without focus, the row is reset so that no cell stays selected.
        if (!mViewBinding.editText.hasFocus()) {
            mViewBinding.cursorLinearView.resetViews()
        }
    }

    /**
     * 清空所有光标闪动事件
     */
    fun cancelCursorBlinks() {
        // Only removes pending blink ticks. Selection and the showCursor flags stay as they are,
        // so a cell that is attached again restarts its blink.
        mViewBinding.cursorLinearView.clearCursorStates()
    }

    /**
     * 获取验证码信息
     */
    fun getCode(): String {
        return mViewBinding.cursorLinearView.codeText
    }

    /**
     * 编辑框请求焦点
     */
    fun requestInputFocus() {
        mViewBinding.editText.requestFocus()
    }

    /**
     * 设置code
     */
    fun setCode(optString: String?) {
        // Null or empty input goes to clearCode. Any other value passes through the text watcher,
        // so a value longer than four characters does not reach the row.
        if (!TextUtils.isEmpty(optString)) {
            mViewBinding.editText.setText(optString)
        } else {
            clearCode()
        }
    }

    fun setOnComplete(onCompleteListener: OnCompleteListener?) {
        mOnComplete = onCompleteListener
    }

    interface OnCompleteListener {
        fun onComplete(text: String)
    }
}
