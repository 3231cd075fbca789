/*
 * Drives an order rating screen hosted by CommentRewardActivity: the user picks a star score,
 * chooses tags filtered for that score, optionally types a remark and submits. initData chooses
 * between an editable mode and a read-only result mode from the score stored on the order,
 * requests the tag lists and registers a local broadcast receiver. When the tags arrive, the
 * rating is applied again so the tag group fills for the current star value. After a successful
 * submit, showCommentResult broadcasts the updated order, locks the screen into result mode and
 * may show a reward entry, a servicer dialog or a share flow. That flow fetches a QR code, renders
 * a bitmap and hands it to ShareJumpHelper. Each request or dialog lives in a nullable field that
 * is cancelled before being replaced and released again in onDestroy.
 */
package com.milanix.paotui.customer.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.alvirel.activity.FragmentBase
import com.alvirel.dialog.CommentShareDialog
import com.alvirel.dialog.ServicerInfoDialog
import com.alvirel.netlib.NetCallbacks.RequestCallback as NetCallback
import com.alvirel.netlib.NetResult.ResponseCode
import com.alvirel.share.ShareBean
import com.alvirel.share.ShareHelper
import com.alvirel.util.PictureLauncher
import com.alvirel.view.CommentShareBitmapView
import com.alvirel.view.CommentShareView
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.asyn.net.NetConnectionCommentTag
import com.milanix.paotui.customer.asyn.net.NetConnectionOrderComment
import com.milanix.paotui.customer.model.OrderModel
import com.milanix.paotui.customer.model.OrderServicerModel
import com.milanix.paotui.customer.view.NotesViewCommentGroup
import com.milanix.paotui.customer.view.SharePlatformDialog
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.bean.CommentTagBean
import com.dradevio.orderdetail.net.NetConnectionShareImage
import com.dradevio.orderdetail.util.OrderDetailTracker
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.util.ActivityLauncher2
import com.dradevio.util.ShareJumpHelper

/**
 * 评价页面
 *
 */
