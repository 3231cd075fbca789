/*
 * Provides the side panel on the order home screen. It inflates a panel layout into itself and
 * lists service rows in its more_service_ll container. refresh reads appState.s().d0(): 1 shows
 * only the batch row (code 3), and any other value shows only the single-route row (code 4). Each
 * row is tagged with a map holding its position and code. onClick reads the code from that map and
 * hands IntentFactory.t0 either 0 for batch or 1 for single route to ActivityLauncher.a. The
 * context must be an Activity, and the list stays empty until refresh is called.
 */
package com.alvirel.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.util.FinalsDialogHelper
import com.dradevio.multiorder.R
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory

/**
 * 发单首页侧边栏
 */
class SlidMoreServiceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs), View.OnClickListener {

    // 批量发单
    private val singleRouteLabel = "一路多单"
    private val batchLabel = "批量发单"

    /**
     * These codes are the values onClick compares against the tag map.
     */
    private val batchCode = 3
    private val singleRouteCode = 4

    private val limit = 10
    private var activity: Activity? = null

    // 单多路
    private var options: MutableList<ServiceOption>? = null
    private var container: LinearLayout? = null
    private var appState: AppInstance? = null

    init {
        // options must exist before initView calls refreshOptions.
        initOptions()
        initView(context)
    }

    private fun initOptions() {
        options = ArrayList()
    }

    private fun initView(context: Context) {
        if (isInEditMode) {
            return
        }
        // Throws ClassCastException when the view is created with a context that is not an
        // Activity.
        activity = context as Activity
        appState = AppInstance.x.a()
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.view_slide_more_service, null) as View
        container = contentView.findViewById(R.id.more_service_ll)
        // options is still empty here, so this only clears the container.
        refreshOptions()
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(contentView, layoutParams)
    }


    /**
     * Returns without action if either argument is null. It opens a page only when
     * appInstance.l().O() is non-empty, passing the title and that value to FinalsDialogHelper.g.
     */
    private fun openService(appInstance: AppInstance?, activity: Activity?, title: String?) {
        run {
            if (activity == null) {
                return
            }
            if (appInstance == null) {
                return
            }

            val urlBar = appInstance.l().O()
            if (!TextUtils.isEmpty(urlBar)) {
                ActivityLauncher.a(
                    activity,
                    FinalsDialogHelper.g(activity, title, urlBar, null)
                )
            }
        }
    }

    /**
     * 更新列表UI
     */
    private fun refreshOptions() {
        // Rows are rebuilt from scratch on every call.
        container!!.removeAllViews()
        for (i in options!!.indices) {
            val option = options!![i]
            // This local shadows the container field, which is reached below through
            // this@SlidMoreServiceView.
            val container =
                LayoutInflater.from(activity).inflate(R.layout.item_slide_linear2, null) as View
            val main_ll = container.findViewById<View>(R.id.slide_ll)
            bindTag(main_ll, i, option.code)
            main_ll.setOnClickListener(this)
            val icon = container.findViewById<View>(R.id.icon)
            icon.setBackgroundResource(option.icon)
            val title = container.findViewById<TextView>(R.id.title)
            title.text = option.title
            container.findViewById<View>(R.id.sub_title_layout).visibility = GONE
            val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            this@SlidMoreServiceView.container!!.addView(container, layoutParams)
        }
    }


    private fun bindTag(view: View, index: Int, code: Int) {
        // onClick reads only "code" from this map, and "position" is stored alongside it.
        val map: MutableMap<String, Int?> = HashMap()
        map["position"] = index
        map["code"] = code
        view.tag = map
    }

    /**
     * 构建样式
     * a:true 批量发单
     * b:true 一路多单
     */
    private fun buildOptions(a: Boolean, b: Boolean) {
        // Clearing first keeps repeated refreshes from piling up options, and single route is
        // listed before batch when both flags are true.
        options!!.clear()

        if (b) {
            options!!.add(ServiceOption(R.drawable.icon_new_a_road_order, singleRouteLabel, singleRouteCode))
        }
        if (a) {
            options!!.add(ServiceOption(R.drawable.icon_new_many_order, batchLabel, batchCode))
        }
    }

    class ServiceOption(val icon: Int, title: String, code: Int) {
        val title: String
        val code: Int
        var enabled = false
            private set
        var checked = false
            private set

        init {
            this.title = title
            this.code = code
        }
    }

    fun refresh() {
        val d = appState!!.s().d0()
        // a and b are always opposites, so exactly one option is built.
        val a = d == 1
        val b = d != 1
        buildOptions(a, b)
        refreshOptions()
    }

    override fun onClick(view: View) {
        // A tag without a code leaves -1, which matches neither branch, and any cast failure is
        // printed.
        var code = -1
        try {
            val o = view.tag as Map<String, Int>
            code = o["code"]!!
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (code == batchCode) {
            val intent = IntentFactory.t0(activity!!, 0)
            ActivityLauncher.a(activity, intent)
        } else if (code == singleRouteCode) {
            val intent = IntentFactory.t0(activity!!, 1)
            ActivityLauncher.a(activity, intent)
        }
    }
}
