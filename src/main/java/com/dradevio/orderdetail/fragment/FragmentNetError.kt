/*
 * Error page for the order detail. initView() wires the views: the app bar's head tap finishes the
 * host activity, and any tap on the empty page calls the retry listener. errorMessage can be set
 * before or after the views exist. The setter pushes the text to the view when the view is there,
 * and initData() pushes the stored value once it is.
 */
package com.dradevio.orderdetail.fragment

import android.os.Bundle
import android.view.View
import com.dradevio.orderdetail.R
import com.dradevio.support.lib.ResourceUtils
import finals.head.AppBar
import finals.view.EmptyPageView

/**
 * 订单详情加载失败页面：显示错误信息，点击重试。
 */
class FragmentNetError : BaseFragment() {

    interface ErrorRetryListener {
        fun onRetry()
    }

    private var appBar: AppBar? = null
    private var emptyPageView: EmptyPageView? = null
    private var retryListener: ErrorRetryListener? = null

    /**
     * 显示的错误信息；页面已创建时立即显示
     */
    var errorMessage: String? = null
        set(value) {
            // The value is kept even with no view yet, so initData() can show it later.
            field = value
            emptyPageView?.setTitleText(value)
        }

    fun setRetryListener(listener: ErrorRetryListener?) {
        retryListener = listener
    }

    override fun getLayoutId(): Int = R.layout.order_fragment_error

    override fun initView(savedInstanceState: Bundle?) {
        appBar = rootView?.findViewById(R.id.app_bar)
        appBar?.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onClick(type: Int, v: View?) {
                // Any head-view tap, whatever its type, closes the host activity.
                hostActivity?.finish()
            }
        })
        // A transparent bar lets the error page show through.
        appBar?.setBackground(ResourceUtils.getColor(context, R.color.transparent))
        appBar?.setHeadType(0)
        // The icon size is the 45dp dimension converted to pixels, used for both width and height.
        val size = requireContext().resources.getDimensionPixelSize(R.dimen.content_45dp)
        appBar?.setIconSize(size, size)
        emptyPageView = rootView?.findViewById(R.id.empty_page)
        emptyPageView?.setOnItemClickListener(object : EmptyPageView.OnItemClickListener {
            // Any item index triggers a retry.
            override fun onItemClick(index: Int) {
                retryListener?.onRetry()
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        // This covers a message that was set before initView() created emptyPageView.
        emptyPageView?.setTitleText(errorMessage)
    }
}
