/*
 * Refreshes the order data once after a configured countdown. The countdown starts on the first
 * startCountdown call made on a page whose URL differs from the recorded coupon URL. A main-thread
 * runnable first fires after the full countdown, then rechecks every second until the elapsed real
 * time reaches it. If the page is paused at that moment, the refresh waits for onResume, and
 * destroy drops the queued runnables.
 */
package com.alvirel.fragment

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.milanix.paotui.customer.activity.fragment.FragmentHelper
import com.milanix.paotui.lib.util.UrlUtils
import com.dradevio.process.OrderActionHandler
import com.dradevio.process.OrderProcessHelper
import com.dradevio.process.OrderProcessListener
import com.dradevio.process.OrderProcessBase
import com.dradevio.system.app.AppInstance

class AddOrderFallCouponManager(private val dataListener: OrderProcessListener) : OrderProcessBase(
    dataListener
), LifecycleObserver {

    private val appConfig = AppInstance.getInstance()

    // Handler对象：主线程
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Zero means no countdown has started; it is never reset, so each instance starts the
     * countdown at most once.
     */
    private var startTime: Long = 0

    private var theTime: Long = 0

    private var paused = false

    private var needToRefresh = false

    private fun getFragmentHelper(): FragmentHelper {
        return dataListener.getFragmentHelper()
    }

    private fun getProcessor(): OrderActionHandler {
        return dataListener.getProcessor()
    }

    private fun getDataProcessor(): OrderProcessHelper {
        return dataListener.getDataProcessor()
    }

    fun startCountdown() {
        val url = appConfig.getCouponState().getUrl()
        // If the current URL is already recorded, nothing starts; otherwise the current URL is
        // recorded first, so a later call on the same page is skipped.
        if (url.isNullOrEmpty() || !UrlUtils.isSame(UrlUtils.currentUrl(), url)) {
            appConfig.getCouponState().setUrl(UrlUtils.currentUrl())
            if (startTime == 0L) {
                startTime = SystemClock.elapsedRealtime()
                val countdown = appConfig.getCouponState().getCountdownSeconds()
                if (countdown > 0) {
                    mainHandler.postDelayed(object : Runnable {
                        override fun run() {
                            theTime = SystemClock.elapsedRealtime() - startTime
                            // Compares whole seconds; e.g. with countdown 5 and 4980 ms elapsed
                            // this gives 4, so the runnable reposts and checks again one second
                            // later.
                            if (theTime / 1000 >= countdown) {
                                if (!paused) {
                                    getDataProcessor().refreshData()
                                } else {
                                    needToRefresh = true
                                }
                            } else {
                                mainHandler.postDelayed(this, 1000)
                            }
                        }
                    }, countdown.toLong() * 1000)
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public fun onDestroy() {
        // Removes every pending runnable on this handler, so no refresh runs after destroy.
        mainHandler.removeCallbacksAndMessages(null)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public fun onPause() {
        paused = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public fun onResume() {
        paused = false
        if (needToRefresh) {
            needToRefresh = false
            getDataProcessor().refreshData()
        }
    }

}
