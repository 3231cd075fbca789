/*
 * Shows a list of feedback groups, where each row has an icon, a title and a stack of tappable
 * child questions. setData fills models with the groups and keeps a SparseArray that maps each
 * group's type to its child questions. PageAdapter looks up a row's children by that type and
 * rebuilds the child views every time the row is bound. Tapping a child passes its type and title
 * to the ProblemDetailCallback, and getModel and getChildItemList give bounds-checked access to
 * the same data.
 */
package com.dramenia.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.dramenia.model.FeedBackMoreProModel
import com.alvirel.common.ViewHolderUtil
import com.dradevio.feedback.R
import com.dradevio.lib.imageloader.ImageLoader
import callback.ProblemDetailCallback

/**
 * 二级反馈分类列表
 */
class FeedBackPageListView : ListView {

    // 二级界面的问题数据
    private var models: MutableList<FeedBackMoreProModel> = ArrayList()
    // 所有的问题详情
    private var childItems = SparseArray<ArrayList<FeedBackMoreProModel>>()
    // 二级页面的核心方法回调
    private var callback: ProblemDetailCallback? = null
    // 上下文
    private var context: Context? = null
    // 二级页面的适配器
    private var adapter: PageAdapter? = null

    constructor(context: Context): super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        init(context)
    }

    // 初始化
    private fun init(context: Context) {
        this.context = context
        // 设置分割线的高度为0
        dividerHeight = 0;
        divider = null
        // 去掉ListVIew中HeaderView的分割线
        setHeaderDividersEnabled(false)
        // 去掉滚动条
        isVerticalScrollBarEnabled = false
    }

    // 根据position返回FeedBackMoreProModel
    fun getModel(position: Int): FeedBackMoreProModel? {
        return if (position >= 0 && position < models.size)
                models[position]
        else null
    }

    // 根据position返回ChildItemList
    fun getChildItemList(position: Int): ArrayList<FeedBackMoreProModel>? {
        val model: FeedBackMoreProModel? = getModel(position)
        // Children are keyed by the parent's type, not by its position. The result is null for an
        // out-of-range position or for a type with no entry.
        return model?.let { childItems[model.type] }
    }

    // 设置FeedPageListView的数据源
    fun setData(list: List<FeedBackMoreProModel>, itemList: SparseArray<ArrayList<FeedBackMoreProModel>>) {
        // The view owns models and refills it in place, so the adapter keeps reading the same
        // list.
        if (models.size > 0) models.clear()
        models.addAll(list)
        // A previous array that differs from the new one is emptied first. The new one is then
        // kept by reference, not copied, so later edits by the caller show up on the next refresh.
        if (childItems !== itemList && childItems.size() > 0) childItems.clear()
        this.childItems = itemList

        if (adapter == null) {
            adapter = PageAdapter()
            setAdapter(adapter)
        } else adapter?.notifyDataSetChanged()
    }

    fun reset() {
    }

    /**
     * 设置回调
     * @param callback
     */
    fun setProblemDetailCallback(callback: ProblemDetailCallback?) {
        this.callback = callback
    }


    inner class PageAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return models.size
        }

        override fun getItem(position: Int): Any {
            // Returns the position itself as the item, not the model at that position.
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * 填充二级界面的子item
         */
        private fun fillChildViews(llTag: ViewGroup, childList: List<FeedBackMoreProModel>?) {
            // 首先移除布局的子View
            llTag.removeAllViews()
            // Clearing first matters because rows are recycled: without it, a reused row would
            // keep the previous group's children. A null child list leaves the row with no
            // children.
            if (childList == null || context == null) return
            val size = childList.size
            for (i in 0 until size) {
                val model = childList[i]
                val view = LayoutInflater.from(context).inflate(R.layout.feedback_child_item_new,null)
                // 内部TextView的布局参数
                val childTv = view.findViewById<TextView>(R.id.child_textview)
                childTv.text = model.title
                // The cast expects the child TextView's parent in the item layout to be a
                // LinearLayout. The first child gets the smaller top margin and every later child
                // gets the larger one.
                val params = childTv.layoutParams
                params as LinearLayout.LayoutParams

                // 设置TextView最上面的间距
                if (i == 0) params.topMargin = resources.getDimensionPixelOffset(R.dimen.content_3dp)
                else params.topMargin = resources.getDimensionPixelOffset(R.dimen.content_5dp)
                childTv.layoutParams = params

                llTag.addView(view)
                // The model is read from the view tag at click time, so the tag set just after
                // this still takes effect. A missing or wrongly typed tag is logged, and the click
                // then does nothing.
                view.setOnClickListener {
                    var model: FeedBackMoreProModel?
                    try{
                        model = it.tag as FeedBackMoreProModel
                    }catch (ex: Exception) {
                        ex.printStackTrace()
                        model = null
                    }
                    if (model != null && callback != null) {
                        callback!!.onProblemClick(model.type,model.title)
                    }
                }
                view.tag = model
            }
        }


        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Rows are recycled through convertView. The icon, title and child list are all
            // rewritten on each bind, so nothing carries over from an earlier position.
            val tempView = convertView ?: LayoutInflater.from(context)
                .inflate(R.layout.feedback_more_item,null)

            val parentModel = models[position]

            // The group's content field goes to the image loader as the icon source. If it is
            // empty, a bundled drawable is used instead.
            val ivIcon: View = ViewHolderUtil.get(tempView, R.id.feedback_item_icon)
            // 设置ImageView左边Logo的图片
            if (TextUtils.isEmpty(parentModel.content)) ivIcon.setBackgroundResource(R.drawable.icon_feedback_runman)
            else ImageLoader.with(context).load(ivIcon, parentModel.content)
            val tvName = ViewHolderUtil.get(tempView, R.id.feedback_item_name) as TextView
            tvName.text = parentModel.title
            val llTag = ViewHolderUtil.get(tempView, R.id.feedback_items_ll) as ViewGroup
            // A type that is absent from the array yields null, which leaves the row's child area
            // empty.
            val childList = childItems[parentModel.type]
            // 填充子View的布局
            fillChildViews(llTag, childList)

            return tempView ?: View(getContext())
        }

    }
    
}
