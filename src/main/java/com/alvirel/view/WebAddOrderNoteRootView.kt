/*
 * Holds the note input for an order placed for someone else. Every edit is passed, as the full
 * current text, to the registered NoteChangeListener. buildNote combines a caller-supplied note
 * with what the user typed, and getUserInputStr returns just the typed part. The listener can be
 * set at any time, and edits made before then are not replayed.
 */
package com.alvirel.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import com.dradevio.uufreight.R

/**
 * 代下单，订单备注
 */
class WebAddOrderNoteRootView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var noteListener: NoteChangeListener? = null

    private var noteEditText: EditText? = null

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.web_addorder_note_view, this)

        noteEditText = findViewById(R.id.notes_view)
        noteEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                           after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // This fires after every change, including text set from code, and sends the whole
            // text rather than the change.
            override fun afterTextChanged(editable: Editable) {
                if (noteListener != null) {
                    noteListener?.onNoteChanged(editable.toString())
                }

            }
        })

    }

    /**
     * 组装 E  订单 备注端内显示
     */
    fun buildNote(note: String?): String {
        // For note "abc" and input "xyz" the result is "abc($)xyz". A null note is appended as the
        // text "null".
        val sb = StringBuffer()
        sb.append(note)
        sb.append("($)")
        sb.append(noteEditText?.text.toString())
        return sb.toString()
    }

    /**
     * 备注内容
     */
    fun getUserInputStr(): String {
        // If the edit text was not found, the safe call yields null, and toString turns it into
        // "null".
        return noteEditText?.text.toString()
    }

    /**
     * 设置备注修改监听
     */
    fun setOnNoteChangeListener(listener: NoteChangeListener?) {
        this.noteListener = listener
    }


    /**
     * 备注修改监听
     */
    interface NoteChangeListener {

        /**
         * 备注修改
         */
        fun onNoteChanged(note: String?)
    }
}
