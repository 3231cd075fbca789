/*
 * Base for feedback screens. It reads the score, order, subject and city extras in onCreate into
 * fields that every navigation helper copies into an IntentModel before starting the next page.
 * gotoService is suspend: it asks the service manager whether online service is available. If so,
 * it runs a RequestTask behind a blocking progress dialog and opens the service page on success.
 * If not, it falls back to the order page. One RequestTask is held at a time, and it is stopped
 * before a new one starts and in onDestroy.
 */
package com.dramenia.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.dramenia.model.FeedBackMoreProModel
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.util.RequestTask
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.dialog.BaseProgressDialog
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.intentmodel.IntentModel
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory

open class FeedbackBaseActivity : BaseActivity() {
    // 请求操作类
    private var requestTask: RequestTask? = null

    /**
     * Stays null until readIntentExtras finds extras; gotoOrderPage turns null or empty into "0".
     */
    protected var orderCode: String? = null
    // 意见类别
    protected var opinionSubject = "0"
    protected var orderId = "0"
    // 问题评分(默认2)
    protected var problemScore = "2"
    private var cityName: String? = null
    /**
     * Remains 0 unless the intent carries a CityId extra.
     */
    private var cityId = 0
    /**
     * 读取意图包含的额外值
     */
    protected open fun readIntentExtras() {
        val extras = intent.extras
        if (extras != null) {
            // Bundle.getString with a default returns the default when the key is missing or
            // mapped to null, so a missing ProblemScore yields "2".
            problemScore = extras.getString("ProblemScore", "2")
            orderId = extras.getString("OrderId", "0")
            orderCode = extras.getString("OrderCode", "0")
            opinionSubject = extras.getString("OpinionSubject", "0") ?: "0"
            cityName = extras.getString("CityName")
            // getInt would also return 0 for a missing key; the containsKey check keeps any
            // earlier value untouched in that case.
            if (extras.containsKey("CityId")) {
                cityId = extras.getInt("CityId", 0)
            }
        }
    }

    /**
     * 打开更多问题页面
     *
     * @param feedBackMoreProModel 当前的父模板数据
     * @param subSubjects  当前的父模版的事件
     */
    protected fun openMorePro(
        feedBackMoreProModel: FeedBackMoreProModel?,
        subSubjects: ArrayList<FeedBackMoreProModel>?
    ) {
        // Passes the parent model and its sub-subjects along with the shared score, order, subject
        // and city fields, so the next page can route further.
        val intentModel = IntentModel()
        // 页面数据
        intentModel.setMoreProModel(feedBackMoreProModel)
        intentModel.setSubSubjects(subSubjects)
        // 评分
        intentModel.setProblemScore(problemScore)
        // 单号
        intentModel.setOrderId(orderId)
        intentModel.setOrderCode(orderCode)
        // 问题类型
        intentModel.setOpinionSubject(opinionSubject)
        // 城市名称
        intentModel.setCityName(cityName)
        intentModel.setCityId(cityId)
        val moreIntent = IntentFactory.createMoreProIntent(this, intentModel)
        ActivityLauncher.start(this, moreIntent)
    }

    /**
     * 打开具体的问题描述页面
     *
     * @param proSubjectId 问题ID
     * @param proTitle     描述标题
     */
    protected fun openProblemPage(proSubjectId: Int, proTitle: String?) {
        val intentModel = IntentModel()
        // The int id travels as a string, so 12 becomes "12".
        intentModel.setSubjectId(proSubjectId.toString() + "")
        intentModel.setSubjectTitle(proTitle)
        // 评分
        intentModel.setProblemScore(problemScore)
        // Order信息
        intentModel.setOrderId(orderId)
        intentModel.setOrderCode(orderCode)
        // 问题类型
        intentModel.setOpinionSubject(opinionSubject)
        // 城市名称
        intentModel.setCityName(cityName)
        intentModel.setCityId(cityId)
        val problemIntent = IntentFactory.createProblemIntent(this, intentModel)
        ActivityLauncher.start(this, problemIntent)
    }

    /**
     * 带订单信息跳转页面
     */
    fun gotoOrderPage() {
        // TextUtils.isEmpty is true for null and "", so a null orderCode is rewritten to "0". The
        // fields themselves are changed, so later helpers see "0" too.
        if (TextUtils.isEmpty(orderCode)) {
            orderCode = "0"
        }
        if (TextUtils.isEmpty(orderId)) {
            orderId = "0"
        }
        if (TextUtils.isEmpty(opinionSubject)) {
            opinionSubject = "0"
        }
        val intentModel = IntentModel()
        intentModel.setOrderCode(orderCode)
        intentModel.setOrderId(orderId)
        intentModel.setOpinionSubject(opinionSubject)
        val intent = IntentFactory.createOrderIntent(this, intentModel)
        // CLEAR_TOP removes any activities above an existing instance of the order page in the
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        ActivityLauncher.start(this, intent)
    }

    /**
     * 检查在线客服并跳转
     */
    protected suspend fun gotoService() {
        val check = queryServiceAvailable()
        // Any false result goes to the plain order page.
        if (check == true) {
            // 具备客服的条件
            showRequestDialog()
        } else {
            // 不具有在线客服的条件，使用默认的跳转方式
            gotoOrderPage()
        }
    }

    /**
     * 是否具备在线客服资格
     */
    protected suspend fun queryServiceAvailable(): Boolean {
        return appHelper.getServiceManager().checkOnlineService(appHelper.getAccountInfo(), cityName, cityId)
    }

    /**
     * 显示网络请求加载框
     */
    private fun showRequestDialog() {
        appHelper.initUnicorn()
        val dialog = BaseProgressDialog(this, "正在交互，请稍后...")
        // The dialog ignores back presses and outside touches and is handed to RequestTask.start
        // for the duration of the request.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // Stops any earlier task first so that only the newest request's callbacks stay
        // referenced.
        cancelRequest()
        requestTask = RequestTask(this, object : NetCallbacks.RequestCallback {
            override fun onStart(connection: Any) {
                // do nothing
            }

            override fun onSuccess(
                connection: Any,
                mCode: NetResult.ResponseCode
            ) {
                // The service page receives the current orderId; on failure only the response
                // code's message is shown.
                ActivityLauncher.start(
                    this@FeedbackBaseActivity,
                    IntentFactory.createServiceIntent(this@FeedbackBaseActivity, orderId)
                )
            }

            override fun onFail(
                connection: Any,
                mCode: NetResult.ResponseCode
            ) {
                // 打开失败，提示错误信息
                ToastUtils.showToast(this@FeedbackBaseActivity, mCode.message)
            }
        })
        requestTask!!.start(dialog, orderId)
    }

    /**
     * 取消网络请求
     */
    private fun cancelRequest() {
        if (requestTask != null) {
            requestTask!!.stop()
            requestTask = null
        }
    }

    /**
     * Extras are read right after super.onCreate, so subclasses that call super first see the
     * fields filled; subclasses can extend readIntentExtras because it is open.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readIntentExtras()
    }

    /**
     * Stops and drops any pending request before the activity is torn down.
     */
    override fun onDestroy() {
        cancelRequest()
        super.onDestroy()
    }

}
