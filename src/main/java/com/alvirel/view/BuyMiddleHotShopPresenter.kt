/*
 * Loads a shop list page by page through HotShopNetTask and reports each page to callback as (page
 * number, shops), or (page number, null) on failure. reload requests page 1 at once, while
 * loadDelayed requests it no sooner than 600 ms after the previous delayed load. loadNextPage
 * continues from pageIndex. A new request cancels the one in flight, and destroying a
 * LifecycleOwner context also drops pending delayed loads.
 */
package com.alvirel.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.milanix.paotui.customer.asyn.net.HotShopNetTask
import com.dradevio.bean.Shop
import request.ShopListRequest

/**
 * 热门店铺分页加载
 * */
class BuyMiddleHotShopPresenter(val mActivity: Context) : LifecycleObserver {
    private var shopId: Int = 0
    private var categoryId: Int = 0
    private var pageIndex: Int = 1
    /**
     * Set once a page returns fewer than 10 shops. It blocks loadNextPage until reload or
     * loadDelayed clears it.
     */
    private var reachedEnd: Boolean = false
    /**
     * Task in flight. loadNextPage starts nothing while this is non-null.
     */
    private var currentRequest: HotShopNetTask? = null

    val handler: Handler = Handler(Looper.getMainLooper())
    val loadRunnable: Runnable = Runnable { runDelayedLoad() }

    var callback: ((Int, List<Shop>?) -> Unit)? = null

    /**
     * Updated only when a delayed load actually runs, so reload does not affect the 600 ms
     * spacing.
     */
    private var lastRequestTime: Long = 0

    init {
        if (mActivity is LifecycleOwner) {
            mActivity.lifecycle.addObserver(this)
        }
    }

    private fun runDelayedLoad() {
        lastRequestTime = System.currentTimeMillis()
        requestPage(true)
    }

    private fun requestPage(firstPage: Boolean) {
        cancelRequest()
        val hotShopNetTask = HotShopNetTask(mActivity, firstPage, object : NetCallbacks.NetCallback {
            override fun onStart(connection: Any) {

            }

            override fun onSuccess(connection: Any, mCode: NetResult.ResponseCode) {
                // Clears the marker only if this task is still the current one, so a replaced task
                // cannot clear a newer request's marker.
                if (currentRequest === connection) currentRequest = null
                if (connection is HotShopNetTask) {
                    if (connection.shops.size < 10) {
                        // 数据个数小于10，说明没有后续数据了。
                        reachedEnd = true
                    }
                    callback?.invoke(pageIndex, connection.shops)
                }

            }

            override fun onFail(connection: Any, mCode: NetResult.ResponseCode) {
                if (currentRequest === connection) currentRequest = null
                // Reports the failed page number, then steps back so the next loadNextPage asks
                // for the same page again. For example, page 3 fails, callback gets 3, and
                // pageIndex becomes 2.
                callback?.invoke(pageIndex, null)
                // 失败的时候将页码减一
                pageIndex--
            }

        })
        // Stored before execute so the callbacks above can compare the finishing task against it.
        currentRequest = hotShopNetTask
        // If failures have pushed pageIndex below 1, the request still asks for page 1.
        if (pageIndex < 1) {
            pageIndex = 1
        }
        val requestParameter = ShopListRequest(shopId.toString(), categoryId, pageIndex)
        hotShopNetTask.execute(requestParameter)
    }

    private fun cancelRequest() {
        currentRequest?.let {
            it.cancel()
        }
        currentRequest = null
    }

    fun loadNextPage() {
        // Advances the page only when no request is in flight, so repeated calls during a load do
        // not skip pages.
        if (!reachedEnd && currentRequest == null) {
            pageIndex++
            requestPage(false)
        }
    }

    fun loadDelayed(shopId: Int) {
        this.shopId = shopId
        pageIndex = 1
        reachedEnd = false
        handler.removeCallbacks(loadRunnable)
        // 距上次请求不足600毫秒时延迟执行
        var delayTime = 600 - (System.currentTimeMillis() - lastRequestTime)
        // For example, a delayed load 200 ms ago gives a 400 ms wait. One 900 ms ago gives -300,
        // which is raised to 0, so the load posts at once.
        delayTime = delayTime.coerceAtLeast(0)
        handler.postDelayed(loadRunnable, delayTime)
    }

    /**
     * Unlike loadDelayed, this also sets the category, and it requests immediately, cancelling any
     * request in flight.
     */
    fun reload(shopId: Int, categoryId: Int) {
        this.shopId = shopId
        this.categoryId = categoryId
        pageIndex = 1
        reachedEnd = false
        requestPage(true)
    }

    /**
     * The lifecycle invokes this only if the context was a LifecycleOwner at construction.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        cancelRequest()
        handler.removeCallbacksAndMessages(null)
    }

}
