/*
 * Lays out one TextView chip per note string in a flow layout. A click on a chip passes its string
 * to onQuickNoteClickListener. In the layout editor it previews three sample tags.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dradevio.uufreight.R

class GoodsNoteTagsDialogView(
    context: Context, attrs: AttributeSet?
) : FlowLayoutViewGroup(context, attrs), View.OnClickListener {
    var onQuickNoteClickListener: ((String) -> Unit)? = null

    init {
        initPreviewTags()
    }

    private fun initPreviewTags() {
        // The sample tags are only added inside the layout editor, never at runtime.
        if (isInEditMode) {
            val tags: MutableList<String> = ArrayList()
            tags.add("烟酒")
            tags.add("化妆品")
            tags.add("口罩")
            setTags(tags)
        }
    }

    fun setTags(tags: List<String>?) {
        // A null or empty list hides the view without removing the chips already added, so showing
        // it again later rebuilds the chips from scratch.
        if (tags == null || tags.isEmpty()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            removeAllViews()
            for (i in tags.indices) {
                val tag = tags[i]
                val view = LayoutInflater.from(mContext).inflate(R.layout.include_goodnote_tag_item, null) as TextView
                view.setOnClickListener(this)
                // The tag string is stored on the chip so that onClick can read it back; duplicate
                // strings yield separate chips.
                view.tag = tag
                view.text = tag
                addView(view)
            }
        }
    }

    /**
     * Every chip gets its String tag in setTags, which is why the cast here holds. The callback is
     * skipped while no listener is set.
     */
    override fun onClick(view: View) {
        // 添加快捷标签
        val text = view.tag as String
        onQuickNoteClickListener?.invoke(text)
    }
}
