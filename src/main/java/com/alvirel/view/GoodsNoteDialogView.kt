/*
 * Shows a vertical note block: an input capped by a live "n/6" counter, plus a row of quick-note
 * tags from GoodsNoteTagsDialogView that append their text to the input. The block is shown only
 * when setGoodType receives a type whose name is the literal "其他". In that case, that type's note
 * tags fill the tag row. Any other type hides the block and closes the soft keyboard. Touches on
 * the input make its cursor visible and report ACTION_INPUT_CLICK through statisticListener, and
 * hideCursor undoes the cursor part.
 */
package com.alvirel.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.common.span.ColorUtil
import com.milanix.paotui.customer.model.GoodType
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.util.TextStyler
import com.dradevio.uufreight.R

@SuppressLint("ClickableViewAccessibility")
class GoodsNoteDialogView(
    context: Context?, attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    private val noteEditText: EditText
    private val numberTextView: TextView
    private val tagsDialogView: GoodsNoteTagsDialogView
    /**
     * Receives an event on every ACTION_DOWN on the input, so repeated taps report repeatedly; it
     * stays silent while null.
     */
    var statisticListener: ((StatisticAction) -> Unit)? = null

    init {
        // 1 is LinearLayout.VERTICAL, so the inflated children stack top to bottom.
        orientation=1
        LayoutInflater.from(context).inflate(R.layout.include_goodnote_layout, this)
        noteEditText = findViewById(R.id.goodsTypeNoteEditText)
        numberTextView = findViewById(R.id.goodsTypeNoteNumberText)
        tagsDialogView = findViewById(R.id.goodsNoteTagsDialogView)
        noteEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // A null Editable counts as empty, so the counter reads "0/6". "abc" gives "3/6",
                // shown as plain text.
                val mText = editable?.toString() ?: ""
                val countText = mText.length.toString() + "/" + 6
                var numberText:CharSequence = countText
                // Only a length of exactly 6 turns the counter into colored text. Any other
                // length, including one above 6, keeps plain text.
                if (mText.length == 6) {
                    val colorBuilder = ColorUtil.Builder().setColorId(com.dradevio.ui.R.color.text_Color_FA5150)
                    numberText = TextStyler.buildColorText(context!!, countText, 0, countText.length, colorBuilder)
                }
                numberTextView.text = numberText
            }
        })
        // Every touch-down makes the cursor visible again after hideCursor turned it off, and
        // fires the input-click statistic.
        noteEditText.setOnTouchListener { view, event ->
            if(event?.action == MotionEvent.ACTION_DOWN){
                noteEditText.isCursorVisible = true
                statisticListener?.invoke(StatisticAction.ACTION_INPUT_CLICK)
            }
            // Returning false leaves the touch unconsumed, so the EditText still handles focus,
            // cursor placement and the keyboard itself.
            return@setOnTouchListener false
        }
        tagsDialogView.onQuickNoteClickListener = object : ((String) -> Unit){
            override fun invoke(note: String) {
                val mText = noteEditText.text?.toString() ?: ""
                // The tag is appended only if the combined length stays within 6. For example, 4
                // existing characters plus a 2-character tag gives 6 and is accepted. A
                // 3-character tag instead leaves the text unchanged and shows a toast.
                if (note.length + mText.length <= 6) {
                    noteEditText.setText(mText + note)
                    ToastUtils.setSelectionEnd(noteEditText)
                } else {
                    ToastUtils.showToast(context, "最多可输入6个字")
                }
            }
        }
    }

    /**
     * Only hides the cursor; the text and focus stay as they are, and the next touch on the input
     * shows the cursor again.
     */
    fun hideCursor() {
        noteEditText.isCursorVisible = false
    }

    fun setNote(note: String) {
        noteEditText.setText(note)
    }

    fun getNote(): String? {
        return noteEditText.text?.toString()
    }

    /**
     * 设置货物类型，处理其他类型提示展示
     *
     * @param type 货物类型
     */
    fun setGoodType(type: GoodType?) {
        // A null type, or any other name, takes the else branch. The tags passed on may be null or
        // empty, in which case the tag view hides itself.
        if ("其他" == type?.name) {
            visibility = View.VISIBLE
            val tags = type?.getNoteTags()
            tagsDialogView.setTags(tags)
        } else {
            visibility = View.GONE
            // The keyboard is closed through the input's window token, because the input is being
            // hidden. Any exception from the service lookup or the call is caught and printed, so
            // hiding the view never fails.
            try {
                val manager =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                manager.hideSoftInputFromWindow(noteEditText.windowToken, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }



    /**
     * Kinds of user action passed to statisticListener; the input touch is the only one.
     */
    enum class StatisticAction{
        ACTION_INPUT_CLICK;
    }
}
