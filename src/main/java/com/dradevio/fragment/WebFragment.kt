/*
 * Hosts a web page in a WebView inside a fragment and sets up the title bar, progress bar, error
 * view and a native bridge around it. onCreate decides whether a WebView package is usable. That
 * flag picks the layout, and it makes initView and initData either build the full page or show
 * only a fixed error message. initData reads the fragment arguments, styles the AppBar, installs
 * the chrome client, page client and Bridge, loads the url and registers a broadcast receiver.
 * Lifecycle, result and permission callbacks are passed on to those helpers and the bridge, and
 * onDestroy releases them.
 */
package com.dradevio.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.webkit.WebViewCompat
import com.alvirel.activity.FragmentBase
import com.alvirel.common.web.WebEventSender.EventCallback
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.activity.PageWebClient
import com.milanix.paotui.customer.activity.WebBridge
import com.milanix.paotui.customer.activity.WebHelper
import com.milanix.paotui.lib.util.ChromeClient
import com.milanix.paotui.lib.util.CustomerPageIntents
import com.milanix.paotui.lib.util.UrlUtils
import com.dradevio.anim.AnimUtil
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.ui.R
import com.dradevio.util.AppUtil
import com.dradevio.util.ErrorReporter
import com.dradevio.util.PageLayoutUtils
import com.dradevio.util.WebPageHelper
import com.dradevio.util.WebViewSetup
import finals.DashFrameLayout
import finals.head.AppBar
import finals.view.EmptyPageView
import org.json.JSONObject

class WebFragment : FragmentBase() {

    companion object {

        /**
         * These values are stored as the tag of the AppBar right view and read back in
         * onNavItemClick. Bridge.setRightVisible sets ID_BACK together with the share icon,
         * showRefreshButton sets ID_REFRESH, and updateRightText sets ID_RIGHT_TEXT.
         */
        private const val ID_BACK = 0 // 分享按钮
        private const val ID_REFRESH = 1 // 刷新按钮
        private const val ID_RIGHT_TEXT = 2 // 右侧文字
    }

    private var appBar: AppBar? = null

    /** 虚线  */
    private var dashLayout: DashFrameLayout? = null

    /** 进度条  */
    private var progressBar: ProgressBar? = null

    /** 页面  */
    private var webView: WebView? = null

    /** 空页面的布局  */
    private var emptyPage: EmptyPageView? = null

    /** 头部显示的样式  */
    var headStyle = 0

    /** 这个值是要取消的订单的id(为了监听取消订单的推送)  */
    private var cancelOrderId: String? = null

    /** 页面是否可以显示  */
    private var webViewAvailable = true

    /** 主要用于判定是否需要显示右侧可以点击的字段  */
    var rightTextShown = false

    // 逻辑
    var webHelper: WebHelper? = null
    /**
     * Created in initData and released in onDestroy. onActivityResult also passes it results for
     * three request codes.
     */
    var chromeClient: ChromeClient? = null
    /**
     * Its onPageLoaded callback shows the right item again from rightTextShown. Its onLoadFailed
     * callback makes emptyPage visible, with the error code in the title.
     */
    var webViewClient: PageWebClient? = null
    /**
     * Must be created before the Bridge, which takes it as a non-null argument. It also receives
     * the results that arrive through onActivityResult3.
     */
    var helper: WebPageHelper? = null

    /** 网页和本地的启动程序，交流的桥梁  */
    var webBridge: WebBridge? = null
    /**
     * Defaults to true and is overwritten from the showBackBtn argument. initData passes it to
     * PageLayoutUtils and to the AppBar back view.
     */
    var showBackButton = true

    /** url页面的地址  */
    var url: String? = ""
    /**
     * Set by the push_refresh_webview broadcast and cleared in onResume after one freshenPage
     * event. Several broadcasts that arrive while paused therefore lead to a single refresh.
     */
    var needRefresh = false
    /**
     * Non-null exactly while registered. The register and unregister methods check it, so neither
     * of them runs twice in a row.
     */
    private var refreshReceiver: BroadcastReceiver? = null

