/*
 * Opens with no transition, requests the order's reward data through OrderRewardProcess and then
 * closes itself. On success it launches the order screen for the same order id, on failure it
 * shows a network error toast, and on cancel it just finishes. The finish override keeps the exit
 * animation off, and onDestroy releases the process.
 */
package com.dradevio.activity

import android.os.Bundle
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.process.OrderRewardProcess
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import v2.Route

@Route(path = "/activity/qiyuloadingactivity")
class QiYuLoadingActivity : BaseActivity() {

    private var orderProcess: OrderRewardProcess? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)
        requestOrder()
    }

    private fun requestOrder() {
        // A missing extras bundle, missing key, null value or empty value all fall back to "0";
        // for example, OrderId "" is requested as "0".
        val orderId = intent.extras?.getString("OrderId", "0")
            .takeIf { !it.isNullOrEmpty() } ?: "0"
        orderProcess = OrderRewardProcess(this).apply {
            request(orderId, object : com.alvirel.netlib.NetCallbacks.NetCallback {
                override fun onCancel(attachObject: Any?) {
                    finish()
                }

                override fun onSuccess(responseObject: Any?, responseCode: NetResult.ResponseCode?) {
                    ActivityLauncher.start(
                        this@QiYuLoadingActivity,
                        IntentFactory.createOrderIntent(
                            this@QiYuLoadingActivity,
                            orderId
                        )
                    )
                    finish()
                }

                override fun onFailure(responseObject: Any?, responseCode: NetResult.ResponseCode?) {
                    ToastUtils.showNetError(this@QiYuLoadingActivity, responseCode)
                    finish()
                }
            })
        }
    }

    /**
     * Disabling the transition after super.finish keeps the exit without animation, matching the
     * entry in onCreate.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        orderProcess?.release()
    }
}
