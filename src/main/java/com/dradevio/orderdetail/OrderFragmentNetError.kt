/*
 * Shows an error page whose title text comes from the public errorMessage LiveData and whose item
 * clicks are passed to an optional RetryListener. initData subscribes to errorMessage and initView
 * looks up the views, so a message that reaches showError before initView has found the empty page
 * view is dropped. Any header click finishes the host activity.
 */
package com.dradevio.orderdetail

import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.alvirel.activity.FragmentBase
import com.dradevio.orderlib.R
import com.dradevio.support.lib.ResourceUtils
import finals.head.AppBar
import finals.view.EmptyPageView

class OrderFragmentNetError : FragmentBase() {
    interface RetryListener {
        fun onRetry()
    }

    private var appBar: AppBar? = null
    private var emptyPageView: EmptyPageView? = null
    /**
     * Setting a value here updates the page title through the observer added in initData. The
     * fragment is that observer's lifecycle owner, so values are delivered only while the fragment
     * is at least started.
     */
    var errorMessage: MutableLiveData<String> = MutableLiveData()
    /**
     * While this is null, retry clicks are ignored.
     */
    private var retryListener: RetryListener? = null

    fun setRetryListener(retryListener: RetryListener?) {
        this.retryListener = retryListener
    }

    override fun getLayoutId(): Int {
        return R.layout.order_fragment_error
    }

    override fun initData(bundle: Bundle?) {
        errorMessage.observe(this) { message ->
            this@OrderFragmentNetError.showError(message)
        }
    }

    override fun initView(bundle: Bundle?) {
        appBar = rootView?.findViewById(R.id.app_bar)
        if (appBar != null) {
            appBar?.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
                // Any header click, whatever its type, closes the host activity. This needs the
                // fragment to be attached.
                override fun onClick(type: Int, v: View?) {
                    hostActivity!!.finish()
                }
            })
            appBar?.setBackground(ResourceUtils.getColor(context, R.color.transparent))
            appBar?.setHeadType(0)
            val dimensionPixelSize = requireContext().resources
                .getDimensionPixelSize(R.dimen.content_45dp)
            appBar?.setIconSize(dimensionPixelSize, dimensionPixelSize)
        }
        emptyPageView = rootView?.findViewById(R.id.empty_page)
        val listener: EmptyPageView.OnItemClickListener = object : EmptyPageView.OnItemClickListener {
            // Every item index triggers the same retry.
            override fun onItemClick(index: Int) {
                if (retryListener != null) {
                    retryListener!!.onRetry()
                }
            }
        }
        emptyPageView?.setOnItemClickListener(listener)

    }

    /**
     * The safe call makes this do nothing when the empty page view was not found or not yet looked
     * up.
     */
    private fun showError(desc: String?) {
        emptyPageView?.setTitleText(desc)
    }
}
