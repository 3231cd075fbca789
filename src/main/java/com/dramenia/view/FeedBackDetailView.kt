/*
 * Builds a vertical LinearLayout that holds one inflated detail layout, and fills its name and
 * content text views through setDetail.
 */
package com.dramenia.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.feedback.R

/**
 * 二级界面的详情页面，每一个问题的详情
 */
class FeedBackDetailView : LinearLayout {
    
    private var context: Context? = null
    // 问题详情的内容
    private var contentView: TextView? = null
    // 问题详情的名称
    private var nameView: TextView? = null

    constructor(context: Context): super(context) {
        init(context)
    }


    private fun init(context: Context) {
        this.context = context
        // 显示详情的View
        val view = LayoutInflater.from(context).inflate(R.layout.view_feedback_detail,null)
        contentView = view.findViewById(R.id.feedback_detail_content)
        nameView = view.findViewById(R.id.feedback_detail_name)
        // -1 is MATCH_PARENT for both width and height, so the inflated layout fills this view.
        addView(view,-1,-1)
        orientation = VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        init(context)
    }

    /**
     * 设置详情界面的问题名和内容
     * @param name
     * @param content
     */
    fun setDetail(name: String?, content: String?) {
        val nameV = nameView
        val contentV = contentView
        if (nameV == null || contentV == null) return
        // Nothing changes when the views are missing or the name is empty. If the name is valid
        // but the content is empty, a fixed no-reply message is shown instead of the content.
        if (TextUtils.isEmpty(name)) return

        nameV.text = name
        if (TextUtils.isEmpty(content)) contentV.text = "您的问题暂时无人回复"
        else contentV.text = content
    }
}