class CommentRFragmentComment : FragmentBase(), RatingBar.OnRatingBarChangeListener,
    View.OnClickListener {
    /**
     * 订单信息
     */
    private var orderModel: OrderModel? = null
    /**
     * Created in registerPayReceiver and unregistered in onDestroy; while registered it hides the
     * reward entry when a payment broadcast arrives.
     */
    private var payReceiver: OrderPayReceiver? = null

    /**
     * Each of these fields holds at most one live request or dialog, because the matching cancel
     * or dismiss helper runs before a new one is assigned.
     */
    private var tagRequest: NetConnectionCommentTag? = null
    private var servicerDialog: ServicerInfoDialog? = null
    private var commentRequest: NetConnectionOrderComment? = null
    private var shareDialog: CommentShareDialog? = null
    private var shareMenu: SharePlatformDialog? = null
    private var shareImageRequest: NetConnectionShareImage? = null

    /**
     * 分享跳转帮助类
     */
    private var shareHelper: ShareJumpHelper? = null

    /**
     * 最外层Activity引用
     */
    private var activity: CommentRewardActivity? = null
    /**
     * View fields are assigned in initView and dereferenced with !! elsewhere, so the methods that
     * use them must not run before initView.
     */
    private var userInfoView: CommentRewardViewUserInfo? = null
    private var cancelButton: View? = null
    private var ratingBar: RatingBar? = null
    private var reasonTitle: TextView? = null
    private var resultLayout: View? = null
    private var commentLayout: View? = null
    private var centerTip: TextView? = null
    private var notesGroup: NotesViewCommentGroup? = null
    private var extraInput: EditText? = null
    private var submitButton: View? = null
    private var resultTip: TextView? = null
    private var resultInfosGroup: NotesViewCommentGroup? = null
    private var resultText: TextView? = null
    private var rewardLayout: View? = null
    private var rewardButton: View? = null

    /**
     * 服务评价标签
     */
    private var rewardTags: List<CommentTagBean>? = null

    /**
     * 评分标题
     */
    private var commentTags: List<CommentTagBean>? = null

    /**
     * 默认评价分数
     */
    private var defaultRating = 5

    /**
     * onCreate assigns orderModel again from the host activity, so a value set here before
     * onCreate is replaced.
     */
    fun setOrderModel(orderModel: OrderModel?) {
        this.orderModel = orderModel
    }

    override fun getLayoutId(): Int = R.layout.fragment_comment

    /**
     * Used as pageId when reportEvent logs an action.
     */
    override fun getPageId(): Int = 16

    /**
     * 设置评价区域显示模式
     *
     * @param state 0评价模式，1评价结果模式
     */
    private fun setRatingMode(state: Int) {
        // Any state other than 0 selects result mode, which also turns the bar into an indicator
        // so the score can no longer be changed.
        if (state == 0) {
            resultLayout!!.visibility = View.GONE
            commentLayout!!.visibility = View.VISIBLE
            ratingBar!!.setIsIndicator(false)
        } else {
            resultLayout!!.visibility = View.VISIBLE
            commentLayout!!.visibility = View.GONE
            // Cleared here; showCommentResult fills it again afterwards when the remark is not
            // empty.
            resultText!!.text = ""
            ratingBar!!.setIsIndicator(true)
        }
    }

    /**
     * 显示分享内容
     */
    private fun showShareDialog() {
        // Does nothing without an order. Any previous share dialog is closed first so that only
        // one is ever shown.
        if (orderModel != null) {
            dismissShareDialog()
            shareDialog = CommentShareDialog(hostActivity)
            // The dialog gets the labels of the tags currently checked in the tag group.
            shareDialog!!.setData(orderModel, notesGroup!!.checkContent)
            shareDialog!!.setOnShareClickListener(
                object : CommentShareDialog.OnShareClickListener {
                    // The share view chosen in the dialog is passed on so its head drawable can be
                    // drawn into the shared image.
                    override fun onShareClick(shareView: CommentShareView?) {
                        reportEvent(175)
                        showSharePopup(
                            orderModel!!,
                            notesGroup!!.checkContent,
                            shareView
                        )
                    }
                })
            shareDialog!!.show()
        }
    }

    /**
     * 显示指定的服务者信息
     */
    private fun showServicerDialog(servicerModel: OrderServicerModel?) {
        // Created lazily once and then reused; each call only replaces the servicer shown.
        if (servicerDialog == null) {
            servicerDialog = ServicerInfoDialog(hostActivity!!)
        }
        servicerDialog!!.setServicer(servicerModel)
        servicerDialog!!.show()
    }

    /**
     * 显示分享界面
     */
    private fun showSharePopup(
        model: OrderModel,
        tags: List<String?>?,
        shareView: CommentShareView?
    ) {
        // The platform menu is rebuilt on every call, after the previous one is destroyed.
        dismissShareMenu()
        shareMenu = SharePlatformDialog(
            hostActivity, 1, null, null
        )
        shareMenu!!.setOnPlatformSelectListener(object : SharePlatformDialog.OnPlatformSelectListener {
            override fun onSelect(index: Int) {
                // Indexes 0 and 1 log different events. Any other index logs nothing, but the
                // image is still requested with that index as the share type.
                if (index == 0) {
                    reportEvent(176)
                } else if (index == 1) {
                    reportEvent(177)
                }
                requestShareImage(index, model, tags, shareView)
            }
        })
        shareMenu!!.show()
    }

    /**
     * 请求分享图片
     */
    private fun requestShareImage(
        shareType: Int, model: OrderModel,
        tags: List<String?>?, shareView: CommentShareView?
    ) {
        // Cancelling first means only the latest image request can deliver a result.
        cancelShareRequest()
        shareImageRequest =
            NetConnectionShareImage(hostActivity,
                object : NetCallback {
                    override fun onStart(reqType: Any?) {}
                    override fun onSuccess(`object`: Any?, responseCode: ResponseCode?) {
                        // The response object is the request itself, which carries the QR code and
                        // the share tips.
                        if (`object` is NetConnectionShareImage) {
                            val view = CommentShareBitmapView(hostActivity!!)
                            // A null tag list becomes empty and null entries are dropped; with no
                            // shareView the head drawable is null.
                            view.bindOrder(model, tags.orEmpty().filterNotNull().toMutableList(), shareView?.getHeadDrawable())
                            view.setQrCode(`object`.qrCode)
                            view.setShareTips(`object`.shareTips)
                            // The bitmap is captured from this freshly built view, which is not
                            // added to the layout.
                            val shareBean = ShareBean(
                                shareType,
                                view.captureBitmap()
                            )
                            getOrCreateShareHelper().share(shareBean, object : ShareHelper.OnShareResultListener {
                                override fun onError(shareType: Int, error: Throwable?) {}
                                // Only a completed share closes the share dialog; an error or a
                                // cancel leaves it open so the user can try again.
                                override fun onResult(shareType: Int) {
                                    // 关闭分享对话框
                                    dismissShareDialog()
                                }

                                override fun onCancel(shareType: Int) {}
                                override fun onStart(shareType: Int) {}
                            })
                        }
                    }

                    // A failure only shows the server message; the dialogs stay as they are.
                    override fun onFail(reqType: Any?, responseCode: ResponseCode?) {
                        ToastUtils.showToast(
                            hostActivity,
                            responseCode?.message
                        )
                    }
                })
        // The image is requested by order number together with the fixed argument 3.
        shareImageRequest!!.request(
            model.orderNo, 3
        )
    }

    /**
     * 取消请求分享图片请求
     */
    private fun cancelShareRequest() {
        // Nulling the field makes repeated calls, including the one in onDestroy, do nothing.
        if (shareImageRequest != null) {
            shareImageRequest!!.cancel()
            shareImageRequest = null
        }
    }

    /**
     * 解注册
     */
    private fun unregisterPayReceiver() {
        // Unregisters whatever payReceiver currently holds.
        ToastUtils.unregisterLocalReceiver(hostActivity, payReceiver)
    }

    /**
     * Called after a successful submit. It notifies listeners first, marks the host activity as
     * done, switches to result mode and then fills the result views.
     */
    private fun showCommentResult(servicerModel: OrderServicerModel?) {
        sendOrderRewardIntent()
        activity!!.isCommentDone = true
        setRatingMode(1)
        // The float score is truncated; 4 and 5 get the positive thank-you text, and 0 to 3 get
        // the text promising to check on the worker.
        val rating = ratingBar!!.rating.toInt()
        if (rating >= 4) {
            resultTip!!.text = "“感谢您的评价，我将用更加热情的服务，让更多的客户满意！”"
        } else {
            resultTip!!.text = "“感谢您的评价，我们将核实师傅的情况，并加以改善！”"
        }
        // The result area shows the same tags the user checked before submitting.
        resultInfosGroup!!.setTags(notesGroup!!.checkGroup)
        val text = extraInput?.text?.toString()
        // An empty or missing remark hides the remark line instead of showing blank text.
        if (!TextUtils.isEmpty(text)) {
            resultText!!.text = extraInput!!.text.toString()
            resultText!!.visibility = View.VISIBLE
        } else {
            resultText!!.visibility = View.GONE
        }
        if (orderModel != null) {
            // The score is written into payStatus, which initData reads later (payStatus > 0) to
            // reopen this screen in result mode.
            orderModel!!.payStatus = rating

            // 满足条件时显示打赏入口
            val isShowRewardTip = (orderModel!!.couponAmount == 0.0
                    && orderModel!!.orderSourceCode == 1 && rating == 5
                    && !TextUtils.isEmpty(orderModel!!.senderPhone))
                    && orderModel!!.deliveryMode == 1
            if (isShowRewardTip) {
                rewardLayout!!.visibility = View.VISIBLE
            } else {
                rewardLayout!!.visibility = View.GONE
            }
            // A servicer returned by the submit response takes precedence; the share dialog is
            // only offered when there is none, voucherStatus is 1 and the rating is 5.
            if (servicerModel != null) {
                showServicerDialog(servicerModel)
            } else {
                // 5星评价时显示分享弹窗
                if (orderModel!!.voucherStatus == 1 && rating == 5) {
                    showShareDialog()
                }
            }
        }
    }

    /**
     * 返回内部的分享帮助类引用
     */
    private fun getOrCreateShareHelper(): ShareJumpHelper {
        // Built on first use and released in onDestroy.
        if (shareHelper == null) {
            shareHelper = ShareJumpHelper(
                hostActivity
            )
        }
        return shareHelper!!
    }

    /**
     * 关闭分享对话框
     */
    private fun dismissShareDialog() {
        // Nulling the field lets the next showShareDialog or a share result call this safely
        // again.
        if (shareDialog != null) {
            shareDialog!!.dismiss()
            shareDialog = null
        }
    }

    /**
     * 关闭分享界面
     */
    private fun dismissShareMenu() {
        // The menu's onDestroy runs before dismiss, and then the reference is dropped.
        if (shareMenu != null) {
            shareMenu!!.onDestroy()
            shareMenu!!.dismiss()
            shareMenu = null
        }
    }

    /**
     * 注册支付广播
     */
    private fun registerPayReceiver() {
        // Listens for a single local action; the receiver reacts only to that action.
        payReceiver = OrderPayReceiver()
        val filterDeleteMemberEvent = IntentFilter()
        filterDeleteMemberEvent.addAction("orderpay.pay.order.action")
        ToastUtils.registerLocalReceiver(hostActivity, payReceiver, filterDeleteMemberEvent)
    }

    /**
     * 发送更新回调
     */
    private fun sendOrderRewardIntent() {
        // Nothing is sent without an order. The broadcast carries both the order number and the
        // whole model with its updated payStatus.
        if (orderModel != null) {
            // 创建Intent
            val intent = Intent()
            intent.action = "orderreward.comment.order.action"
            intent.putExtra("orderID", orderModel!!.orderNo)
            intent.putExtra("OrderModel", orderModel!!)
            ToastUtils.sendLocalBroadcast(fragmentActivity, intent)
        }
    }

    /**
     * 上报事件
     */
    private fun reportEvent(action: Int) {
        // Logs the action with this page's id and the fragment's startElapsed value.
        ActivityLauncher2.onEvent(hostActivity, pageId, action, startElapsed)
    }

    private fun trackEvent(event: String, extraData: Map<String, Any>? = null) {
        // extraData is optional and is forwarded together with the current order.
        OrderDetailTracker.track(context, event, orderModel, extraData)
    }

    /**
     * 按订单状态请求评价标签
     */
    private fun requestCommentTagsByState() {
        if (orderModel != null) {
            // An order status of -1 requests tags with -1; every other status uses 1.
            if (orderModel!!.orderStatus == -1) {
                requestCommentTags(-1)
            } else {
                requestCommentTags(1)
            }
        }
    }

    /**
     * 拉取服务评价标签
     *
     * @param status -1:订单已取消，否则为1
     */
    fun requestCommentTags(status: Int) {
        // An earlier tag request is cancelled so that a late reply cannot overwrite newer lists.
        cancelTagRequest()

        tagRequest =
            NetConnectionCommentTag(hostActivity,
                object : NetCallback {
                    override fun onStart(reqType: Any?) {}
                    override fun onSuccess(`object`: Any?, responseCode: ResponseCode?) {
                        // The lists are replaced only when the response is the request object;
                        // otherwise the earlier lists stay.
                        if (`object` is NetConnectionCommentTag) {
                            val parser =
                                `object`
                            rewardTags =
                                parser.tagList
                            commentTags =
                                parser.titleList
                        }
                        // RatingBar notifies its listener only when the value changes. So if the
                        // bar already shows the default (for example 5 and 5), onRatingChanged is
                        // called directly. Otherwise (for example a bar at 3), setting it to 5
                        // triggers the listener. Either way the tag group is rebuilt with the new
                        // lists.
                        if (ratingBar != null) {
                            // 重置评分
                            if (defaultRating.toFloat() == ratingBar!!.rating) {
                                this@CommentRFragmentComment.onRatingChanged(
                                    ratingBar,
                                    defaultRating.toFloat(), false
                                )
                            } else {
                                ratingBar!!.rating = defaultRating.toFloat()
                            }
                        }
                    }

                    override fun onFail(reqType: Any?, responseCode: ResponseCode?) {
                        // Unlike the other failures, this one uses the error toast that takes the
                        // whole response code.
                        ToastUtils.showErrorToast(hostActivity!!, responseCode)
                    }
                })
        tagRequest!!.request(status)
    }

    /**
     * 取消拉评价标签的请求
     */
    fun cancelTagRequest() {
        if (tagRequest != null) {
            tagRequest!!.cancel()
            tagRequest = null
        }
    }

    /**
     * 取消提交评价的请求
     */
    fun cancelCommentRequest() {
        if (commentRequest != null) {
            commentRequest!!.cancel()
            commentRequest = null
        }
    }

    /**
     * 提交评价
     *
     * @param orderNo     订单编号
     * @param score       评价星级
     * @param scoreRemark 此次评价的备注信息
     * @param scoreTagPos 此次评价的标签选项
     * @param state       评价时的订单状态值
     * @param orderMode   订单模式
     */
    fun submitComment(
        orderNo: String?,
        score: Int,
        scoreRemark: String?,
        scoreTagPos: String?,
        state: Int, orderMode: Int
    ) {
        // A previous submit is cancelled, so tapping again replaces the request in flight.
        cancelCommentRequest()

        commentRequest =
            NetConnectionOrderComment(
                hostActivity,
                object : NetCallback {
                    override fun onStart(reqType: Any?) {}
                    // The success toast and the hiding of the keyboard happen even when the
                    // response is not the expected type; only the result view depends on it.
                    override fun onSuccess(`object`: Any?, responseCode: ResponseCode?) {
                        ToastUtils.showToast(
                            hostActivity,
                            "评价成功，谢谢评价"
                        )
                        if (`object` is NetConnectionOrderComment) {
                            val parser =
                                `object`
                            // 显示评价结果
                            showCommentResult(parser.servicerModel)
                        }
                        ToastUtils.hideSoftInput(fragmentActivity)
                    }

                    // On failure the screen stays in editable mode, so the user can submit again.
                    override fun onFail(reqType: Any?, responseCode: ResponseCode?) {
                        ToastUtils.showToast(hostActivity, responseCode?.message)
                    }
                })
        commentRequest!!.request(
            orderNo,
            score, scoreRemark, scoreTagPos, state, orderMode
        )
    }

    override fun onClick(v: View?) {
        // Checks run in order: a zero rating is rejected first, then an empty tag string, and only
        // then is the event logged and the comment submitted.
        if (v === submitButton) {
            // 提交评价
            val rating = ratingBar!!.rating.toInt()
            if (rating == 0) {
                ToastUtils.showToast(
                    fragmentActivity,
                    "没有选择服务评价星级"
                )
                return
            }
            val checkString = notesGroup!!.checkString
            if (TextUtils.isEmpty(checkString)) {
                ToastUtils.showToast(
                    fragmentActivity,
                    "没有选择服务评价标签"
                )
                return
            }
            reportEvent(375)
            if (orderModel != null) {
                // The remark is sent as typed, even when empty, with a fixed state of 1 and the
                // order's deliveryMode as the order mode.
                submitComment(
                    orderModel!!.orderNo, rating, extraInput!!.text.toString(),
                    checkString, 1, orderModel!!.deliveryMode
                )
            } else {
                ToastUtils.showToast(
                    fragmentActivity,
                    "没有订单号"
                )
            }
        } else if (v === rewardButton) {
            // Opens the same picture screen as the avatar item in initData, with the same three
            // order fields.
            if (orderModel != null) {
                PictureLauncher.open(
                    fragmentActivity,
                    orderModel!!.reviewLevel, orderModel!!.tag,
                    orderModel!!.orderId
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast requires the host to be a CommentRewardActivity, and the order is taken from
        // it.
        activity =
            fragmentActivity as CommentRewardActivity?
        orderModel = activity!!.orderModel
    }

    /**
     * Dialogs, requests and the share helper are released before super.onDestroy, so no callback
     * outlives the fragment's views.
     */
    override fun onDestroy() {
        if (servicerDialog != null) {
            servicerDialog!!.dismiss()
            servicerDialog = null
        }
        cancelTagRequest()
        cancelCommentRequest()
        dismissShareDialog()
        dismissShareMenu()
        cancelShareRequest()
        if (shareHelper != null) {
            shareHelper!!.release()
        }
        unregisterPayReceiver()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Runs on user changes, when rating is set from code, and when the tag reply calls it
     * directly.
     */
    override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
        var code = rating.toInt()
        // A score below 1 is raised to 1. Setting the bar to 1 changes its value and so re-enters
        // this method, while the current call also goes on with code 1.
        if (code == 0) {
            code = 1
            ratingBar!!.rating = 1f
        }
        // The title is looked up by star code in commentTags; a missing or empty title clears the
        // text instead of leaving an older one.
        val title =
            CommentTagBean.findNameByCode(
                code,
                commentTags
            )
        if (TextUtils.isEmpty(title)) {
            reasonTitle!!.text = ""
        } else {
            reasonTitle!!.text = title
            reasonTitle!!.setTextColor(
                ResourceUtils.getColor(
                    hostActivity,
                    R.color.text_Color_FF8B03
                )
            )
        }
        // 4 and 5 stars show the encouraging tip; 1 to 3 show the tip asking what went wrong.
        if (code >= 4) {
            centerTip!!.text = "有你的鼓励我们会做的更好"
        } else {
            centerTip!!.text = "请告诉我们，问题出在哪里"
        }

        // A null result becomes an empty list, so the tag group is cleared rather than keeping the
        // tags of another score.
        val tags = CommentTagBean.filterByCode(
            code,
            rewardTags
        ) ?: mutableListOf()


        notesGroup!!.setTags(tags)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Binds every view and listener that the other methods reach with !!; the rating listener is
     * this fragment.
     */
    override fun initView(savedInstanceState: Bundle?) {
        userInfoView = rootView!!.findViewById(R.id.userinfo_ll)
        cancelButton = rootView!!.findViewById(R.id.comment_order_cancel)
        ratingBar = rootView!!.findViewById(R.id.comment_rating)
        ratingBar!!.setOnRatingBarChangeListener(this)
        resultLayout = rootView!!.findViewById(R.id.comment_result)
        resultText = rootView!!.findViewById(R.id.comment_tv2)
        commentLayout = rootView!!.findViewById(R.id.comment_ll)
        centerTip = rootView!!.findViewById(R.id.comment_center_tip)
        reasonTitle = rootView!!.findViewById(R.id.comment_reason_title)
        notesGroup = rootView!!.findViewById(R.id.comment_notes)
        extraInput = rootView!!.findViewById(R.id.comment_infos_add)
        submitButton = rootView!!.findViewById(R.id.comment_submit)
        // The submit button starts disabled and is handed to notesGroup; nothing in this fragment
        // enables it again.
        submitButton!!.isEnabled = false
        submitButton!!.setOnClickListener(this)
        notesGroup!!.setSubmitButton(submitButton)
        resultTip = rootView!!.findViewById(R.id.comment_result_tip)
        resultInfosGroup = rootView!!.findViewById(R.id.comment_result_infos)
        rewardLayout = rootView!!.findViewById(R.id.go_to_reward_layout)
        rewardButton = rootView!!.findViewById(R.id.go_to_reward_button)
        rewardButton!!.setOnClickListener(this)

    }

    /**
     * Runs after initView. Order matters: the tag lists are set to empty before any rating
     * callback can run, the mode is chosen, and only then are tags requested and the receiver
     * registered.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // 同步设置数据
        userInfoView!!.bind(orderModel)
        // Item 0 calls the number held in payTag; item 1 opens the avatar pictures. Each does
        // nothing without an order.
        userInfoView!!.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            if (position == 0) {
                // 联系服务者
                if (orderModel != null) {
                    trackEvent(
                        "order_details_page_contact_master_click",
                        mapOf("contact_manner" to "拨打电话")
                    )
                    ToastUtils.callPhone(
                        hostActivity,
                        orderModel!!.payTag
                    )
                }
            } else if (position == 1) {
                // 查看头像
                if (orderModel != null) {
                    trackEvent("order_details_page_head_picture_click")
                    PictureLauncher.open(
                        fragmentActivity,
                        orderModel!!.reviewLevel, orderModel!!.tag,
                        orderModel!!.orderId
                    )
                }
            }
        })
        // Empty lists let onRatingChanged run before the server reply without any null lookups.
        rewardTags = ArrayList()
        commentTags =
            ArrayList()
        if (orderModel != null) {
            // A positive payStatus means a score was already saved by showCommentResult. For
            // example, payStatus 3 gives a default rating of 3 and opens the screen in result
            // mode.
            if (orderModel!!.payStatus > 0) {
                defaultRating = orderModel!!.payStatus
                setRatingMode(1)
            } else {
                defaultRating = 5
                setRatingMode(0)
            }
        } else {
            defaultRating = 5
            setRatingMode(0)
        }
        // The cancel marker is shown only for orders with status -1.
        if (orderModel != null && orderModel!!.orderStatus == -1) {
            cancelButton!!.visibility = View.VISIBLE
        } else {
            cancelButton!!.visibility = View.GONE
        }
        requestCommentTagsByState()
        registerPayReceiver()
    }

    /**
     * 支付完成广播
     */
    private inner class OrderPayReceiver :
        BroadcastReceiver() {
        /**
         * The null check covers a broadcast that arrives before initView has bound the reward
         * layout.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            if ("orderpay.pay.order.action" == intent?.action) {
                if (null == rewardLayout) {
                    return
                }
                rewardLayout!!.visibility = View.GONE
            }
        }
    }
}
