/*
 * Displays a web page given by the "url" and "title" intent extras. The URL is passed through
 * UrlUtils with the app config before loading. A helper object follows the page lifecycle, a
 * chrome client drives the app bar and progress bar, and a private web client reports load errors.
 * On error, an empty-page view appears showing the error code, and tapping it reloads the page and
 * hides the view again. SSL certificate errors cancel the load. HTTP error responses get no
 * handling.
 */
package com.milanix.paotui.customer.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import com.alvirel.common.web.BaseWebViewClient
import com.milanix.paotui.customer.R
import com.milanix.paotui.lib.util.ToastUtils
import com.milanix.paotui.lib.util.UrlUtils
import com.milanix.paotui.lib.util.WebChromeClientImpl
import com.dradevio.system.app.AppInstance
import com.dradevio.util.WebViewSetup
import finals.head.AppBar
import finals.view.EmptyPageView
import v2.Route

@Route(path = "/activity/web_agreement")
class WebAgreementActivity : AppCompatActivity() {

    private var appBar: AppBar? = null
    private var progressBar: ProgressBar? = null
    private var webView:  WebView? = null
    private var emptyView: EmptyPageView? = null
    private var webHelper: WebHelperImpl? = null
    private var chromeClient: WebChromeClientImpl? = null
    private var webClient: AgreementWebClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar is styled before the content view is set. initView then runs before
        // initData, because initData uses the webView, appBar and progressBar that initView finds.
        initStatusBar()
        setContentView(R.layout.activity_senderlist)
        initView()
        initData()
    }

    override fun onPause() {
        // The helper is paused before super.onPause and resumed after super.onResume, so it is
        // active only while the activity is.
        if (null != webHelper) {
            webHelper!!.onPause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (null != webHelper) {
            webHelper!!.onResume()
        }
    }

    override fun onDestroy() {
        // The helper and chrome client are released before super.onDestroy.
        if (null != webHelper) {
            webHelper!!.release()
        }
        if (null != chromeClient) {
            chromeClient!!.release()
        }
        super.onDestroy()
    }

    private fun initData() {
        WebViewSetup.setupWebView(this, webView)
        val url = UrlUtils.buildUrl(intent.getStringExtra("url"), AppInstance.config(), null)
        val title = intent.getStringExtra("title")
        appBar?.setTitle(title)
        webHelper = WebHelperImpl(this, webView)
        webHelper!!.load()
        // The chrome client gets the app bar and progress bar to update. It also receives activity
        // results through onActivityResult.
        chromeClient = WebChromeClientImpl(this, null, appBar, progressBar)
        webView?.setWebChromeClient(chromeClient)
        webClient = AgreementWebClient(this, object : WebLoadCallbacks.ErrorListener {
            // For example, error code 500 makes the empty view visible with the title
            // "数据加载失败(500)".
            override fun onLoadError(url: String?, message: String?, code: Int) {
                val empty = getEmptyView(this@WebAgreementActivity)
                if (empty != null) {
                    empty.visibility = View.VISIBLE
                }
                val emptys = getEmptyView(this@WebAgreementActivity)
                if (emptys != null) {
                    emptys.setTitleText("数据加载失败($code)")
                }
            }

            override fun onClose() {

            }
        })
        webView?.apply {
            this.webViewClient = webClient!!
        }
        // The URL is loaded last, after both clients are attached, so errors from the first load
        // already reach the listener.
        if (null != webView) {
            webView!!.loadUrl(url)
        }
    }

    private fun initView() {
        appBar = findViewById(R.id.app_bar)
        appBar?.setOnHeadViewClickListener( object : AppBar.OnHeadViewClickListener {
            override fun onHeadViewClick(type: Int, view: View?) {
                when(type) {
                    // Head type 0 goes through normal back handling, while type 7 finishes the
                    // page directly.
                    AppBar.TYPE_BACK -> this@WebAgreementActivity.onBackPressed()
                    AppBar.TYPE_CLOSE -> {
                        this@WebAgreementActivity.finish()
                    }
                }

            }
        })
        progressBar = findViewById(R.id.sender_list_progress)
        webView = findViewById(R.id.sender_list_webview)
        webView?.apply {
            this.setBackgroundColor(Color.TRANSPARENT)
        }
        emptyView = findViewById(R.id.empty_page)
        emptyView?.apply {
            this.setOnItemClickListener(object : EmptyPageView.OnItemClickListener {
                override fun onItemClick(itemId: Int) {
                    // Retry reloads the current page and hides the empty view. If this load fails
                    // too, the error listener shows the view again.
                    val web = getWebView(this@WebAgreementActivity)
                    if (web != null) {
                        web.reload()
                    }
                    val empty = getEmptyView(this@WebAgreementActivity)
                    if (empty != null) {
                        empty.visibility = View.GONE
                    }
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The chrome client sees each result before super.onActivityResult runs.
        if (null != chromeClient) {
            chromeClient!!.handleActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * This client only forwards page errors to `listener`. With a null listener, load errors show
     * nothing.
     */
    private class AgreementWebClient(activity: Activity, private val listener: WebLoadCallbacks.ErrorListener? /*监听*/) : BaseWebViewClient(activity) {
        /**
         * 回调错误逻辑
         *
         * @param failingUrl
         * @param description
         * @param errorCode
         */
        override fun onPageError(failingUrl: String?, description: String?, errorCode: Int) {
            if (listener != null) {
                listener.onLoadError(failingUrl, description, errorCode)
            }
        }


        /**
         * SSL证书错误时取消加载
         */
        override fun onSslError(handler: SslErrorHandler?, error: SslError?) {
            // Cancelling the handler stops the page from loading whenever a certificate error is
            // reported.
            if (handler != null) {
                handler.cancel()
            }
        }

        /**
         * 不处理HTTP错误码
         */
        @RequiresApi(api = Build.VERSION_CODES.M)
        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        }

    }


    /**
     * 空页面视图
     *
     * @return 空页面视图
     */
    private fun getEmptyView(activity: WebAgreementActivity): EmptyPageView? {
        // Lets the anonymous listeners read this field through the activity they are given.
        return activity.emptyView
    }

    /**
     * 获取网页
     *
     * @return 网页视图
     */
    private fun getWebView(activity: WebAgreementActivity): WebView? {
        return activity.webView
    }

    fun initStatusBar() {
        // The status bar uses the color that ToastUtils.statusBarColor returns for this activity.
        ToastUtils.let {
            it.applyStatusBar(this, it.statusBarColor(this))
        }
    }
}
