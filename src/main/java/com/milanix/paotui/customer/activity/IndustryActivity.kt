/*
 * Lets the user pick an industry from a list loaded over the network and returns the choice to the
 * calling screen. onCreate binds the views, then initData reads the current value from the
 * "Industry" extra and starts IndustryListTask. When that succeeds it fills the shared industries
 * list, which IndustryAdapter reads directly, and the row matching the current value is
 * highlighted. Tapping a row highlights it and sends it with IndustrySubmitTask; on success the
 * activity sets RESULT_OK with an "Industry" extra and finishes. Each task field holds at most one
 * running request, which is cancelled before a new one starts and again in onDestroy.
 */
package com.milanix.paotui.customer.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.alvirel.common.ViewHolderUtil
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.asyn.net.IndustryListTask
import com.milanix.paotui.customer.asyn.net.IndustrySubmitTask
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.bean.Industry
import finals.head.AppBar

/**
 * 选择行业 activity
 */
class IndustryActivity : BaseActivity() {
    private var appBar: AppBar? = null

    private var listView: ListView? = null

    private var adapter: IndustryAdapter? = null

    /**
     * Name of the industry passed in by the caller; it is used only to highlight the matching row
     * when the adapter is first built.
     */
    private var industry: String? = null

    private var submitTask: IndustrySubmitTask? = null

    private var listTask: IndustryListTask? = null

    /**
     * Backing data for IndustryAdapter, which reads this list directly, so it is changed in place
     * and never reassigned.
     */
    private var industries: MutableList<Industry> = ArrayList<Industry>()
    private fun loadIndustries() {
        // Any earlier list request is cancelled first, so only one callback can fill the list.
        cancelListTask()
        listTask = IndustryListTask(this, object : NetCallbacks.NetCallback {
            override fun onSuccess(result: Any?, code: NetResult.ResponseCode?) {
                // The callback result is the task itself, and the list is read from it; a result
                // of any other type leaves the rows unchanged.
                if (result is IndustryListTask) {
                    val list = result.industryList
                    showIndustries(list)
                }
                listTask = null
            }

            override fun onFailure(result: Any?, code: NetResult.ResponseCode?) {
                ToastUtils.showMessage(this@IndustryActivity, code?.message)
                listTask = null
            }

            override fun onStart(result: Any?) {}
        })
        listTask!!.load(true)
        listTask?.request(18)
    }

    /**
     * Cancels a running list request if there is one, and clears the reference either way.
     */
    private fun cancelListTask() {
        if (listTask != null) {
            listTask!!.cancel()
        }
        listTask = null
    }

    private fun cancelSubmitTask() {
        if (submitTask != null) {
            submitTask!!.cancel()
        }
        submitTask = null
    }

    private fun submitIndustry(industry: String) {
        cancelSubmitTask()
        submitTask = IndustrySubmitTask(this, object : NetCallbacks.NetCallback {
            override fun onFailure(result: Any?, code: NetResult.ResponseCode?) {
                ToastUtils.showMessage(this@IndustryActivity, code?.message)
                submitTask = null
            }

            override fun onSuccess(result: Any?, code: NetResult.ResponseCode?) {
                // The value returned is the industry read from the task, not the tapped name, and
                // the screen then closes.
                if (result is IndustrySubmitTask) {
                    val industry = result.industry
                    val data = Intent()
                    data.putExtra("Industry", industry)
                    setResult(RESULT_OK, data)
                    finish()
                }
                submitTask = null
            }

            override fun onStart(result: Any?) {}
        })
        submitTask!!.request(5, industry)
    }

    /**
     * A null list is ignored and the current rows stay; an empty list clears them. The adapter is
     * created on the first non-null list so it can take the initial selection, and later lists
     * only trigger a redraw.
     */
    private fun showIndustries(list: List<Industry>?) {
        if (list != null) {
            industries.clear()
            industries.addAll(list)
            if (adapter == null) {
                adapter = IndustryAdapter(this, industry)
                listView!!.adapter = adapter
            } else {
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    inner class IndustryAdapter(
        val context: Context,
        var selectedIndustry: String?
    ) :
        BaseAdapter() {
        /**
         * Changes the highlighted row and redraws the list; the item click calls it before the
         * submit request is sent.
         */
        fun selectIndustry(industry: String?) {
            selectedIndustry = industry
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return industries.size
        }

        override fun getItem(position: Int): Any {
            return industries[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertView = convertView
            // Inflates a fresh row when there is no view to reuse or the reused view has no tag.
            if (convertView == null || convertView.tag == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_edit_personal, null)
            }
            val contentView =
                ViewHolderUtil.find(convertView, R.id.content_view) as TextView
            val industryView =
                ViewHolderUtil.find(convertView, R.id.industry_view)
            val name = industries[position].name
            contentView.text = name
            // TextUtils.equals treats two nulls as equal, so a row with a null name is highlighted
            // when no industry was passed in.
            industryView.isSelected = TextUtils.equals(name, selectedIndustry)
            return convertView!!
        }
    }

    private fun initData() {
        val intent = intent
        if (intent != null) {
            industry = intent.getStringExtra("Industry")
        }
        loadIndustries()
    }

    private fun initView() {
        appBar = findViewById<View>(R.id.app_bar) as AppBar
        appBar!!.setTitle("选择行业")
        appBar!!.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onClick(type: Int, view: View?) {
                if (type == AppBar.TYPE_BACK) {
                    finish()
                }
            }
        })
        listView = findViewById<View>(R.id.lv_edit_personal) as ListView
        listView!!.setOnItemClickListener { parent, view, position, id ->
            if (position < industries.size) {
                val industry: Industry = industries[position]
                // Highlights the row at once, then sends it; the result goes back to the caller
                // only when the submit succeeds.
                adapter!!.selectIndustry(industry.name)
                submitIndustry(industry.name)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_personal)
        initView()
        initData()
    }

    /**
     * Cancels both requests so no task is left running once the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelSubmitTask()
        cancelListTask()
    }
}
