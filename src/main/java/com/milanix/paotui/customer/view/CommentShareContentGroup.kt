/*
 * Lays out a list of short texts as tags in a flow layout, inflating one dialog_comment_item per
 * text and putting the text in its rb_line1 TextView. setComments rebuilds all children on each
 * call, and in the layout editor a fixed sample list is shown instead.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.alvirel.view.FlowLayoutViewGroup
import com.milanix.paotui.customer.R

class CommentShareContentGroup constructor(context: Context, attrs: AttributeSet?) :
    FlowLayoutViewGroup(context, attrs) {
    init {
        // Sample tags are loaded only for the design-time preview, never at runtime.
        if (isInEditMode) {
            initPreview()
        }
    }
    private fun initPreview() {
        val list = ArrayList<String>()
        list.add("准时专业")
        list.add("安全送达")
        list.add("态度温和")
        list.add("礼貌用语")
        list.add("仪表整洁")
        setComments(list)
    }

    fun setComments(comments: MutableList<String>?) {
        // A null list leaves the group empty, and each duplicate text gets its own tag.
        removeAllViews()
        if (comments != null) {
            val size = comments.size
            for (i in 0 until size) {
                LayoutInflater.from(context).inflate(R.layout.dialog_comment_item, null).apply {
                    findViewById<TextView>(R.id.rb_line1).text = comments[i]
                }.also {
                    addView(it)
                }
            }
        }
    }
}
