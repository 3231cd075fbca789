/*
 * Displays an order note in a TextView whose layout is picked once at construction from an integer
 * attribute. Values 11 and 12 inflate one note panel, and any other value, including the default
 * 0, inflates the other. setNoteWithHint sets the text together with a hint looked up by send
 * type.
 */
package com.alvirel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.milanix.paotui.customer.R
import com.dradevio.util.SendTypeNames

class AddOrderNoteViewNew(
    context: Context,
    attrs: AttributeSet?
) :
    FrameLayout(context, attrs) {

    /** 备注  */
    private var contentView: TextView? = null

    init {
        var sendType = 0
        attrs?.let {
            val array = context.obtainStyledAttributes(attrs, R.styleable.AddOrderNoteViewNew)
            sendType = array.getInt(0, 0)
            array.recycle()
        }
        initPanel(sendType)
    }

    private fun initPanel(type: Int) {
        // An attribute of 11 or 12 selects view_adddorder_note_panel, and anything else selects
        // the _new variant.
        if (type == 11 || type == 12) {
            LayoutInflater.from(context).inflate(com.dradevio.uufreight.R.layout.view_adddorder_note_panel, this)
        } else {
            LayoutInflater.from(context).inflate(com.dradevio.uufreight.R.layout.view_adddorder_note_panel_new, this)
        }
        // Both layouts must contain noteContentView. Otherwise contentView is null and every
        // setter does nothing.
        contentView = findViewById(com.dradevio.uufreight.R.id.noteContentView)
    }

    fun setNoteWithHint(note: String?, sendType: Int) {
        setText(note)
        setHint(SendTypeNames.getHint(sendType))
    }

    fun setText(text: String?) {
        contentView?.setText(text)
    }

    /**
     * A null or empty hint is ignored, so the previous hint stays in place rather than being
     * blanked.
     */
    fun setHint(hint: CharSequence?) {
        if (!TextUtils.isEmpty(hint)) {
            contentView?.hint = hint
        }
    }
}
