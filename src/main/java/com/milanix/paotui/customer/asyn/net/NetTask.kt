package com.milanix.paotui.customer.asyn.net

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.system.app.AppInstance
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * One request to the app's server. A request text (a tag followed by its positional fields,
 * comma separated) is packed by createParams into the JSON envelope
 * {"Tag", "Type", "Body", "Token"} and posted over HTTP to the server URL of the app's settings.
 * The answer {"State", "Msg", "Body"} is read on a background thread, handed to parseResponse,
 * and the outcome reaches the callback on the main thread, with this request as first argument.
 */
open class NetTask(
    context: Context?,
    private val showDialog: Boolean,
    private val cancelable: Boolean,
    private val message: String?,
    var callback: NetCallbacks.NetCallback?
) {
    /** The screen (or other context) the request was made from. */
    protected val context: Context? = context

    val appInstance: AppInstance
        get() = AppInstance.getInstance()

    @Volatile
    var isCancelled = false
        private set

    /** The outcome was handed to the callback; a later cancel has nothing to stop. */
    @Volatile
    private var finished = false

    @Volatile
    private var connection: HttpURLConnection? = null
    private var dialog: ProgressDialog? = null
    private var delayMillis = 0L

    init {
        ClientRunState.restore(context)
    }

    /** Waits this long before the request leaves, so a burst of calls sends only the last one. */
    fun setDelay(delay: Long) {
        delayMillis = delay
    }

    /**
     * Packs the request text into the envelope the server reads; null when there is nothing to
     * send (the caller reports that as an encryption error).
     */
    fun createParams(body: String?, type: Int): String? {
        if (body.isNullOrEmpty()) return null
        val tag = body.substringBefore(',')
        if (tag.isEmpty()) return null
        return try {
            JSONObject().apply {
                put("Tag", tag)
                put("Type", type)
                put("Body", body)
                put("Token", getToken(context))
            }.toString()
        } catch (e: Exception) {
            null
        }
    }

    /** Posts on a background thread; the callback hears onStart now and the outcome later. */
    fun post(url: String?, type: Int, params: String) {
        isCancelled = false
        finished = false
        showProgress()
        callback?.onStart(this)
        executor.execute {
            if (delayMillis > 0) {
                try {
                    Thread.sleep(delayMillis)
                } catch (e: InterruptedException) {
                    return@execute
                }
            }
            if (isCancelled) return@execute
            val code = requestPost(url, type, params)
            Handler(Looper.getMainLooper()).post { deliver(code) }
        }
    }

    /**
     * The blocking form of post: sends, reads and parses the answer on the calling thread.
     * Failure to connect gives a net error code, an answer that is not JSON a parse error code.
     */
    fun requestPost(url: String?, type: Int, params: String): ResponseCode {
        if (url.isNullOrEmpty()) return ResponseCode.netError()
        val text: String
        var conn: HttpURLConnection? = null
        try {
            conn = URL(url).openConnection() as HttpURLConnection
            connection = conn
            conn.requestMethod = "POST"
            conn.connectTimeout = TIMEOUT_MILLIS
            conn.readTimeout = TIMEOUT_MILLIS
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            conn.setRequestProperty("Request-Type", type.toString())
            conn.outputStream.use { it.write(params.toByteArray(Charsets.UTF_8)) }
            if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                ClientRunState.onConnected(false)
                return ResponseCode.netError()
            }
            text = conn.inputStream.use { input ->
                val out = ByteArrayOutputStream()
                input.copyTo(out)
                out.toString("UTF-8")
            }
        } catch (e: Exception) {
            ClientRunState.onConnected(false)
            return if (isCancelled) ResponseCode.cancelled() else ResponseCode.netError()
        } finally {
            conn?.disconnect()
            if (connection === conn) connection = null
        }
        ClientRunState.onConnected(true)
        val json = try {
            JSONObject(text)
        } catch (e: Exception) {
            return ResponseCode.parseError()
        }
        val code = ResponseCode.fromJson(json)
        if (code.isSuccess) {
            runCatching { JSONObject(params).optString("Tag") }.getOrNull()?.let { NetResult.putCache(it, text) }
        }
        if (code.code == CODE_NOT_LOGGED_IN) {
            // The server no longer knows the session: the user is signed out.
            saveToken(context, "")
            runCatching { appInstance.userInfo.userId = "" }
        }
        return try {
            parseResponse(code)
        } catch (e: Exception) {
            ResponseCode.parseError().also { it.jsonObject = json }
        }
    }

    /**
     * Reads the answer's Body into the request's results. Subclasses read their fields and call
     * this last; it returns the code the callback gets.
     */
    open fun parseResponse(mCode: ResponseCode): ResponseCode {
        return mCode
    }

    /** The answer's Body as a JSON object; an empty one when the answer has none. */
    protected fun bodyOf(mCode: ResponseCode): JSONObject {
        return mCode.jsonObject?.optJSONObject("Body") ?: JSONObject()
    }

    /**
     * Keeps the session a sign-in answer's [body] gives: its "Token" and the signed-in "UserId",
     * and drops the answers cached for the previous user. Returns the user id.
     */
    protected fun keepSession(body: JSONObject): String {
        val userId = body.optString("UserId")
        saveToken(context, body.optString("Token"))
        appInstance.userInfo.userId = userId
        NetResult.clearCache()
        return userId
    }

    /** Stops the request; its outcome is dropped and the callback hears onCancel. */
    open fun cancel() {
        if (isCancelled || finished) return
        isCancelled = true
        connection?.disconnect()
        dismissProgress()
        callback?.onCancel(this)
        callback?.onFinish(this)
    }

    /** Sends a request text to the server of the app's settings, or reports why it can't. */
    protected fun send(body: String?) {
        val params = createParams(body, 1)
        if (params != null) {
            post(appInstance.urlConfig.serverUrl, 1, params)
        } else {
            callback?.onFailure(this, ResponseCode.encryptError())
            callback?.onFinish(this)
        }
    }

    private fun deliver(code: ResponseCode) {
        if (isCancelled) return
        finished = true
        dismissProgress()
        if (code.isSuccess) {
            callback?.onSuccess(this, code)
        } else {
            callback?.onFailure(this, code)
        }
        callback?.onFinish(this)
    }

    private fun showProgress() {
        val activity = context as? Activity ?: return
        if (!showDialog || activity.isFinishing) return
        dialog = ProgressDialog(activity).apply {
            setMessage(if (message.isNullOrEmpty()) "加载中..." else message)
            setCancelable(cancelable)
            setCanceledOnTouchOutside(false)
            setOnCancelListener { cancel() }
            show()
        }
        shownDialogs[activity] = dialog
    }

    private fun dismissProgress() {
        dialog?.let {
            if (it.isShowing) it.dismiss()
            shownDialogs.values.remove(it)
        }
        dialog = null
    }

    companion object {
        private const val TIMEOUT_MILLIS = 15000
        private const val PREFS = "net_session"
        private const val KEY_TOKEN = "Token"

        /** The state the server gives when the session token is unknown. */
        const val CODE_NOT_LOGGED_IN = -100

        /** Reads bodies into the app's beans by their field names. */
        internal val gson = com.google.gson.Gson()

        /** The progress dialog each screen shows for its request under way. */
        private val shownDialogs = java.util.WeakHashMap<Activity, ProgressDialog>()

        /** Closes the progress dialog [activity] shows for a request; its request goes on. */
        @JvmStatic
        fun hideProgress(activity: Activity?) {
            shownDialogs.remove(activity)?.let { if (it.isShowing) it.dismiss() }
        }

        private val executor: ExecutorService = Executors.newCachedThreadPool { r ->
            Thread(r, "net-task").apply { isDaemon = true }
        }

        /** The session token the server gave at sign-in; "" when signed out. */
        @JvmStatic
        fun getToken(context: Context?): String {
            val prefs = context?.applicationContext?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                ?: return ""
            return prefs.getString(KEY_TOKEN, "") ?: ""
        }

        @JvmStatic
        fun saveToken(context: Context?, token: String?) {
            val prefs = context?.applicationContext?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                ?: return
            prefs.edit().putString(KEY_TOKEN, token ?: "").apply()
            ClientRunState.onSignedIn(!token.isNullOrEmpty())
        }
    }
}
