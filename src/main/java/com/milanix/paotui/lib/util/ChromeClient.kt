package com.milanix.paotui.lib.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import finals.head.AppBar

/**
 * The WebChromeClient of the web pages: shows the load progress in [progressBar], puts the page
 * title on [appBar], and lets the page pick files (request code [REQUEST_FILE_CHOOSER]).
 */
class ChromeClient(
    private var activity: Activity?,
    private var fragment: Fragment?,
    private var appBar: AppBar?,
    private var progressBar: ProgressBar?
) : WebChromeClient() {

    companion object {
        /** The page asked for files. */
        const val REQUEST_FILE_CHOOSER = 0x0f

        /** The page asked for a picture taken now. */
        const val REQUEST_CAPTURE = 0x10

        /** The page asked for a video. */
        const val REQUEST_VIDEO = 39
    }

    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        val bar = progressBar ?: return
        bar.progress = newProgress
        bar.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        // Pages without a <title> report their address; that is not shown as a title.
        if (TextUtils.isEmpty(title) || title!!.startsWith("http") || title.contains("://")) return
        appBar?.setTitle(title)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // A chooser still open is answered with nothing before the new one starts.
        this.filePathCallback?.onReceiveValue(null)
        this.filePathCallback = filePathCallback
        val intent = try {
            fileChooserParams?.createIntent()
        } catch (e: Exception) {
            null
        } ?: Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "*/*"
        }
        val accepts = fileChooserParams?.acceptTypes?.joinToString(",") ?: ""
        val requestCode = when {
            fileChooserParams?.isCaptureEnabled == true -> REQUEST_CAPTURE
            accepts.contains("video") -> REQUEST_VIDEO
            else -> REQUEST_FILE_CHOOSER
        }
        return try {
            val host = fragment
            val act = activity
            if (host != null && host.isAdded) {
                host.startActivityForResult(intent, requestCode)
            } else if (act != null) {
                act.startActivityForResult(intent, requestCode)
            } else {
                this.filePathCallback = null
                return false
            }
            true
        } catch (e: Exception) {
            this.filePathCallback = null
            false
        }
    }

    /** Hands the files the user picked (none when cancelled) to the page. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_FILE_CHOOSER && requestCode != REQUEST_CAPTURE && requestCode != REQUEST_VIDEO) return
        val callback = filePathCallback ?: return
        filePathCallback = null
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onReceiveValue(null)
            return
        }
        val uris = ArrayList<Uri>()
        val clip = data.clipData
        if (clip != null) {
            for (i in 0 until clip.itemCount) clip.getItemAt(i).uri?.let { uris.add(it) }
        } else {
            data.data?.let { uris.add(it) }
        }
        callback.onReceiveValue(if (uris.isEmpty()) null else uris.toTypedArray())
    }

    /** Drops the views and any open chooser; called when the page goes away. */
    fun release() {
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
        activity = null
        fragment = null
        appBar = null
        progressBar = null
    }
}
