/*
 * A vertical LinearLayout that inflates an empty-page layout into itself, looks up its app bar and
 * empty-page views, and passes title, header clicks, action-bar visibility and empty-page clicks
 * on to them. It can be laid over an activity's content frame and later removed, and both steps
 * report exceptions instead of throwing.
 */
package com.alvirel.activity

import com.dradevio.uufreight.R
import finals.head.AppBar
import finals.view.EmptyPageView

class AddOrderBuyErrorPage @JvmOverloads constructor(context: android.content.Context, attrs: android.util.AttributeSet? = null) : android.widget.LinearLayout(context, attrs) {
    
    /**
     * Stays null until bindViews runs, and also if the layout has no such id; the setters below
     * then do nothing.
     */
    private var emptyPageView: EmptyPageView? = null
    private var appBar: AppBar? = null
    
    init {
        initView(context)
    }
    
    private fun initView(context: android.content.Context) {
        android.view.LayoutInflater.from(context)
            .inflate(R.layout.activity_add_order_buy_empty, this, true)
        orientation = android.widget.LinearLayout.VERTICAL
        // Must follow inflation, or findViewById finds no children and both fields stay null.
        bindViews()
    }
    
    private fun bindViews() {
        emptyPageView = findViewById(com.dradevio.pay.R.id.empty_page)
        appBar = findViewById(R.id.app_bar_2)
    }
    
    fun setAppBarTitle(title: String?) {
        appBar?.setTitle(title)
    }
    
    fun setHeadClick(headClick: AppBar.OnHeadViewClickListener?) {
        appBar?.setOnHeadViewClickListener(headClick)
    }
    
    fun setShowActionBar(showActionBar: Boolean) {
        appBar?.setShowActionBar(showActionBar)
    }
    
    fun setonEmptyPageClick(onEmptyPageClick: EmptyPageView.OnItemClickListener?) {
        emptyPageView?.setOnItemClickListener(onEmptyPageClick)
    }
    
    fun removeFromParent() {
        try {
            (parent as? android.view.ViewGroup)?.removeView(this)
        } catch (e: Exception) {
            e.printStackTrace()
            com.dradevio.util.ErrorReporter.report(context, e)
        }
    }
    
    fun attachToActivity(activity: android.app.Activity) {
        try {
            // Skipped when already parented, so repeated calls add the view only once.
            if (parent == null) {
                val contentView = activity.findViewById<android.view.View>(android.R.id.content)
                if (contentView is android.view.ViewGroup) {
                    // MATCH_PARENT in both directions makes the page cover the whole content area.
                    val params = android.view.WindowManager.LayoutParams(
                        android.view.WindowManager.LayoutParams.MATCH_PARENT,
                        android.view.WindowManager.LayoutParams.MATCH_PARENT
                    )
                    contentView.addView(this, params)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            com.dradevio.util.ErrorReporter.report(context, e)
        }
    }
}
