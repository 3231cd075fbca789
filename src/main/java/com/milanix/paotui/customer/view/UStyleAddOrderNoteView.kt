/*
 * Wraps a notes panel whose text field reports its whole text to a NoteChangeListener after every
 * edit. Each constructor inflates the layout into the view itself and wires the watcher, so every
 * inflation path behaves the same.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import com.alvirel.view.WebAddOrderNoteRootView
import com.milanix.paotui.customer.R

/**
 * U任务 备注布局
 * */
class UStyleAddOrderNoteView : LinearLayout {
    private var noteEditText: EditText? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private var noteChangeListener: WebAddOrderNoteRootView.NoteChangeListener? = null

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.uman_notes_panel, this)
        noteEditText = findViewById(R.id.enter_usernotes)
        // Only afterTextChanged reports anything; the other two callbacks are empty. When no
        // listener is set, edits go unreported.
        noteEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                noteChangeListener?.onNoteChanged(s.toString())
            }
        })
    }

    /**
     * 设置备注文本
     * @param text 备注文本
     * */
    fun setNoteText(text: String?) {
        // setText also fires the watcher, so a listener that is already set receives this text as
        // a change.
        noteEditText?.setText(text)
    }

    /**
     * 备注输入监听器，这里借鉴WebAddOrderNoteRootView
     * */
    fun setOnNoteChangeListener(noteChangeListener: WebAddOrderNoteRootView.NoteChangeListener?) {
        // Replaces any earlier listener; passing null stops reporting.
        this.noteChangeListener = noteChangeListener
    }

}
