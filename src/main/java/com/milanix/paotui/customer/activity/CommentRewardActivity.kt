/*
 * Hosts an order's review screen and reward screen as two fragments that share one app bar,
 * swapping between them by a type code of 0 (review) or 1 (reward). onCreate reads the order and
 * the starting type, builds the bar and calls showFragment, which reuses fragments restored by tag
 * before making new ones. Submitting a review runs CommentSubmitTask; on success startPayment
 * opens the pay screen, and its result comes back through onActivityResult to refresh the reward
 * fragment. The back button returns to the starting type before it closes the screen. Page-timing
 * getters hand off to whichever fragment is shown.
 */
package com.milanix.paotui.customer.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alvirel.activity.FragmentBase
import com.alvirel.bean.PayMoneyReq
import com.alvirel.bean.PaySpecialMoneyModel
import com.alvirel.bean.PayTypeListBean
import com.alvirel.common.DensityUtil
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.asyn.net.CommentSubmitTask
import com.milanix.paotui.customer.model.OrderModel
import com.milanix.paotui.customer.model.PayUserInfo
import com.dradevio.process.OrderRewardProcess
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.ErrorReporter
import com.dradevio.util.IntentFactory
import com.milanix.paotui.lib.util.ToastUtils
import finals.head.AppBar
import v2.Route

@Route(path = "/activity/gotoorderreward")
class CommentRewardActivity : BaseActivity() {

    companion object {

        private const val commentFragmentTag = "comment.fragment"

        private const val rewardFragmentTag = "reward.fragment"
    }

    /**
     * Type code of the fragment shown now; it is saved in onSaveInstanceState so the same page
     * comes back after recreation.
     */
    var currentType = 0

    /**
     * Type the screen opened with; after a restore this is the saved type, not the intent's.
     */
    var initialType = 0

    var appBar: AppBar? = null

    var commentFragment: CommentRFragmentComment? = null

    var rewardFragment: CommentRFragmentReward? = null

    var orderModel: OrderModel? = null

    var payInfo: PayUserInfo? = null

    /**
     * Fragment that the timing and page-id overrides read from; it is null until a fragment is
     * committed or found already added.
     */
    private var currentFragment: FragmentBase? = null

    var isCommentDone = false

    /**
     * Holds only the newest submit task, so a second submission cancels the first one's callback.
     */
    private var pendingRequest: CommentSubmitTask? = null

    /**
     * Hides the right button for orders with status -1 or delivery mode 2; in every other case the
     * button's visibility is not changed here.
     */
    private fun updateRightButton() {
        if (orderModel!!.orderStatus == -1 || orderModel!!.deliveryMode == 2) {
            appBar!!.setShowRight(false)
        }
    }

    private fun initAppBar() {
        appBar = findViewById(R.id.app_bar)
        val huTemp = object : AppBar.OnHeadViewClickListener {
            override fun onClick(type: Int, view: View?) {
                // Clicks other than back and right do nothing; the right button only opens the
                // reward flow once an order is loaded.
                if (type != AppBar.TYPE_BACK) {
                    if (type == AppBar.TYPE_RIGHT && orderModel != null) {
                        val intent = OrderRewardProcess.createIntent(mApp, this@CommentRewardActivity, orderModel!!)
                        ActivityLauncher.start(this@CommentRewardActivity, intent)
                    }
                }
                else {
                    onBackPressed()
                }
            }
        }
        appBar!!.setHeadSize(DensityUtil.dp2px(this, 45f), DensityUtil.dp2px(this, 45f))
        appBar!!.setOnHeadViewClickListener(huTemp)
    }

    /**
     * Skips the refresh when the reward fragment was never created or is not attached, as can
     * happen after the review page replaced it.
     */
    private fun refreshRewardFragment() {
        if (rewardFragment != null && rewardFragment!!.isAdded) {
            rewardFragment!!.showRewardResult()
        }
    }

    /**
     * All three of the pay types, payInfo and orderModel must be non-null, or no pay screen opens.
     */
    private fun startPayment(payTypeListBean: PayTypeListBean?, payPassword: String?) {
        if (payTypeListBean != null && payInfo != null && orderModel != null) {
            val machModel = PaySpecialMoneyModel()
            machModel.orderId = orderModel!!.orderNo
            machModel.payFlag = orderModel!!.goodsQuantity
            machModel.extendedInfo = orderModel!!.orderStatus.toString()
            // Fixed business-type code sent with the payment request, passed through as a string.
            machModel.businessType = "5"
            machModel.extendedId = payInfo!!.userId
            machModel.extendedNote = payPassword
            val payMoneyModel = PayMoneyReq(payInfo!!.mobile, payTypeListBean, machModel)
            // the result comes back to onActivityResult with request code 75
            ActivityLauncher.startForResult(this, IntentFactory.getPayMoneyIntent(this, payMoneyModel), 75)
        }
    }

    override fun setResumeElapsedRealtime(resumeElapsedRealtime: Long) {
        if (currentFragment != null) {
            currentFragment!!.setStartElapsed(resumeElapsedRealtime)
        }
    }

    fun cancelPendingRequest() {
        if (pendingRequest != null) {
            pendingRequest!!.cancel()
            pendingRequest = null
        }
    }

