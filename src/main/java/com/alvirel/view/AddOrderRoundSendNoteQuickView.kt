/*
 * Lays out quick-note chips in a FlowLayoutViewGroup. setNotes replaces all children with one
 * inflated item per string and stores that string in the item's tag. A click reads the tag back
 * and passes it to QuickNoteClickListener.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dradevio.uufreight.R

class AddOrderRoundSendNoteQuickView(
    context: Context,
    attrs: AttributeSet?
) :
    FlowLayoutViewGroup(context, attrs), View.OnClickListener {

    private var quickNoteListener: QuickNoteClickListener? = null

    init {
        initPreview()
    }

    private fun initPreview() {
        // Only in the layout editor preview, eight sample chips "带零件0" to "带零件7" are shown.
        if (isInEditMode) {
            val list: MutableList<String> = ArrayList()
            for (i in 0..7) {
                list.add("带零件" + i)
            }
            setNotes(list)
        }
    }

    fun setNotes(notes: List<String>?) {
        // Clearing first makes repeated calls replace the chips instead of adding to them. A null
        // or empty list leaves the group empty.
        removeAllViews()
        if (notes != null && !notes.isEmpty()) {
            for (i in notes.indices) {
                // Because the item is inflated with a null parent, the layout_ attributes on its
                // root are ignored and addView applies the group's default params.
                val itemView = LayoutInflater.from(mContext).inflate(R.layout.addorder_round_send_quick_note_item, null)
                itemView.setOnClickListener(this)
                itemView.tag = notes[i]
                val titleView: TextView = itemView.findViewById(com.dradevio.net.R.id.titleView)
                titleView.text = notes[i]
                this.addView(itemView)
            }
        }
    }

    override fun onClick(v: View) {
        // The cast holds because setNotes only attaches this listener to items whose tag it set to
        // a String.
        val quickNote = v.tag as String
        quickNoteListener?.onQuickNoteClick(quickNote)
    }

    fun setOnQuickNoteClickListener(listener: QuickNoteClickListener?) {
        quickNoteListener = listener
    }

    interface QuickNoteClickListener {
        fun onQuickNoteClick(quickNote: String?)
    }
}
