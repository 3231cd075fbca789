/*
 * Fragment page where the customer picks a reward for the order and submits it through the host
 * CommentRewardActivity, or sees the result of a reward already given. onCreate takes the order
 * model from the host, and initView looks up and wires the views. initData then either shows the
 * result page, when the order's couponAmount is above zero, or loads reward options into the list
 * with a RewardTask. Selecting a list item stores it as the host's payInfo, which the submit
 * button and showRewardResult both read; the go-to-comment button switches the host to fragment 0.
 */
package com.milanix.paotui.customer.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import com.alvirel.activity.FragmentBase
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.util.PictureLauncher
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.asyn.net.RewardTask
import com.milanix.paotui.customer.model.OrderModel
import com.milanix.paotui.customer.model.PayUserInfo
import com.milanix.paotui.customer.view.RewardListView
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.orderdetail.util.OrderDetailTracker
import com.dradevio.util.ActivityLauncher2

/**
 * Acts as its own list-item and click listener; onItemClick and onClick both read and write state
 * held on rewardActivity.
 */
class CommentRFragmentReward : FragmentBase(), AdapterView.OnItemClickListener, View.OnClickListener {
    private var userInfoView: CommentRewardViewUserInfo? = null
    private var rewardList: RewardListView? = null
    private var submitView: TextView? = null
    private var resultLayout: View? = null
    private var normalView: View? = null
    private var resultImage: ImageView? = null
    private var resultText: TextView? = null
    private var goToCommentLayout: View? = null
    private var goToCommentButton: View? = null
    private var rewardActivity: CommentRewardActivity? = null
    private var orderModel: OrderModel? = null
    private var rewardTask: RewardTask? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be a CommentRewardActivity: any other host fails the cast, and a null host
        // fails at the !! on the next line.
        val hostActivity = requireHostActivity()
        rewardActivity = hostActivity as CommentRewardActivity?
        orderModel = rewardActivity!!.orderModel
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // position indexes the reward list; a null item clears payInfo and leaves the submit label
        // unchanged.
        rewardActivity!!.payInfo = rewardList!!.getRewardItem(position)
        if (rewardActivity!!.payInfo != null) {
            // The label is the title plus the price, e.g. title "A" and price "5" give "A(5元红包)".
            submitView!!.text = rewardActivity!!.payInfo!!.title + "(" + rewardActivity!!.payInfo!!.price + "元红包)"
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // initView must have run first, because every view field here is dereferenced with !!.
        userInfoView!!.bind(orderModel)
        // 用户信息栏点击：0-拨打电话，1-查看头像
        val listener = AdapterView.OnItemClickListener { _, _, position, _ ->
            if (position == 0) {
                if (orderModel != null) {
                    trackOrderEvent("order_details_page_contact_master_click", mapOf("contact_manner" to "拨打电话"))
                    ToastUtils.callPhone(hostActivity, orderModel!!.payTag)
                }
            } else if (position == 1) {
                if (orderModel != null) {
                    trackOrderEvent("order_details_page_head_picture_click", null)
                    PictureLauncher.launchPictureViewer(
                        hostActivity,
                        orderModel!!.reviewLevel,
                        orderModel!!.tag,
                        orderModel!!.orderId
                    )
                }
            }
        }
        userInfoView!!.setOnItemClickListener(listener)

        // A positive couponAmount means a reward is already recorded, so the result page is shown
        // and no options are loaded.
        if (orderModel != null) {
            if (orderModel!!.couponAmount > 0) {
                showRewardResult()
                return
            }
        }

        // Otherwise the selection page is shown, and rewards are fetched only when an order model
        // exists.
        resultLayout!!.visibility = View.GONE
        normalView!!.visibility = View.VISIBLE
        submitView!!.visibility = View.VISIBLE
        if (orderModel != null) {
            loadRewards()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        userInfoView = rootView!!.findViewById<CommentRewardViewUserInfo?>(R.id.userinfo_ll)
        rewardList = rootView!!.findViewById<RewardListView?>(R.id.reward_list)
        rewardList!!.setOnItemClickListener(this)
        submitView = rootView!!.findViewById<TextView?>(R.id.submit)
        submitView!!.setOnClickListener(this)
        rewardList!!.submitView = submitView
        resultLayout = rootView!!.findViewById<View?>(R.id.reward_result_ll)
        normalView = rootView!!.findViewById<View?>(R.id.reward_normal)
        resultImage = rootView!!.findViewById<ImageView?>(R.id.reward_result_iv)
        resultText = rootView!!.findViewById<TextView?>(R.id.reward_result_txt)
        goToCommentLayout = rootView!!.findViewById<View?>(R.id.go_to_comment_layout)
        goToCommentButton = rootView!!.findViewById<View?>(R.id.go_to_comment_button)
        goToCommentButton!!.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_reward
    }

    private fun loadRewards() {
        // Only one reward task is held; any running one is cancelled before the new one starts.
        this.cancelRewardTask()
        val callbacks = object : NetCallbacks.NetCallback {
            override fun onSuccess(callback: Any?, code: NetResult.ResponseCode?) {
                if (callback is RewardTask) {
                    showRewardList(callback.rewards)
                }
            }

            override fun onFailure(callback: Any?, code: NetResult.ResponseCode?) {
                // On failure the list keeps what it showed before and an error toast appears.
                ToastUtils.showError(hostActivity!!, code)
            }

            override fun onStart(callback: Any?) {}
        }

        rewardTask = RewardTask(hostActivity, callbacks)
        // Needs orderModel to be non-null, which initData checks before calling this method.
        rewardTask!!.request(orderModel!!.orderNo, "1")
    }

    private fun cancelRewardTask() {
        if (rewardTask != null) {
            rewardTask!!.cancel()
            rewardTask = null
        }
    }

    private fun showRewardList(rewards: ArrayList<PayUserInfo?>?) {
        if (rewardList != null) {
            // A null list and null entries are dropped, so the view always receives a non-null
            // list of non-null items.
            rewardList!!.setRewardItems(rewards.orEmpty().filterNotNull())
        }
    }

    private fun sendStatistic(event: Int) {
        ActivityLauncher2.reportStatistic(hostActivity, pageId, event, startElapsed)
    }

    private fun trackOrderEvent(eventName: String, properties: Map<String, Any?>?) {
        OrderDetailTracker.track(context, eventName, orderModel, properties)
    }

    override fun onClick(v: View?) {
        if (v == submitView) {
            // Submitting needs a selected reward. The host's submitComment gets the order number,
            // a fixed "5" and a text built from the reward title.
            if (rewardActivity!!.payInfo != null) {
                sendStatistic(376)
                rewardActivity!!.submitComment(
                    orderModel!!.orderNo,
                    "5",
                    "打赏跑男" + rewardActivity!!.payInfo!!.title
                )
            } else {
                // With no reward selected, nothing is submitted and the user is asked to choose an
                // amount.
                ToastUtils.showToast(hostActivity, "请选择打赏金额")
            }
        } else if (v == goToCommentButton) {
            rewardActivity!!.showFragment(0)
        }
    }

    override fun getPageId(): Int {
        return 31
    }

    fun showRewardResult() {
        // Marks the comment as done on the host, then swaps the selection views for the result
        // layout.
        rewardActivity!!.isCommentDone = true
        resultLayout!!.visibility = View.VISIBLE
        normalView!!.visibility = View.GONE
        submitView!!.visibility = View.GONE
        if (rewardActivity!!.payInfo != null) {
            // The chosen reward's price is stored on the order as couponAmount, e.g. "5" sets 5.0.
            // A null or non-numeric price is printed and leaves the old value.
            try {
                orderModel!!.couponAmount = rewardActivity!!.payInfo!!.price!!.toDouble()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val text: String?
        val icon: String?
        if (rewardActivity!!.payInfo != null) {
            text = rewardActivity!!.payInfo!!.title
            icon = rewardActivity!!.payInfo!!.iconUrl
        } else {
            text = orderModel!!.extraFeeText
            icon = orderModel!!.statusText
        }

        resultText!!.text = text
        // A null or empty icon shows the bundled default image instead of loading one.
        if (!TextUtils.isEmpty(icon)) {
            ImageLoader.from(this).load(resultImage, icon)
        } else {
            resultImage!!.setImageResource(R.drawable.reward_icon_default)
        }

        // The go-to-comment prompt is shown only while payStatus is zero or below.
        if (orderModel!!.payStatus > 0) {
            goToCommentLayout!!.visibility = View.GONE
        } else {
            goToCommentLayout!!.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        // Cancels any running reward task before the fragment is torn down.
        this.cancelRewardTask()
        super.onDestroy()
    }

    fun setOrderModel(orderModel: OrderModel?) {
        // Replaces the model taken from the host in onCreate; views that are already bound are not
        // refreshed by this call.
        this.orderModel = orderModel
    }
}
