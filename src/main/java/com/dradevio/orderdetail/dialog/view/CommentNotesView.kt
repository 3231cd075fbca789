/*
 * Shows a set of comment tags as a grid of two-column rows, lets the user toggle each tag, and
 * reports the chosen ones. setTags rebuilds every row and stores each tag's view in itemViews at
 * the tag's own position. A tag's selection lives only in its view's isSelected flag, and it is
 * read back by index against tagBeans. Each click toggles that flag and then enables the
 * registered submit button only while at least one tag is selected. setSubmitButton should be
 * called before setTags, because setTags only disables a button that is already registered.
 */
package com.dradevio.orderdetail.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.common.DensityUtil
import com.dradevio.bean.CommentTagBean
import com.dradevio.orderdetail.R

class CommentNotesView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs), View.OnClickListener {
    /**
     * Null until setTags runs; after that it has one slot per tag, in tag order, so index i here
     * matches tagBeans[i].
     */
    private var itemViews: Array<View?>? = null
    private val tagBeans: MutableList<CommentTagBean> = ArrayList()
    private val itemViewList: MutableList<View> = ArrayList()
    private var checkable = false
    private var submitButton: View? = null

    init {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.CommentNotesView)
            // Defaults to true, and it also stays true when the view is created without
            // attributes.
            checkable = array.getBoolean(R.styleable.CommentNotesView_notesCanChecked, true)
            array.recycle()
        }
    }

    /**
     * 根据当前选中标签更新按钮可用状态
     */
    private fun updateInputFun() {
        // 当有任何一项被选中时激活按钮
        val itemViews = this.itemViews
        // Before setTags there are no views to inspect, so the button is left as it is.
        if (itemViews != null) {
            var hasSelected = false
            // tagBeans and itemViews are both sized in setTags, so the same index is valid in
            // each; the loop stops at the first selected view.
            for (index in 0 until tagBeans.size) {
                val v = itemViews[index]
                if (v != null && v.isSelected) {
                    hasSelected = true
                    break
                }
            }
            if (submitButton != null) {
                submitButton!!.isEnabled = hasSelected
            }
        }
    }

    fun setTags(listTag: List<CommentTagBean>) {
        // A freshly built list has no user selection, so the button starts disabled until a click
        // enables it again.
        if (submitButton != null) {
            submitButton!!.isEnabled = false
        }
        tagBeans.clear()
        removeAllViews()
        tagBeans.addAll(listTag)
        itemViews = arrayOfNulls(tagBeans.size)
        itemViewList.clear()
        if (listTag.size > 0) {
            // 每行两个标签，计算行数
            val total = (listTag.size / 2 + if (listTag.size % 2 == 0) 0 else 1)
            for (j in 0 until total) {
                val linearLayout = LinearLayout(context)
                linearLayout.orientation = HORIZONTAL
                // With a weight sum of 2 and each zero-width cell weighted 1, the two cells split
                // the row into equal halves.
                linearLayout.weightSum = 2f
                for (j1 in 0..1) {
                    val params = LayoutParams(
                        0,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        1f
                    )
                    // Only the left cell gets the 14dp right margin, which forms the gap between
                    // the columns.
                    if (j1 < 1) {
                        params.setMargins(
                            0,
                            0,
                            DensityUtil.dip2px(
                                context,
                                14f
                            ),
                            0
                        )
                    }
                    // The flat tag index is row * 2 + column. With 5 tags, the last row's right
                    // cell is index 5, which is out of range, so an empty View fills it and the
                    // lone tag keeps half the width.
                    if (j * 2 + j1 < listTag.size) {
                        val bean = listTag[j * 2 + j1]
                        if (bean != null) {
                            val textView = LayoutInflater.from(context)
                                .inflate(R.layout.item_comment_dialog, linearLayout, false) as TextView
                            textView.text = bean.name
                            textView.setOnClickListener(this)
                            // A read-only list disables every tag so that clicks cannot toggle it,
                            // and it shows all tags as selected.
                            textView.isEnabled = checkable
                            if (!checkable) {
                                textView.isSelected = true
                            }
                            val index = j * 2 + j1
                            linearLayout.addView(textView, params)
                            itemViews!![index] = textView
                            itemViewList.add(itemViews?.get(index)!!)
                        }
                    } else {
                        linearLayout.addView(View(context), params)
                    }
                }
                // Each row is 30dp tall, and every row after the first gets a 14dp top margin.
                val params2 = LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(
                        context,
                        30f
                    )
                )
                if (j != 0) {
                    params2.setMargins(
                        0, DensityUtil.dip2px(
                            context,
                            14f
                        ), 0, 0
                    )
                }
                addView(linearLayout, params2)
            }
        }
    }

    // 获取选中的标签列表
    fun getCheckList(): List<CommentTagBean> {
        // 存放选中的标签
        val checkList = arrayListOf<CommentTagBean>()
        // Only the name of each selected tag is copied into a new bean; the other fields of the
        // returned beans keep their defaults.
        val itemViews = this.itemViews
        if (itemViews != null) {
            for (index in 0 until tagBeans.size) {
                if (itemViews[index]?.isSelected == true) {
                    CommentTagBean().let {
                        it.name = tagBeans[index].name
                        checkList.add(it)
                    }
                }
            }
        }
        return checkList
    }

    /**
     * Joins the ids of the selected tags with commas. For example, ids 3 and 7 build "3,7,", which
     * the trim below turns into "3,7"; with nothing selected the result is an empty string.
     */
    fun getCheckString(): String {
        val strBuffer = StringBuffer()
        if (itemViews != null) {
            for (index in 0 until tagBeans.size) {
                if (itemViews!![index]?.isSelected == true) {
                    strBuffer.append(tagBeans[index].id)
                    strBuffer.append(",")
                }
            }
        }
        // 去除最后一个逗号
        if (strBuffer.toString().isNotEmpty()) {
            strBuffer.deleteCharAt(strBuffer.length - 1)
        }
        return strBuffer.toString()
    }

    override fun onClick(v: View?) {
        v?.run {
            // After toggling, updateInputFun rechecks every tag, so the button reflects the whole
            // selection rather than just this tag.
            isSelected = !isSelected
            // 标签选中状态改变时更新按钮状态
            updateInputFun()
        }
    }

    /**
     * 设置提交按钮引用，用于在标签选中状态变化时更新按钮可用性
     * @param button 提交按钮视图
     */
    fun setSubmitButton(button: View?) {
        this.submitButton = button
    }
}
