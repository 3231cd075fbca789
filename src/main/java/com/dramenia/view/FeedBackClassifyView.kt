/*
 * Shows a list of feedback categories with one row per FeedBackMoreProModel title, and passes a
 * tapped row's type and title to a ProblemDetailCallback. setClassifyList copies the given models
 * into the view's own list and then calls refreshAdapter. On first use refreshAdapter creates and
 * attaches the ClassifyAdapter; after that it tells the adapter the data changed. The adapter
 * reads the shared classifyList directly, and onItemClick maps the tapped row back into that list
 * after subtracting header rows.
 */
package com.dramenia.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.dramenia.model.FeedBackMoreProModel
import com.dradevio.feedback.R
import callback.ProblemDetailCallback

class FeedBackClassifyView : ListView, AdapterView.OnItemClickListener {
    
    private var context: Context? = null
    // 二级反馈内容页面的回调
    private var problemDetailCallback: ProblemDetailCallback? = null
    // 适配器
    private var adapter: ClassifyAdapter? = null
    // 分类数据
    private var classifyList: MutableList<FeedBackMoreProModel> = ArrayList()

    constructor(context: Context): super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        init(context)
    }


    private fun init(context: Context) {
        this.context = context
        // 去掉ListView自带分割线
        setHeaderDividersEnabled(false)
        dividerHeight = 0
        onItemClickListener = this
        setOnItemClickListener(this)
    }

    /**
     * 刷新适配器
     */
    private fun refreshAdapter() {
        // The adapter is attached only once. Later calls just notify it, because it reads
        // classifyList live.
        if (adapter == null) {
            adapter = ClassifyAdapter()
            setAdapter(adapter)
        } else adapter!!.notifyDataSetChanged()
    }

    fun setClassifyList(classifyList: List<FeedBackMoreProModel>) {
        if (this.classifyList.size > 0) this.classifyList.clear()
        this.classifyList.addAll(classifyList)
        refreshAdapter()
    }

    // 分类列表的adapter
    inner class ClassifyAdapter: BaseAdapter() {
        override fun getCount(): Int {
            return classifyList.size
        }

        override fun getItem(position: Int): Any {
            return classifyList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A recycled row is reused as it is, and only its title text is rewritten below.
            val tempView = convertView ?: LayoutInflater.from(context).inflate(R.layout.feedback_parent_item,null)

            tempView.findViewById<View>(R.id.feedback_parent_ll)
            val tvName = tempView.findViewById<TextView>(R.id.feedback_item_name)
            tvName.text = classifyList[position].title
            return tempView
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // 此处调用分类的onItemClick需要再减一次，因为ListView中加了HeaderView
        var position = position
        // Example: with one header view, a tap on list position 3 maps to classifyList index 2. A
        // tap on the header itself gives -1, which the check below ignores.
        position -= headerViewsCount

        if (problemDetailCallback != null && position >= 0) {
            val feedBackProDetailModel = classifyList[position]
            problemDetailCallback!!.onProblemClick(
                feedBackProDetailModel.type,
                feedBackProDetailModel.title
            )
        }
    }

    /**
     * 设置二级反馈页面的回调
     * @param problemDetailCallback
     */
    fun setProblemDetailCallback(problemDetailCallback: ProblemDetailCallback?) {
        this.problemDetailCallback = problemDetailCallback
    }
}
