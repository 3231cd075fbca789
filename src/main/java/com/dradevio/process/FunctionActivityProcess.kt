/*
 * Routes an incoming launch Intent to an in-app screen. It takes a URI from the Intent data, a
 * UriString extra or a push-message JSON payload, and expands short links over HTTP on a
 * coroutine. It then opens the main screen, finishes, or launches the resolved target. Launching
 * the target may first need login: either loginHelper is started behind a blocking progress dialog
 * and followed up by the receiver from registerRouteReceiver, or a login activity reports back
 * through onActivityResult. pendingUri carries the target across that wait, and release tears down
 * the dialog, receiver and coroutine scope.
 */
package com.dradevio.process

import android.app.Activity
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.text.TextUtils
import cn.jpush.android.api.JPushInterface
import com.alvirel.common.dialog.BaseProgressDialog
import com.milanix.paotui.customer.asyn.net.ClientRunState
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.adback.AdBackManager
import com.dradevio.intentmodel.ToMainIntentData
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.AppUtil
import com.dradevio.util.IntentFactory
import com.dradevio.util.IntentUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class FunctionActivityProcess(mActivity: Activity) {
    private val activity: Activity = mActivity
    private val appInstance: AppInstance = AppUtil.getAppInstance(mActivity)
    private var progressDialog: BaseProgressDialog? = null
    private var receiver: BroadcastReceiver? = null
    /**
     * Set in handleDeepLink once the URI resolves to an Intent, and read by finishWithLogin after
     * login completes.
     */
    private var pendingUri: Uri? = null

    /**
     * Main dispatcher so that, after the network hop in parseShortUrl, handleDeepLink and
     * exitActivity run on the UI thread; cancelled in release.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    fun handleIntent(intent: Intent) {
        val data = intent.data
        // A short link is only recognised by its host; any other URI, or none, takes the else
        // branch.
        if (isShortUrl(data)) {
            parseShortUrl(intent)
        } else {
            var uri = data
            // Extras and the push payload are consulted only when the Intent carries no data URI.
            if (uri == null) {
                val uriString = intent.getStringExtra("UriString")
                if (!TextUtils.isEmpty(uriString)) {
                    uri = Uri.parse(uriString)
                }
                try {
                    var message: String? = intent.getStringExtra("JMessageExtra")
                    // When no JMessageExtra is present, a UriString that does not start with
                    // uufreightuser is itself parsed as the JSON payload.
                    if (TextUtils.isEmpty(message) && uri != null && !uri.toString().startsWith("uufreightuser")) {
                        message = uri.toString()
                    }
                    if (!TextUtils.isEmpty(message)) {
                        // Non-JSON text throws here and is caught, leaving uri as taken from
                        // UriString.
                        val json = JSONObject(message!!)
                        val msgId = json.optString("msg_id")
                        val romType = json.optInt("rom_type").toByte()
                        //上报消息已读
                        JPushInterface.reportNotificationOpened(activity, msgId, romType)
                        // If n_extras is absent, optJSONObject returns null and this line throws
                        // after the read report was already sent; uri keeps its earlier value.
                        message = json.optJSONObject("n_extras").optString("uri")
                        uri = Uri.parse(message)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            handleDeepLink(uri)
        }
    }

    private fun parseShortUrl(intent: Intent) {
        val shortUrl = intent.data?.toString()
        if (shortUrl.isNullOrEmpty()) {
            exitActivity()
            return
        }

        scope.launch {
            val targetUrl = withContext(Dispatchers.IO) {
                var conn: HttpURLConnection? = null
                try {
                    conn = URL(shortUrl).openConnection() as HttpURLConnection
                    // Redirects are not followed, so the Location header of the short link's own
                    // response can be read.
                    conn.instanceFollowRedirects = false
                    // A timeout or any other failure in this block yields an empty string, which
                    // leads to exitActivity.
                    conn.connectTimeout = 1000
                    conn.readTimeout = 1000

                    val location = conn.getHeaderField("location")
                    val locationUri = Uri.parse(location)

                    // 存储参数
                    val settings = AppUtil.getAppInstance(activity).settingsStore
                    // Missing query parameters are stored as null; nothing is stored if the
                    // request failed before this line.
                    settings.inviteInfo = locationUri.getQueryParameter("InviteInfo")
                    settings.backUrl = locationUri.getQueryParameter("redirectAppUrl")

                    // redirectAppUrl becomes targetUrl, the deep link to route next.
                    locationUri.getQueryParameter("redirectAppUrl")
                } catch (e: Exception) {
                    ""
                } finally {
                    conn?.disconnect()
                }
            }

            // Null or blank, for example when the response had no Location header, falls back to
            // exitActivity.
            if (!targetUrl.isNullOrBlank()) {
                handleDeepLink(Uri.parse(targetUrl))
            } else {
                exitActivity()
            }
        }
    }

    private fun isShortUrl(uri: Uri?): Boolean {
        return uri != null && TextUtils.equals("e.shortlink.example", uri.host)
    }

    private fun handleDeepLink(uri: Uri?) {
        // getQueryParameter throws on opaque URIs, so the backurl lookup is limited to
        // hierarchical ones.
        if (uri != null && uri.isHierarchical) {
            val backUrl = uri.getQueryParameter("backurl") ?: ""
            if (backUrl.isNotBlank()) {
                AdBackManager.getManager(appInstance).saveBackUrl(backUrl)
            }
        }
        // 如果应用是第一次打开，跳转到Main页面
        if (activity.isTaskRoot) {
            uri?.let {
                // The whole URI, not just its backurl parameter, is stored as the settings
                // backUrl.
                saveBackUrl(it.toString())
            }
            openMainAndFinish()
        } else {
            // 如果应用之前已经关闭，则应该直接finish
            if (!isAppTaskRunning(activity)) {
                uri?.let {
                    saveBackUrl(it.toString())
                }
                activity.finish()
            } else {
                if (uri != null) {
                    // 如果 uri 不匹配，就关闭掉
                    val intentTarget = IntentUtils.resolveIntent(activity, uri)
                    // A URI that no activity handles ends the flow without login.
                    if (intentTarget == null) {
                        activity.finish()
                    } else {
                        pendingUri = uri
                        // 检测用户是否已经登录，如果已经登录，直接路由，否则先开始登录，登录完成后在路由
                        if (isLoggedInState()) {
                            proceedWithLogin()
                        } else {
                            startLoginRequest()
                        }
                    }
                } else {
                    activity.finish()
                }
            }
        }
    }

    private fun isLoggedInState(): Boolean {
        // Only a runState of 3 skips startLoginRequest; every other value starts a login first.
        return ClientRunState.runState == 3
    }

    private fun startLoginRequest() {
        // The dialog stays up until the route broadcast arrives or release is called.
        showProgressDialog()
        appInstance.loginHelper.startLogin()
    }

    private fun proceedWithLogin() {
        // Even in the logged-in run state, an empty token still sends the user to the login
        // activity.
        if (TextUtils.isEmpty(appInstance.userInfo.token)) {
            startLoginForResult()
        } else {
            finishWithLogin()
        }
    }

    private fun startLoginForResult() {
        val intent = IntentFactory.buildLoginIntent(activity)
        ActivityLauncher.launchForResult(activity, intent, REQUEST_CODE_LOGIN)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for REQUEST_CODE_LOGIN continues to the target; any other
        // request code or result closes the activity.
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                ToastUtils.sendBroadcast(activity, Intent("login_success"))
                finishWithLogin()
            } else {
                activity.finish()
            }
        } else {
            activity.finish()
        }
    }

    private fun finishWithLogin() {
        val currentUri = pendingUri
        if (currentUri != null) {
            // The target is resolved again from pendingUri rather than reused from handleDeepLink.
            ActivityLauncher.launch(
                activity,
                IntentUtils.resolveIntent(activity, currentUri)
            )
        }
        // 每次用完后，将backUrl重置
        AppUtil.getAppInstance(activity).settingsStore.backUrl = ""
        activity.finish()
    }

    private fun exitActivity() {
        // When this activity is the task root, finishing alone would leave no screen, so the main
        // screen is opened first.
        if (!activity.isTaskRoot) {
            activity.finish()
        } else {
            openMainAndFinish()
        }
    }

    private fun openMainAndFinish() {
        val mainIntent = IntentFactory.buildMainIntent(activity)
        ActivityLauncher.launch(activity, mainIntent)
        activity.finish()
    }

    fun release() {
        dismissProgress()
        unregisterRouteReceiver()
        try {
            // After cancellation, a pending short-URL lookup will not reach handleDeepLink or
            // exitActivity.
            scope.cancel()
        }catch (_:Exception){

        }
    }

    private fun dismissProgress() {
        progressDialog?.let {
            it.dismiss()
            progressDialog = null
        }
    }

    private fun isAppTaskRunning(context: Context): Boolean {
        // The main screen's component is resolved so that a running task whose base activity is
        // that component counts as the app running.
        val intentData = ToMainIntentData()
        val componentName =
            IntentFactory.buildToMainIntent(context, intentData).resolveActivity(context.packageManager)
        if (componentName != null) {
            try {
                val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // Only the first 10 tasks returned are checked; any exception is treated as not
                // running.
                for (info in am.getRunningTasks(10)) {
                    if (info.baseActivity == componentName) {
                        return true
                    }
                }
            } catch (_: Exception) {
            }
        }
        return false
    }

    private fun saveBackUrl(url: String) {
        appInstance.settingsStore.backUrl = url
    }

    private fun showProgressDialog() {
        dismissProgress()
        // Not cancelable, so the user cannot dismiss it while the login result is pending.
        val dialog = BaseProgressDialog(activity, "", 0)
        progressDialog = dialog
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun unregisterRouteReceiver() {
        ToastUtils.unregisterReceiver(activity, receiver)
        receiver = null
    }

    fun registerRouteReceiver() {
        val filter = IntentFilter()
        filter.addAction("com.alvirel.route.state")
        val routeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent == null || context == null) return
                // A missing Type extra reads as 0 and is handled like a success; values other than
                // 0 and 1 only dismiss the dialog.
                val type = intent.getIntExtra("Type", 0)
                dismissProgress()
                when (type) {
                    0 -> proceedWithLogin() // 登录成功
                    1 -> { // 登录失败
                        val failMsg = intent.getStringExtra("message")
                        ToastUtils.showToast(activity, failMsg)
                        activity.finish()
                    }
                }
            }
        }
        // Kept so release can unregister it; the login started by startLoginRequest is followed up
        // only through this receiver, so it must be registered before that runs.
        receiver = routeReceiver
        ToastUtils.registerReceiver(activity, routeReceiver, filter)
    }

    companion object {
        /**
         * Ties the login activity's result in onActivityResult back to startLoginForResult.
         */
        private const val REQUEST_CODE_LOGIN = 45
    }
}
