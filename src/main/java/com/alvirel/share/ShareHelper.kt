/*
 * Shares text and a link through the system chooser and reports completion when the chooser
 * returns. shareText stores the share and order types in pending fields, and share also keeps a
 * ShareCallback. The host activity must forward onActivityResult so that both listeners hear the
 * result with those types, after which the pending state resets. Only one share is tracked at a
 * time: a second shareText before the result overwrites the pending types.
 */
package com.alvirel.share

import android.app.Activity
import android.content.Intent
import android.text.TextUtils

/**
 * 分享：通过系统分享面板分享文字和链接。分享完成回到页面时（onActivityResult）通知监听者。
 */
open class ShareHelper(protected var activity: Activity?) {

    /**
     * 分享完成的回调，shareType 为发起分享时给的类型
     */
    fun interface OnShareListener {
        fun onShareResult(shareType: Int, orderType: Int)
    }

    /**
     * 一次分享的过程：开始、完成、取消、出错（无法打开分享面板），参数为分享类型
     */
    interface ShareCallback {
        fun onStart(shareType: Int)
        fun onResult(shareType: Int)
        fun onCancel(shareType: Int)
        fun onError(shareType: Int, throwable: Throwable?)
    }

    /** The same callbacks as [ShareCallback], by the name the picture shares use. */
    interface OnShareResultListener : ShareCallback

    private var listener: OnShareListener? = null
    private var shareCallback: ShareCallback? = null
    private var pendingShareType = 0
    private var pendingOrderType = 0

    fun setOnShareListener(listener: OnShareListener?) {
        this.listener = listener
    }

    /**
     * 分享一段文字和链接
     *
     * @param shareType 分享类型，回调时带回
     * @param orderType 订单相关的分享类型，回调时带回
     */
    open fun shareText(title: String?, content: String?, url: String?, shareType: Int, orderType: Int): Boolean {
        val host = activity ?: return false
        // Null or empty parts are dropped. For example, content "Hi" with a null url gives "Hi",
        // while both empty give "" and the share is refused.
        val text = listOf(content, url).filter { !TextUtils.isEmpty(it) }.joinToString("\n")
        if (TextUtils.isEmpty(text)) return false
        val send = Intent(Intent.ACTION_SEND)
        send.type = "text/plain"
        send.putExtra(Intent.EXTRA_SUBJECT, title ?: "")
        send.putExtra(Intent.EXTRA_TEXT, text)
        // Saved before the chooser starts because these types come back only through
        // onActivityResult.
        pendingShareType = shareType
        pendingOrderType = orderType
        return try {
            host.startActivityForResult(Intent.createChooser(send, title ?: "分享"), REQUEST_SHARE)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 分享 [params]；面板打不开时 [callback] 收到 onError
     */
    open fun share(params: ShareParams, callback: ShareCallback?) {
        shareCallback = callback
        callback?.onStart(params.type)
        if (!shareText(params.title, params.content, params.url, params.type, 0)) {
            // Cleared so a later chooser result cannot reach a callback that already heard
            // onError.
            shareCallback = null
            callback?.onError(params.type, IllegalStateException("无法分享"))
        }
    }

    /**
     * 系统分享面板返回即视为分享完成
     */
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_SHARE) {
            // Any return from the chooser counts as completion, because resultCode is never
            // checked.
            shareCallback?.onResult(pendingShareType)
            shareCallback = null
            listener?.onShareResult(pendingShareType, pendingOrderType)
            pendingShareType = 0
            pendingOrderType = 0
        }
    }

    open fun onDestroy() {
        release()
    }

    open fun release() {
        listener = null
        shareCallback = null
        // After release, shareText returns false because there is no activity to start the chooser
        // from.
        activity = null
    }

    companion object {
        const val REQUEST_SHARE = 0x5348
    }
}
