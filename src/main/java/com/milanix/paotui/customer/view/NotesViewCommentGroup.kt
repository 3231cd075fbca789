/*
 * Shows comment tags as selectable items in a flow layout and reports which ones were picked.
 * setTags rebuilds one inflated item per CommentTagBean, keeping mList and checkViews
 * index-aligned, and disables the submit button. Each click toggles an item's selected state and
 * enables the button only while at least one item is selected. The selection is read back as
 * names, beans or a comma-joined id string, all by walking the two arrays in step. setSubmitButton
 * must be called before setTags for the button to start disabled.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alvirel.view.FlowLayoutViewGroup
import com.milanix.paotui.customer.R
import com.dradevio.bean.CommentTagBean

class NotesViewCommentGroup : FlowLayoutViewGroup, View.OnClickListener {
    /**
     * Parallel to mList: entry i is the view for mList[i], and selection lives only in the views'
     * isSelected flags.
     */
    private var checkViews: Array<View?>? = null
    private var mList: MutableList<CommentTagBean> = mutableListOf()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        loadPreviewTags()
    }

    /**
     * Fills the editor preview with sample tags; at runtime the group stays empty until setTags is
     * called.
     */
    private fun loadPreviewTags() {
        if (isInEditMode) {
            val checkList: MutableList<CommentTagBean> = mutableListOf()
            val tag = CommentTagBean()
            tag.name = "准时专业"
            checkList.add(tag)
            val tag1 = CommentTagBean()
            tag1.name = "安全送达"
            checkList.add(tag1)
            val tag2 = CommentTagBean()
            tag2.name = "态度温和"
            checkList.add(tag2)
            val tag3 = CommentTagBean()
            tag3.name = "礼貌用语"
            checkList.add(tag3)
            val tag4 = CommentTagBean()
            tag4.name = "仪表整洁"
            checkList.add(tag4)
            setTags(checkList)
        }
    }

    private fun toggleCheck(v: View) {
        v.isSelected = !v.isSelected
    }

    // 提交按钮
    private var btnSubmit: View? = null

    fun setSubmitButton(submitButton: View?) {
        btnSubmit = submitButton
    }

    fun setTags(checkList: MutableList<CommentTagBean>) {
        // Every call recreates all item views, which clears any earlier selection, so the button
        // is disabled to match.
        if (!isInEditMode && btnSubmit != null) {
            btnSubmit!!.isEnabled = false
        }
        mList.clear()
        removeAllViews()
        mList.addAll(checkList)
        checkViews = arrayOfNulls(checkList.size)
        var i = 0
        val j = checkList.size
        while (i < j) {
            val childView = LayoutInflater.from(mContext)
                .inflate(R.layout.fragment_comment_item, null)
            childView.setOnClickListener(this)
            // When itemCanChecked is false, both the item and its label are disabled, so clicks do
            // not toggle it.
            childView.isEnabled = itemCanChecked
            val txt = childView.findViewById<TextView>(R.id.rb_line1)
            txt.setTextColor(itemTextColor)
            txt.isEnabled = itemCanChecked
            txt.text = checkList[i].name
            checkViews!![i] = childView
            addView(childView) // 添加数据控件
            i++
        }
    }

    val checkContent: MutableList<String> get() {
        val list = mutableListOf<String>()
        // Returns an empty list unless the views and tags have the same count; a tag with a null
        // name contributes an empty string.
        if (checkViews != null && checkViews!!.size == mList.size) {
            var i = 0
            val j = mList.size
            while (i < j) {
                if (checkViews!![i]!!.isSelected) {
                    list.add(mList[i].name ?: "")
                }
                i++
            }
        }
        return list
    }

    val checkGroup: MutableList<CommentTagBean> get() {
        val list = mutableListOf<CommentTagBean>()
        if (checkViews != null) {
            var i = 0
            val j = mList.size
            while (i < j) {
                if (checkViews!![i]!!.isSelected) {
                    list.add(mList[i])
                }
                i++
            }
        }
        return list
    }

    /**
     * Selected ids are joined with a trailing comma that is then dropped, so ids 3 and 7 give
     * "3,7". No selection gives an empty string, and a null id still adds its comma, giving ",7".
     */
    val checkString: String get() {
        val sb = StringBuffer()
        if (null != checkViews) {
            var i = 0
            val j = mList.size
            while (i < j) {
                if (checkViews!![i]!!.isSelected) {
                    sb.append(mList[i].id ?: "").append(",")
                }
                i++
            }
        }
        if (sb.toString().isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)
        }
        return sb.toString()
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        toggleCheck(v)
        var hasCheck = false
        // All items are rescanned after each toggle, so the button state matches the full current
        // selection rather than the last click.
        for (i in 0 until mList.size) {
            if (checkViews!![i]!!.isSelected) {
                hasCheck = true
                break
            }
        }
        btnSubmit?.let {
            btnSubmit?.isEnabled = hasCheck
        }
    }
}
