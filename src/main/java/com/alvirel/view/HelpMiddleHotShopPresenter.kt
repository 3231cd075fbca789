/*
 * Fetches one page at a time of housekeeping items and reports each result through callback as the
 * page number and its items, or null on failure. Each new request cancels the previous one.
 * loadNextPage waits for the current request to finish and stops once a short page marks the end.
 * requestCategory calls are spaced out on a main-thread handler, and a LifecycleOwner context
 * cancels pending work on destroy.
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
import com.milanix.paotui.customer.asyn.net.HotShopRequest
import com.milanix.paotui.customer.model.HouseKeepingItem
import params.RequestPage

class HelpMiddleHotShopPresenter(val context: Context) : LifecycleObserver {

    /**
     * Called with the page number before it is stepped back, so a failed page 1 reaches the view
     * as (1, null).
     */
    var callback: ((Int, List<HouseKeepingItem>?) -> Unit)? = null

    private var categoryId: Int = 0
    private var subCategoryId = 0
    private var page = 1
    private var endReached = false
    val handler: Handler = Handler(Looper.getMainLooper())
    val delayedRunnable = Runnable { this.requestAfterDelay() }
    private var lastRequestTime: Long = 0

    private var currentRequest: HotShopRequest? = null

    init {
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
    }

    /**
     * Only this delayed path records lastRequestTime, so requestSubCategory calls do not count
     * toward the spacing.
     */
    private fun requestAfterDelay() {
        lastRequestTime = System.currentTimeMillis()
        requestPage(true)
    }

    private fun requestPage(showLoading: Boolean) {
        cancelRequest()
        currentRequest = HotShopRequest(context, showLoading, object : NetCallbacks.NetCallback {
            override fun onSuccess(
                connection: Any,
                mCode: NetResult.ResponseCode
            ) {
                // The identity check stops a late answer from a replaced request from clearing the
                // newer one.
                if (currentRequest === connection) currentRequest = null
                if (connection is HotShopRequest) {
                    // A page of fewer than 10 items ends paging; for example, 7 items on page 2
                    // make later loadNextPage calls do nothing.
                    if (connection.itemList.size < 10) {
                        endReached = true
                    }
                    callback?.invoke(page, connection.itemList)
                }
            }

            override fun onFailure(
                connection: Any,
                mCode: NetResult.ResponseCode
            ) {
                if (currentRequest === connection) currentRequest = null
                callback?.invoke(page, null)
                // Steps back so the next loadNextPage asks for the same page number again.
                page -= 1
            }

            override fun onStart(connection: Any) {
            }
        })
        val request = currentRequest
        if (request != null) {
            // Keeps the page sent at 1 or above.
            page = if (page < 1) 1 else page
            request.sendRequest(RequestPage(subCategoryId, categoryId, page))
        }
    }

    private fun cancelRequest() {
        if (currentRequest != null) {
            currentRequest!!.cancel()
            currentRequest = null
        }
    }

    fun loadNextPage() {
        if (!endReached && currentRequest == null) {
            page++
            requestPage(false)
        }
    }

    fun requestCategory(categoryId: Int) {
        this.categoryId = categoryId
        page = 1
        endReached = false
        handler.removeCallbacks(delayedRunnable)
        cancelRequest()
        // Requests are spaced at least 600 ms apart
        val delayed = 600 - (System.currentTimeMillis() - lastRequestTime)
        // A request started 200 ms ago gives a 400 ms delay; one started 1000 ms ago gives -400,
        // which is raised to 0.
        handler.postDelayed(delayedRunnable, delayed.coerceAtLeast(0))
    }

    /**
     * Sends right away without the spacing, and is the only path that sets subCategoryId;
     * requestCategory keeps the last one.
     */
    fun requestSubCategory(categoryId: Int, subCategoryId: Int) {
        this.categoryId = categoryId
        this.subCategoryId = subCategoryId
        page = 1
        endReached = false
        requestPage(true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        cancelRequest()
        handler.removeCallbacksAndMessages(null)
    }
}
