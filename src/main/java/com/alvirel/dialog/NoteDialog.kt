package com.alvirel.dialog

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alvirel.comdialog.v2.BaseDialog
import com.milanix.paotui.customer.R

/**
 * Edits an order's note: a text box of at most [MAX_LENGTH] characters and a save button that
 * hands the text to the [OnSaveListener] and closes the dialog.
 */
open class NoteDialog(activity: Activity) : BaseDialog(activity) {

    fun interface OnSaveListener {
        fun onSave(content: String?)
    }

    private var listener: OnSaveListener? = null
    private var content: String? = null
    private var hint: String? = null
    private var noteView: EditText? = null

    /** The text the box starts with, and its hint (null: the default one). */
    fun setContent(content: String?, hint: String?) {
        this.content = content
        this.hint = hint
        noteView?.setText(content)
    }

    fun setOnSaveListener(listener: OnSaveListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_order_note)
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        noteView = findViewById<EditText>(R.id.note_edit)?.apply {
            setText(content)
            if (hint != null) setHint(hint)
        }
        findViewById<TextView>(R.id.note_save)?.setOnClickListener {
            listener?.onSave(noteView?.text?.toString())
            dismiss()
        }
    }

    companion object {
        const val MAX_LENGTH = 200
    }
}
