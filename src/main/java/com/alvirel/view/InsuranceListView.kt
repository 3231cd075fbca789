/*
 * Shows a list of InsuranceModel rows and marks one of them as selected. setModels copies the
 * models into the list the adapter reads and marks the first one. Tapping a row assigns
 * selectedModel, whose setter flags each model of the same type and redraws the rows. Each row's
 * icon takes its selected state from the model's flag.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import coil.base.R
import com.alvirel.common.ViewHolderUtil
import com.milanix.paotui.customer.bean.InsuranceModel

class InsuranceListView : ListView {
    private val mContext: Context
    private val models: MutableList<InsuranceModel> = ArrayList()
    private val adapter: InsuranceAdapter? = InsuranceAdapter()

    constructor(mContext: Context, attrs: AttributeSet?) : super(mContext, attrs) {
        this.mContext = mContext
        setAdapter(adapter)
        onItemClickListener = OnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long -> selectedModel = adapter?.getItem(position) }
    }

    /**
     * Null is ignored and keeps the old value. Matching is by type, so two models with the same
     * type are both marked. setModels marks its first model without writing this field, so the
     * field keeps its old value until a row is tapped.
     */
    var selectedModel: InsuranceModel? = null
        set(model) {
            if (model == null) return

            for (model1 in models) {
                model1.selected = model.type == model1.type
            }

            refreshList()

            field = model
        }


    private fun refreshList() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Null leaves the current list untouched, while an empty list clears it. The first model is
     * marked selected in place, which changes the caller's object.
     */
    fun setModels(newModels: List<InsuranceModel>?) {
        if (newModels == null) return
        models.clear()
        for (i in newModels.indices) {
            val model = newModels[i]
            if (i == 0) {
                model.selected = true
            }
            models.add(model)
        }
        refreshList()
    }


    internal inner class InsuranceAdapter : BaseAdapter() {
        override fun getItem(position: Int): InsuranceModel {
            return models[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return models.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            // A recycled row is reused only when it carries a tag; otherwise a new row is inflated
            // with no parent.
            if (convertView == null || convertView.tag == null) {
                convertView = LayoutInflater.from(mContext).inflate(com.dradevio.uufreight.R.layout.dialog_insurance_item, null)
            }
            val item = getItem(position)
            bindItem(item, convertView!!)
            return convertView
        }

        //绑定要展示的内容
        private fun bindItem(model: InsuranceModel, convertView: View) {
            val title = ViewHolderUtil.findView(convertView, R.id.title) as TextView
            val subTitle = ViewHolderUtil.findView(convertView, com.dradevio.uufreight.R.id.subTitle) as TextView
            val rightIcon = ViewHolderUtil.findView(convertView, R.id.right_icon)!!
            title.text = model.content
            subTitle.text = model.title
            // The icon's selected state is the only visual mark of the chosen row.
            rightIcon.isSelected = model.selected
        }
    }
}
