/*
 * Shows a note input with a save button and a length counter; a text watcher keeps the counter at
 * "length/100" and enables saving only while the text is non-empty. The host reads the text
 * through noteData and attaches its own handler to the save button.
 */
package com.dradevio.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.orderdetail.R

class QuestionNoteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    var note_edit: EditText? = null

    var note_save: View? = null

    private var noteLengthView: TextView? = null

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        orientation = VERTICAL

        LayoutInflater.from(context).inflate(R.layout.view_question_note, this)

        note_save = findViewById(R.id.note_save)
        // The save button starts disabled because the field starts empty; the watcher enables it
        // on the first character.
        note_save!!.isEnabled = false

        note_edit = findViewById(R.id.note_edit)
        note_edit!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val length = it.length
                    // The counter view is looked up after the watcher is added, so this check
                    // covers the case where the view is not found.
                    if (noteLengthView != null) {
                        // Example: 12 characters display as "12/100"; this code only displays the
                        // 100 and does not cut the text.
                        noteLengthView!!.text = "$length/100"
                    }
                }

                // Clearing the field disables the save button again.
                note_save!!.isEnabled = !TextUtils.isEmpty(s)
            }
        })

        noteLengthView = findViewById(R.id.noteLengthView)
    }

    val noteData: String?
        get() = note_edit!!.text.toString()

    fun setSaveTag(tag: Int) {
        note_save!!.tag = tag
    }

    fun setNoteSaveClick(listener: OnClickListener?) {
        note_save?.setOnClickListener(listener)
    }
}