    override fun getLayoutId(): Int {
        // The error layout is used when onCreate found no WebView package. initView then looks up
        // only empty_page in that layout.
        return if (webViewAvailable) com.dradevio.uufreight.R.layout.activity_senderlist else com.dradevio.address.R.layout.empty_net_error_view
    }

    override fun getPageId(): Int {
        // The bridge's page id is preferred. Before initData creates the bridge, or when the
        // bridge returns null, the base class id is used.
        val id = webBridge?.pageId
        return id ?: super.getPageId()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The package check runs only in settings mode 1 and on API 26 or higher; elsewhere
        // webViewAvailable stays true. An exception from the check is reported but leaves the flag
        // true, so only a null package turns the page off.
        if (systemApp!!.settings.mode == 1 ) {
            if (Build.VERSION.SDK_INT >= 26) {
                try {
                    val thw = WebViewCompat.getCurrentWebViewPackage(hostActivity!!)
                    if (thw == null) {
                        webViewAvailable = false
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ErrorReporter.reportException(hostActivity, e)
                }
            }
        }
        // 做统计数据
        if (!webViewAvailable) {
            // Each time the page is turned off, a webError event tagged with the user id is
            // reported, once per fragment creation.
            val map = HashMap<String?, String?>()
            map["User"] = systemApp!!.userInfo.userId
            ErrorReporter.reportEvent(hostActivity!!, "webError", map)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (webViewAvailable) {
            appBar = rootView?.findViewById(com.dradevio.home.main.R.id.app_bar)
            dashLayout = rootView?.findViewById(com.dradevio.uufreight.R.id.dash_view)
            // Back defers to the host activity's back handling and close finishes the host. The
            // right item is dispatched by its tag in onNavItemClick.
            appBar?.setOnHeadViewClickListener(object : AppBar.OnHeadClickListener {
                override fun onHeadClick(type: Int, v: View?) {
                    when (type) {
                        AppBar.TYPE_BACK -> hostActivity?.onBackPressed()
                        AppBar.TYPE_RIGHT -> onNavItemClick(v)
                        AppBar.TYPE_CLOSE -> hostActivity?.finish()
                    }
                }
            })
            progressBar = rootView?.findViewById(com.dradevio.uufreight.R.id.sender_list_progress)
            webView = rootView?.findViewById(com.dradevio.uufreight.R.id.sender_list_webview)
            // 设置webview透明，这样它原本的背景就不会显示
            webView?.setBackgroundColor(Color.TRANSPARENT)
            emptyPage = rootView?.findViewById(com.dradevio.pay.R.id.empty_page)
            // Retry reloads the current page and hides the error view; onLoadFailed is what makes
            // the view visible again.
            emptyPage?.setOnItemClickListener(object : EmptyPageView.OnItemClickListener {
                override fun onItemClick(id: Int) {
                    webView?.reload()
                    emptyPage?.visibility = View.GONE
                }
            })
        } else {
            // 提示信息
            emptyPage = rootView?.findViewById(com.dradevio.pay.R.id.empty_page)
            // The button is hidden, so this view offers no retry, and initData returns early in
            // this case, leaving everything else unset.
            emptyPage?.setTitleText("页面加载失败")
            emptyPage?.setSubTitleText("手机浏览器内核被禁用，无法打开页面！")
            emptyPage?.setButtonVisible(false)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Without a WebView none of the view fields were found, so no client, bridge or receiver
        // is created.
        if (!webViewAvailable) {
            return
        }
        WebViewSetup.setupWebView(hostActivity, webView)
        val bundle = arguments
        val info = AppUtil.getAppInstance(context)
        var title: String? = ""
        var costCity: String? = ""
        if (bundle != null) {
            // The url argument goes through UrlUtils.buildUrl with the app info. Without
            // arguments, url keeps its empty default, headStyle stays 0 and the back button stays
            // shown.
            url = UrlUtils.buildUrl(bundle.getString("url"), info, null)
            title = bundle.getString("title")
            costCity = bundle.getString("costCity")
            headStyle = bundle.getInt("HeadStyle", 0)
            cancelOrderId = bundle.getString("CancelOrderId")
            showBackButton = bundle.getBoolean("showBackBtn", true)

        }
        rootView?.let {
            PageLayoutUtils.setupBackButton(showBackButton, hostActivity!!, it)
        }
        appBar?.setShowLeftBackView(showBackButton)

        // Turns a null url into an empty string, so the later loadUrl always gets a non-null
        // value.
        if (TextUtils.isEmpty(url)) {
            url = ""
        }
        // 设置界面元素
        when (headStyle) {
            // Style 1 gives a white bar with no dashed line and clears the title. Style 2 shows
            // costCity as right text in a dark colour, or hides the right item when costCity is
            // blank. Any other style hides the right item.
            1 -> {
                val frameLayout = appBar
                frameLayout?.setBackgroundResource(com.dradevio.net.R.color.bg_Color_FFFFFF)
                dashLayout?.setShowDash(false)
                title = ""
            }
            2 -> if (costCity.isNullOrBlank()) {
                appBar?.setShowRight(false)
            } else {
                // Remembered so that onPageLoaded can show the right item again once the page has
                // finished loading.
                rightTextShown = true
                appBar?.setRightText(costCity)
                appBar?.setRightTextColor(
                    ResourceUtils.getColor(
                        hostActivity,
                        com.dradevio.net.R.color.text_Color_333333
                    )
                )
                appBar?.setShowRight(true)
            }
            else -> appBar?.setShowRight(false)
        }
        appBar?.setTitle(title)
        // 初始化webview
        webHelper = WebHelper(hostActivity, webView)
        webHelper?.init()
        // 设置客户端
        chromeClient = ChromeClient(hostActivity, this, appBar, progressBar)
        webView?.setWebChromeClient(chromeClient)
        webViewClient = PageWebClient(
            hostActivity!!,
            object : PageWebClient.Listener {
                override fun onPageLoaded() {
                    appBar?.setShowRight(rightTextShown)
                }

                override fun onLoadFailed(url: String?, description: String?, errorCode: Int) {
                    emptyPage?.setVisibility(View.VISIBLE)
                    emptyPage?.setTitleText("数据加载失败($errorCode)")
                }
            })
        // The listener uses emptyPage and rightTextShown, and both are already set before loading
        // starts.
        webView?.setWebViewClient(webViewClient!!)
        helper = WebPageHelper(hostActivity)
        // 初始化桥梁
        webBridge = Bridge(hostActivity!!, webView, helper!!)
        // The bridge is started before loadUrl, so it is in place when the first page loads.
        webBridge?.start()
        webView?.loadUrl(if (url == null) "" else url!!)
        // 注册广播（用来进行推送的刷新数据）
        registerRefreshReceiver()
    }

    override fun onResume() {
        super.onResume()
        webHelper?.resume()
        if (needRefresh) {
            // Consumes the flag set by the refresh broadcast, sending one event to the page and
            // then clearing it.
            sendWebEvent("freshenPage", null, null)
            needRefresh = false
        }
    }

    override fun onPause() {
        // WebHelper is paused before the base class pause, while resume runs after super.onResume.
        webHelper?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        // 这里要注意，后面这个webview是有可能为空的，因为要考虑到设备的问题
        // 所以在用的时候一定要执行非空判断
        // 所有自己控制的资源进行空判断
        webHelper?.release()
        // Every release is null-checked, because when no WebView is available initData returns
        // early and leaves all of these unset. In that case the receiver was never registered, so
        // unregistering does nothing.
        chromeClient?.release()
        webViewClient?.destroy()
        webBridge?.onBridgeDestroy()
        helper?.release()
        unregisterRefreshReceiver()
        super.onDestroy()
    }

    fun onBackPressed(): Boolean {
        // Returns true when the WebView handled back by going back in its history, and false when
        // the caller should handle it.
        return if (webView != null && webView?.canGoBack() == true) {
            webView?.goBack()
            true
        } else {
            false
        }
    }

    /**
     * 注册刷新界面的广播
     */
    private fun registerRefreshReceiver() {
        if (refreshReceiver == null) {
            // Listens for two actions. A refresh push only marks needRefresh for the next
            // onResume. An order state push finishes the host when its OrderID matches
            // cancelOrderId.
            val intentFilter = IntentFilter()
            intentFilter.addAction("push_refresh_webview")
            intentFilter.addAction("push_order_state_change_action")
            refreshReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (intent != null && context != null) {
                        if ("push_refresh_webview" == intent.action) {
                            // 接收刷新的推送
                            needRefresh = true
                        } else if ("push_order_state_change_action" == intent.action) {
                            // 接收取消订单的推送
                            val orderId = intent.getStringExtra("OrderID")
                            // TextUtils.equals treats two nulls as equal. So without a
                            // CancelOrderId argument, a broadcast that has no OrderID also
                            // finishes the host.
                            if (isCancelOrderId(orderId)) {
                                hostActivity?.finish()
                            }
                        }
                    }
                }
            }
            CustomerPageIntents.registerReceiver(hostActivity, refreshReceiver, intentFilter)
        }
    }

    /**
     * 取消注册
     */
    private fun unregisterRefreshReceiver() {
        if (refreshReceiver != null) {
            // Set to null afterwards so that a later register call creates and registers a new
            // receiver.
            CustomerPageIntents.unregisterReceiver(hostActivity, refreshReceiver)
            refreshReceiver = null
        }
    }

    /**
     * 发送事件到网页
     */
    fun sendWebEvent(eventName: String?, params: String?, eventCallback: EventCallback?) {
        // Quietly dropped while the bridge is null, for example before initData or when the page
        // is turned off.
        webBridge?.sendEvent(eventName, params, eventCallback)
    }

    /**
     * 是否是要取消的订单id
     * @param pOrderId 订单id
     * @return true表示是的 false表示不是
     */
    fun isCancelOrderId(pOrderId: String?): Boolean {
        return TextUtils.equals(pOrderId, cancelOrderId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only these three request codes reach the chrome client. Every result is also offered to
        // the bridge before the base class sees it.
        if (requestCode == 0x0f || requestCode == 0x10 || requestCode == 39) {
            chromeClient?.handleActivityResult(requestCode, resultCode, data)
        }
        webBridge?.onBridgeResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onActivityResult3(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results from this separate callback go only to the WebPageHelper.
        helper?.handleResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The bridge sees the permission outcome before the base class does.
        webBridge?.onBridgePermission(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * 标题栏右侧按钮的点击
     * @param view 按钮
     */
    private fun onNavItemClick(view: View?) {
        // A missing or non-Int tag leaves type at -1. The cast failure is caught and no branch
        // matches, so the click is ignored.
        if (view == null) {
            return
        }
        var type = -1
        try {
            if (view.tag != null) {
                type = view.tag as Int
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        when (type) {
            ID_BACK -> {
                // The item tagged ID_BACK, which setRightVisible pairs with the share icon, first
                // passes 178 to the bridge's handleNav and then closes the bridge.
                webBridge?.handleNav(178)
                webBridge?.close()
            }
            ID_REFRESH -> webView?.reload()
            ID_RIGHT_TEXT -> sendWebEvent("navbarRightClick", null, null)
        }
    }

    /** 网页和本地的桥梁  */
    inner class Bridge // 桥梁的接口
    /**
     * 构造函数，创建控件的交互对象
     * @param activity activity   Activity
     * @param webView  webView
     * @param helper   helper
     */
    (
        activity: Activity?, webView: WebView?, helper: WebPageHelper
    ) : WebBridge(activity as BaseActivity, this@WebFragment, webView, helper) {

        // With expand, the bar is first made visible and then faded in or out. Without it, show or
        // hide is applied with a 0 argument. Nothing happens when initView did not find an AppBar.
        override fun setAppBarVisible(visible: Boolean, expand: Boolean) {
            val app = appBar
            if (app != null) {
                if (expand) {
                    app.visibility = View.VISIBLE
                    if (visible) {
                        AnimUtil.getInstance().fadeIn(app)
                    } else {
                        AnimUtil.getInstance().fadeOut(app)
                    }
                } else {
                    if (visible) {
                        AnimUtil.getInstance().show(app, 0)
                    } else {
                        AnimUtil.getInstance().hide(app, 0)
                    }
                }
            }
        }

        override fun setDashVisible(visible: Boolean) {
            dashLayout?.setShowDash(visible)
        }

        // Type 1 picks the dark share icon and any other type the white one. Both set the ID_BACK
        // tag, which sends clicks down the handleNav path in onNavItemClick.
        override fun setRightVisible(visible: Boolean, type: Int) {
            val app = appBar
            if (app != null) {
                if (visible) {
                    app.setShowRight(true)
                    if (type == 1) {
                        app.setRightIcon(R.drawable.app_bar_share, null)
                    } else {
                        app.setRightIcon(R.drawable.app_bar_share_white, null)
                    }
                    app.setRightTag(ID_BACK)
                } else {
                    app.setShowRight(false)
                }
            }
        }

        override fun onAppBarParams(`object`: JSONObject?) {
            applyAppBarParams(`object`)
        }

        override fun onRightTextParams(text: String?) {
            updateRightText(text)
        }

        // The left close view is shown only when the WebView has history to go back to. webView is
        // asserted non-null here.
        override fun setTitleText(title: String?) {
            val app = appBar
            if (app != null) {
                app.setTitle(title)
                app.setShowLeftCloseView(this@WebFragment.webView!!.canGoBack())
            }
        }

        // The ID_REFRESH tag makes a click on this icon reload the WebView.
        override fun showRefreshButton() {
            val app = appBar
            if (app != null) {
                app.setShowRight(true)
                app.setRightIcon(R.drawable.app_bar_refresh, null)
                app.setRightTag(ID_REFRESH)
            }
        }
    }

    /**
     * A null object makes the !! throw inside the try. Any failure is printed and ends the method,
     * skipping every setting not yet applied.
     */
    private fun applyAppBarParams(paramsObject: JSONObject?) {
        try {
            // 这个地方从左边开始分析,其中要注意一些内容，默认值区分
            val params = paramsObject!!.optJSONObject("params")
            // The opt methods read missing keys as empty strings or 0.
            if (params != null) {
                val appbarColor = params.optString("appBarColor")
                val titleColor = params.optString("titleColor")
                val rightTitleColor = params.optString("appBarItemTextColor")
                val backStyle = params.optInt("backActionStyle")
                // 解析颜色（颜色的代码解析都要做好异常处理，不然容易奔溃）
                val appbar = if(TextUtils.isEmpty(appbarColor)) 0 else Color.parseColor(appbarColor)
                // An empty string maps to 0, and 0 means leave the setting unchanged, so a fully
                // transparent value such as #00000000 is also ignored. A malformed string makes
                // Color.parseColor throw, which stops the method before the later colours, back
                // icon and action bar are applied.
                if (appbar != 0) {
                    appBar?.setBackground(appbar)
                }
                val title = if(TextUtils.isEmpty(titleColor)) 0 else Color.parseColor(titleColor)
                if (title != 0) {
                    appBar?.setTitleHexColor(title)
                }
                val right = if(TextUtils.isEmpty(rightTitleColor)) 0 else Color.parseColor(rightTitleColor)
                if (right != 0) {
                    appBar?.setRightTextColor(right)
                }
                // 设置返回键的样子
                if (backStyle == 1) {
                    // backActionStyle 1 selects the black back arrow. Any other value, including a
                    // missing key read as 0, selects the white arrow.
                    appBar?.setLeftIcon(R.drawable.img_black_back, null)
                } else {
                    appBar?.setLeftIcon(R.drawable.icon_white_back_arrow, null)
                }
                // 显示ActionBar
                appBar?.setShowActionBar(true)
                // Reached only when a params object exists and every colour parsed. After styling
                // the bar, the method starts the page built by CustomerPageIntents.
                val intent = CustomerPageIntents.buildPageIntent(hostActivity)
                CustomerPageIntents.startPage(hostActivity, intent)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * 更新右边的文字
     * @param text 参数
     */
    private fun updateRightText(text: String?) {
        // Null or empty text hides the right item. Otherwise the text is shown and tagged
        // ID_RIGHT_TEXT, so a click sends navbarRightClick to the page.
        if (!TextUtils.isEmpty(text)) {
            appBar?.setRightText(text)
            appBar?.setShowRight(true)
            appBar?.setRightTag(ID_RIGHT_TEXT)
        } else {
            // 不显示
            appBar?.setShowRight(false)
        }
    }
}