    /**
     * Only the review text and params go to the task; the password is captured by the callback and
     * used only when payment starts after a successful submit.
     */
    fun submitComment(comment: String?, params: String?, password: String?) {
        cancelPendingRequest()
        val msgCallback: NetCallbacks.NetCallback = object : NetCallbacks.NetCallback {
            override fun onSuccess(handler: Any?, result: NetResult.ResponseCode?) {
                // startPayment receives the pay types that the finished task holds, so the task
                // instance itself must arrive as the handler.
                if (handler is CommentSubmitTask) {
                    startPayment(handler.payTypeListBean, password)
                }
            }

            override fun onStart(handler: Any?) = Unit

            override fun onFailure(handler: Any?, error: NetResult.ResponseCode?) {
                ToastUtils.showResponseError(this@CommentRewardActivity, error)
            }
        }
        pendingRequest = CommentSubmitTask(this, msgCallback)
        pendingRequest!!.execute(comment, params)
    }

    /**
     * Sets currentType before any checks, so a type other than 0 or 1 is stored but shows no
     * fragment and leaves the title unchanged.
     */
    fun showFragment(type: Int) {
        currentType = type
        // Restored fragments are picked up by tag first; without this, recreation would build a
        // second copy of each fragment.
        val fragment = supportFragmentManager.findFragmentByTag(commentFragmentTag)
        if (fragment is CommentRFragmentComment) {
            commentFragment = fragment
        }
        val fragment2 = supportFragmentManager.findFragmentByTag(rewardFragmentTag)
        if (fragment2 is CommentRFragmentReward) {
            rewardFragment = fragment2
        }
        var newFragment: FragmentBase? = null
        var fragmentTag = commentFragmentTag
        when (type) {
            0 -> {
                appBar!!.setTitle("订单评价")
                if (commentFragment == null) {
                    commentFragment = CommentRFragmentComment()
                }
                newFragment = commentFragment
            }
            1 -> {
                appBar!!.setTitle("订单打赏")
                if (rewardFragment == null) {
                    rewardFragment = CommentRFragmentReward()
                }
                newFragment = rewardFragment
                fragmentTag = rewardFragmentTag
            }
        }
        // A new fragment is committed with replace, while one that is already attached only
        // receives the order again; currentFragment changes only when the commit did not throw.
        if (newFragment != null) {
            if (!newFragment.isAdded) {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.content, newFragment, fragmentTag)
                // Skips the commit while finishing; commitAllowingStateLoss also lets the swap go
                // through after state has been saved.
                if (!isFinishing) {
                    try {
                        transaction.commitAllowingStateLoss()
                        currentFragment = newFragment
                    }
                    catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            else {
                if (newFragment === commentFragment) {
                    commentFragment?.setOrderModel(orderModel)
                }
                else {
                    rewardFragment!!.setOrderModel(orderModel)
                }
                currentFragment = newFragment
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            // The request code matches the one passed in startPayment; results that are not OK, or
            // that have other codes, only reach super.
            if (requestCode == 75) {
                ToastUtils.hideLoading(this)
                refreshRewardFragment()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        if (orderModel == null) {
            finish()
            return
        }
        if (currentType != initialType) {
            // Example: opened on review (0), now on reward (1). If payStatus and couponAmount are
            // both above 0, back closes the screen; otherwise it goes back to review.
            if (orderModel!!.payStatus > 0 && orderModel!!.couponAmount > 0) {
                finish()
                return
            }
            else {
                showFragment(initialType)
                return
            }
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The order is stored under the "orderNo" key as a Parcelable.
        orderModel = intent.getParcelableExtra("orderNo")
        if (savedInstanceState != null) {
            currentType = savedInstanceState.getInt("CurrentType", -1)
        }
        else {
            currentType = intent.getIntExtra("Type", -1)
        }
        initialType = currentType
        // This returns before setContentView, so appBar stays null; onBackPressed checks for a
        // null order first for that reason.
        if (orderModel == null || currentType == -1) {
            ErrorReporter.report(this, NullPointerException("mOrderModel == null"))
            finish()
            return
        }
        setContentView(R.layout.activity_comment_reward)
        initAppBar()
        updateRightButton()
        showFragment(currentType)
    }

    /**
     * Cancels the submit task so its callback cannot start a payment after the screen is gone.
     */
    override fun onDestroy() {
        cancelPendingRequest()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("CurrentType", currentType)
        super.onSaveInstanceState(outState)
    }

    /**
     * This getter and the three below use the current fragment's timing and page id, and use the
     * activity's own values only when no fragment is shown.
     */
    override fun getVisibleDuration(): Long {
        return if (currentFragment != null) currentFragment!!.getVisibleDuration() else super.getVisibleDuration()
    }

    override fun getPageType(): Int {
        return if (currentFragment != null) currentFragment!!.getPageId() else super.getPageType()
    }

    override fun getPauseTimeMillis(): Long {
        return if (currentFragment != null) currentFragment!!.getPauseTime() else super.getPauseTimeMillis()
    }

    override fun getResumeElapsedRealtime(): Long {
        return if (currentFragment != null) currentFragment!!.getStartElapsed() else super.getResumeElapsedRealtime()
    }

}
