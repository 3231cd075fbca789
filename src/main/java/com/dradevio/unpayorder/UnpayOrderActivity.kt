/*
 * Shows an unpaid order. The presenter loads the order from the launching intent and reports
 * through resultCallback; the activity then stores the order in its view model and swaps in either
 * the detail fragment or a network-error fragment under fixed tags. The loading view is hidden
 * when a result arrives and shown again when the error fragment's retry asks the presenter to
 * reload. Results returned from other screens close the activity, reopen detail or reload the
 * order.
 */
package com.dradevio.unpayorder

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.req.UnPayOrder
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.orderdetail.OrderFragmentNetError
import com.dradevio.orderdetail.view.OrderDetailLoadingView
import com.dradevio.util.ErrorReporter
import org.json.JSONException
import org.json.JSONObject
import router.PageRoute
import track.TrackPage

@PageRoute(path = "/unpayorder/unpayorder")
class UnpayOrderActivity : BaseActivity(), TrackPage {

    private var orderFragment: UnpayOrderFragment? = null
    private var errorFragment: OrderFragmentNetError? = null
    private var loadingView: OrderDetailLoadingView? = null
    /**
     * Activity-scoped, so the loaded order survives configuration changes.
     */
    private val viewModel by viewModels<UnpayOrderViewModel>()
    /**
     * Created on first use, which is the first loadOrder call or the first request for track
     * params.
     */
    private val presenter by lazy { UnpayOrderActivityPresenter(this) }

    override fun title(): String? {
        return "待支付详情"
    }

    override fun getTrackParams(): JSONObject {
        return JSONObject().also {
            try {
                // A JSONException is only printed, which leaves the returned object without the
                // order id.
                it.put("order_id", presenter.orderId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Each request code is acted on only with RESULT_OK; this one closes the screen only when
        // the returned data has CancelOrder set to true.
        if (requestCode == 0x5e && resultCode == RESULT_OK) {
            if (null != data && data.getBooleanExtra(
                    "CancelOrder",
                    false
                )
            )
                finish()
        } else if (requestCode == 0x5d && resultCode == RESULT_OK) {
            if (null != data) {
                // The returned data goes to the presenter unchanged.
                presenter.openOrderDetail(data)
            }
        } else if (requestCode == 0x5f && resultCode == RESULT_OK) {
            finish()
        } else if (requestCode == 0x68 && resultCode == RESULT_OK) {
            // Reloads the order; the existing resultCallback then swaps in the right fragment.
            presenter.requestOrder()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.unpay_order_activity)
        // initView runs before loadOrder so the loading view is found before any result callback.
        initView()
        loadOrder(this.intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        loadOrder(intent)
    }

    private fun initView() {
        loadingView = findViewById(R.id.order_loading_view)
    }

    private fun loadOrder(intent: Intent?) {
        // The callback is set before handleIntent, so a result produced during that call is not
        // missed.
        presenter.resultCallback =
            { success: Boolean, order: UnPayOrder?, errorMsg: String ->
                loadingView?.hideDelayed()
                if (success && order != null) {
                    // Stored before the fragment swap, so the order is already in place when the
                    // detail fragment is shown.
                    viewModel.unPayOrder = order
                    showFragment(DETAIL_FRAGMENT_TAG)
                } else {
                    showFragment(ERROR_FRAGMENT_TAG, errorMsg)
                }
            }
        presenter.handleIntent(intent)
    }

    override fun applyStatusBarColorWhite() {
        ToastUtils.setStatusBarStyle(this, ToastUtils.getStatusBarStyle(this))
    }

    private fun showFragment(resTag: String, errorMsg: String = "") {
        val fragment: Fragment

        if (resTag == DETAIL_FRAGMENT_TAG) {
            val foundFragment = supportFragmentManager.findFragmentByTag(DETAIL_FRAGMENT_TAG)
            if (foundFragment is UnpayOrderFragment) {
                orderFragment = foundFragment
            }

            // A detail fragment that is already added is replaced by a new instance, so a
            // successful reload while details are on screen commits a fresh fragment instead of
            // being skipped.
            if (orderFragment == null || orderFragment!!.isAdded) {
                orderFragment = UnpayOrderFragment()
            }
            fragment = orderFragment!!
        } else {
            val foundFragment = supportFragmentManager.findFragmentByTag(ERROR_FRAGMENT_TAG)
            if (foundFragment is OrderFragmentNetError) {
                errorFragment = foundFragment
            }
            // The retry listener is attached only to a newly created error fragment.
            if (errorFragment == null) {
                errorFragment = OrderFragmentNetError()
                errorFragment!!.setRetryListener(object : OrderFragmentNetError.RetryListener {
                    override fun onRetry() {
                        loadingView?.show()
                        presenter.requestOrder()
                    }
                })
            }
            // Set on every call, so an error fragment already on screen shows the new message
            // without a transaction.
            errorFragment!!.errorMessage.setValue(errorMsg)
            fragment = errorFragment!!
        }


        // A fragment that is already added needs no transaction.
        if (!fragment.isAdded && !isFinishing) {
            val fm = supportFragmentManager
            val transaction = fm.beginTransaction()
            try {
                // Committing after state is saved throws IllegalStateException, so the swap is
                // skipped in that case.
                if (!fm.isStateSaved) {
                    transaction.replace(R.id.content, fragment, resTag)
                    transaction.commit()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                // The fragment's description becomes the message of the wrapping exception in the
                // report.
                ErrorReporter.report(
                    this,
                    java.lang.Exception(fragment.toString(), e)
                )
            }
        }
    }

    companion object {
        const val DETAIL_FRAGMENT_TAG = "un_pay_detail_fragment"
        const val ERROR_FRAGMENT_TAG = "error_fragment"
    }
}
