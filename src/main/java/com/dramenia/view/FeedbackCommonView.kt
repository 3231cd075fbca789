/*
 * Builds the header of the feedback home page as a row of tappable items, one per
 * FeedBackCommonProModel, inside the container from view_feedback_top. setTopList rebuilds all
 * item views from a copy of the given list and tags each view with its index. onClick reads that
 * index back and reports it through an AdapterView.OnItemClickListener, with a null parent and an
 * id of 0. The receiver can use getTopItem to look up the model for that index.
 */
package com.dramenia.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import com.dramenia.model.FeedBackCommonProModel
import com.dradevio.feedback.R

/**
 * 反馈首页的头部View
 */
class FeedbackCommonView : LinearLayout, View.OnClickListener {
    
    // 上下文
    private var context : Context? = null
    // 盛放顶部布局的根布局
    private var topContainer: LinearLayout? = null

    // 头部的数据源
    private var topList: MutableList<FeedBackCommonProModel> = ArrayList()

    // 头部View的点击事件回调
    private var itemClickListener: AdapterView.OnItemClickListener? = null

    constructor(context: Context): super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context,attrs) {
        init(context)
    }

    // 初始化操作
    private fun init(context: Context) {
        this.context = context
        // 布局打气筒
        val inflater = LayoutInflater.from(context)
        // 填充顶部布局的View
        val view = inflater.inflate(R.layout.view_feedback_top,null)
        view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        addView(view)
        topContainer = view.findViewById(R.id.feedback_top_ll)
        // In the layout editor, two sample items are shown so the header has visible content.
        if (isInEditMode) {
            val model1 = FeedBackCommonProModel()
            model1.content  = "测试1"
            val model2 = FeedBackCommonProModel()
            model2.content = "测试2"
            val list = ArrayList<FeedBackCommonProModel>()
            list.add(model1)
            list.add(model2)
            setTopList(list)
        }
    }

    /**
     * 获取择定位置的item
     * @param position
     */
    fun getTopItem(position: Int): FeedBackCommonProModel {
        val model = FeedBackCommonProModel()
        // An out-of-range index returns a new empty model rather than null, so this method never
        // returns null.
        return if (topList.size > 0 && position >= 0 && position < topList.size)
            topList[position]
        else model
    }

    /**
     * 设置顶部布局的数据源
     * @param topList
     */
    fun setTopList(topList: List<FeedBackCommonProModel>) {
        // If the container is missing, nothing is rebuilt and the old list is kept.
        if (topContainer == null) return
        topContainer!!.removeAllViews()
        
        this.topList.clear()
        this.topList.addAll(topList)
        val size = this.topList.size
        for (i in 0 until size) {
            val model = this.topList[i]
            val view = LayoutInflater.from(this.context).inflate(R.layout.item_feedback_top,null)
            // 设置文字属性
            val textView = view.findViewById<TextView>(R.id.feedback_top_text)
            textView.text = model.content
            // 监听View点击
            view.setOnClickListener(this)
            // onClick uses this index tag to find the item; for example, the third item carries 2.
            view.tag = i
            topContainer!!.addView(view)
        }
    }

    override fun onClick(v: View?) {
        var index: Int = -1
        // A view without an Int tag is logged and leaves index at -1, so only a non-negative index
        // reaches the listener.
        try {
            index = if (v != null){
                v.tag as Int
            } else -1
        }catch (ex: Exception) {
            ex.printStackTrace()
        }

        if (index >= 0 && itemClickListener != null) itemClickListener!!.onItemClick(null,v,index, 0)
    }

    /**
     * 设置监听
     * @param itemClickListener
     */
    fun setOnItemClickListener(itemClickListener: AdapterView.OnItemClickListener?) {
        this.itemClickListener = itemClickListener
    }
}
