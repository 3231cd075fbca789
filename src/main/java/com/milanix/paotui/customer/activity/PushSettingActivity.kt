/*
 * Lets the user turn push notification categories on and off, and opens the system notification
 * settings. Each tap goes through requestPushSetting. For every type except realtime, it sends the
 * desired flags to the server first, and only applySwitch, after success, flips the stored
 * setting. The realtime type, or an empty token, flips locally at once. A category counts as on
 * only when the system permission and the app's own push flag both hold, so if either is off every
 * category shows off and category taps are ignored. Views are filled in onResume, and onDestroy
 * cancels any request still pending.
 */
package com.milanix.paotui.customer.activity

import finals.head.AppBar

/**
 * Screen reached through the route path below. It builds its views once in onCreate and redraws
 * them on every onResume.
 */
@v2.Route(
    path = "/activity/push_setting_activity"
)
class PushSettingActivity : com.milanix.paotui.customer.activity.BaseActivity() {
    private var appBar: finals.head.AppBar? = null

    /**
     * 全部推送视图
     */
    private var pushAllView: com.alvirel.view.PushSettingItemView? = null

    /**
     * 订单重要通知
     */
    private var importantNoticeView: com.alvirel.view.PushSettingItemView? = null

    /**
     * 运营信息
     */
    private var operatingInfoView: com.alvirel.view.PushSettingItemView? = null

    /**
     * 实时订单信息
     */
    private var orderRealtimeView: com.alvirel.view.PushSettingItemView? = null
    /**
     * Row that opens the system settings page of a single notification channel. It is shown and
     * hidden together with the realtime row.
     */
    private var systemSettingOrderView: android.view.View? = null
    /**
     * Row that opens the app-wide system notification settings. It is shown and hidden together
     * with the order row.
     */
    private var systemSettingAllView: android.view.View? = null

    /**
     * 推送总开关的type
     */
    private val allType = 0

    /**
     * 运营信息开关的type
     */
    private val operatingType = 1

    /**
     * 重要通知开关的type
     */
    private val importantType = 2

    /**
     * 打开实时订单信息开关的type
     */
    private val realtimeType = 3
    /**
     * Latest server request. Each new request replaces it after cancelling the old one, and
     * onDestroy cancels it again.
     */
    private var pendingRequest: com.milanix.paotui.customer.asyn.net.PushSettingRequest? = null

    /**
     * 更新所有的推送开关视图
     */
    private fun refreshSwitchStates() {
        // Redraws the switches after a change. If the permission or the app flag is off, every
        // category shows off whatever its stored value, so stored choices are kept and reappear
        // once notifications are enabled again.
        val notificationEnabled: Boolean = isNotificationEnabled()
        pushAllView?.setCheckedState(notificationEnabled)
        pushAllView?.setTipsText(getNotificationDescription())
        if (!notificationEnabled) {
            operatingInfoView?.setCheckedState(false)
            importantNoticeView?.setCheckedState(false)
            orderRealtimeView?.setCheckedState(false)
        } else {
            operatingInfoView?.setCheckedState(
                mApp.getPushSettings().isOperatingEnabled()
            )
            importantNoticeView?.setCheckedState(
                mApp.getPushSettings().isImportantEnabled()
            )
            orderRealtimeView?.setCheckedState(
                mApp.getPushSettings().isRealtimeEnabled()
            )
        }
    }

    /**
     * Picks the hint under the master switch: grey 12dp text while enabled, a red warning while
     * disabled. It rechecks the permission on each call, so the hint matches the switch state
     * computed just before it.
     */
    private fun getNotificationDescription(): CharSequence? {
        val notificationEnabled: Boolean = isNotificationEnabled()
        return if (notificationEnabled) {
            com.dradevio.util.TextStyler.styleText(
                this,
                "接收订单、充值、订阅等重要通知",
                com.milanix.paotui.customer.R.dimen.content_12dp,
                com.milanix.paotui.customer.R.color.text_Color_999999,
                0
            )
        } else {
            com.dradevio.util.TextStyler.styleText(
                this,
                "{您可能错过订单状态等重要通知，建议您开启}",
                com.milanix.paotui.customer.R.dimen.content_12dp,
                com.milanix.paotui.customer.R.color.text_Color_FA5150,
                0
            )
        }
    }

    /**
     * 只在开关打开时生效
     */
    private fun toggleOrderRealtime() {
        // When notifications are off the tap is dropped and the switch stays as drawn, so the
        // master switch must be enabled first. Realtime needs no server call, because
        // requestPushSetting hands this type straight to applySwitch.
        val notificationEnabled: Boolean = isNotificationEnabled()
        if (notificationEnabled) {
            requestPushSetting(realtimeType)
        }
    }

    /**
     * 只在开关打开时生效
     */
    private fun toggleImportantNotice() {
        // Same gate as the realtime switch. The request builds its flags from the current, not yet
        // flipped, important setting.
        val notificationEnabled: Boolean = isNotificationEnabled()
        if (notificationEnabled) {
            requestPushSetting(importantType)
        }
    }

    /**
     * 只在开关打开时生效
     */
    private fun toggleOperatingInfo() {
        // Same gate again. The flags sent are computed from the operating setting before it is
        // flipped.
        val notificationEnabled: Boolean = isNotificationEnabled()
        if (notificationEnabled) {
            requestPushSetting(operatingType)
        }
    }

    /**
     * Both the system notification permission and the app's own push flag must hold. For example,
     * permission granted but the flag cleared by a master-switch tap still counts as disabled.
     */
    private fun isNotificationEnabled(): Boolean {
        return com.dradevio.permission.impl.notification.NotificationPermission.hasPermission(
            this,
            "com.alvirel.permission.REQUEST_NOTIFICATION"
        ) && mApp.getPushSettings().isPushEnabled()
    }

    /**
     * Full redraw used on resume, with titles and descriptions. It reads the isXChecked getters,
     * while refreshSwitchStates reads isXEnabled. Each category is forced off when
     * isNotificationEnabled is false.
     */
    private fun refreshViews() {
        pushAllView?.updateItem(
            "接收通知总开关",
            isNotificationEnabled(),
            getNotificationDescription()
        )
        importantNoticeView?.updateItem(
            "重要通知",
            isNotificationEnabled() && mApp.getPushSettings()
                .isImportantChecked(), "接收订单、行程、充值等重要通知"
        )
        operatingInfoView?.updateItem(
            "运营信息",
            isNotificationEnabled() && mApp.getPushSettings()
                .isOperatingChecked(), "接收优惠活动提醒"
        )
        orderRealtimeView?.updateItem(
            "订单信息实时通知",
            isNotificationEnabled() && mApp.getPushSettings()
                .isRealtimeChecked(),
            "实时跟踪提醒新订单信息变化"
        )
        // A realtime level above zero shows the realtime row and both system setting rows. For
        // example, level 0 hides all three while the other switches stay visible.
        val visible = mApp.getUserInfo()
            .getOrderRealtimeLevel() > 0
        orderRealtimeView?.visibility = if (visible) android.view.View.VISIBLE else android.view.View.GONE
        systemSettingOrderView?.visibility =
            if (visible) android.view.View.VISIBLE else android.view.View.GONE
        systemSettingAllView?.visibility =
            if (visible) android.view.View.VISIBLE else android.view.View.GONE
    }

    public override fun onResume() {
        super.onResume()
        // Redrawing here picks up permission changes made in the system settings screens that this
        // activity launches.
        refreshViews()
    }

    private fun initView() {
        appBar = findViewById<finals.head.AppBar?>(
            com.milanix.paotui.customer.R.id.app_bar
        )
        // Only the back type is handled; onHeadButtonClick ignores other head button types.
        appBar?.setOnHeadViewClickListener { type, view ->
            onHeadButtonClick(type, view)
        }
        // One listener serves every row and dispatches by reference equality with the fields. It
        // relies on the findViewById calls below having assigned them, which happens before any
        // click can arrive.
        val clickListener: com.alvirel.common.view.ClickListener = object : com.alvirel.common.view.ClickListener() {
            override fun onViewClick(view: android.view.View) {
                if (view === pushAllView) {
                    requestNotificationPermission()
                } else if (view === importantNoticeView) {
                    toggleImportantNotice()
                } else if (view === operatingInfoView) {
                    toggleOperatingInfo()
                } else if (view === orderRealtimeView) {
                    toggleOrderRealtime()
                } else if (view === systemSettingOrderView) {
                    openSystemSettings()
                } else if (view === systemSettingAllView) {
                    com.dradevio.util.ActivityLauncher.launch(
                        this@PushSettingActivity,
                        com.dradevio.util.IntentFactory.getNotificationSettingIntent(
                            this@PushSettingActivity
                        )
                    )
                }
            }
        }
        pushAllView = findViewById<com.alvirel.view.PushSettingItemView?>(
            com.milanix.paotui.customer.R.id.push_setting_all
        )
        pushAllView?.tag = "SettingAll"
        pushAllView?.setOnClickListener(clickListener)
        importantNoticeView = findViewById<com.alvirel.view.PushSettingItemView?>(
            com.milanix.paotui.customer.R.id.push_setting_important_notice
        )
        importantNoticeView?.setOnClickListener(clickListener)
        operatingInfoView = findViewById<com.alvirel.view.PushSettingItemView?>(
            com.milanix.paotui.customer.R.id.push_setting_operating_information
        )
        operatingInfoView?.tag = "SettingOperatingInformation"
        operatingInfoView?.setOnClickListener(clickListener)
        orderRealtimeView = findViewById<com.alvirel.view.PushSettingItemView?>(
            com.milanix.paotui.customer.R.id.push_setting_order_realtime
        )
        orderRealtimeView?.setOnClickListener(clickListener)
        systemSettingOrderView = findViewById<android.view.View?>(
            com.milanix.paotui.customer.R.id.system_setting_order_realtime
        )
        systemSettingOrderView?.setOnClickListener(clickListener)
        systemSettingAllView =
            findViewById<android.view.View?>(com.milanix.paotui.customer.R.id.system_setting_all)
        systemSettingAllView?.setOnClickListener(clickListener)
    }

    private fun openSystemSettings() {
        // The channel id is prepared before its settings page is opened. If either step throws,
        // the user lands on the app-wide notification page instead. The event is logged after
        // either path.
        try {
            com.milanix.paotui.lib.util.AnalyticsTracker.Companion.prepareChannel(
                "order_UUClient"
            )
            com.dradevio.util.ActivityLauncher.launch(
                this,
                com.dradevio.util.IntentFactory.getChannelSettingIntent(
                    this,
                    "order_UUClient"
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            com.dradevio.util.ActivityLauncher.launch(
                this,
                com.dradevio.util.IntentFactory.getNotificationSettingIntent(
                    this
                )
            )
        }
        logEvent("push_settings_system_setting_click", null)
    }

    private fun onHeadButtonClick(type: Int, view: android.view.View?) {
        if (type == AppBar.TYPE_BACK) {
            finish()
        }
    }

    public override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.milanix.paotui.customer.R.layout.activity_push_setting)

        //初始化视图
        initView()
    }

    private fun toggleUnicornNotification(flag: Boolean) {
        // Mirrors the push choice into the Unicorn SDK only once UnicornHelper reports it
        // initialised. Errors are reported and swallowed, so a failing SDK does not stop the
        // switch update.
        try {
            if (com.dradevio.unicorn.UnicornHelper.isInit()) {
                com.qiyukf.unicorn.api.Unicorn.toggleNotification(flag)
            }
        } catch (e: Exception) {
            com.dradevio.util.ErrorReporter.report(this, e)
            e.printStackTrace()
        }
    }

    private fun applySwitch(type: Int) {
        // Flips the locally stored setting for one type, either after the server accepted it or
        // when no call was needed. Each branch logs the new value, and the method always ends with
        // refreshSwitchStates; an unknown type only refreshes.
        if (type == allType) {
            //本地更新数据
            mApp.getPushSettings().setPushEnabled(
                !mApp.getPushSettings()
                    .isPushEnabled()
            )
            val notificationEnabled: Boolean =
                mApp.getPushSettings()
                    .isPushEnabled()
            val importantEnabled: Boolean =
                mApp.getPushSettings()
                    .isImportantEnabled()
            // Unicorn follows the master flag combined with important notices. For example, master
            // on and important off disables it.
            toggleUnicornNotification(notificationEnabled && importantEnabled)
            trackSwitchClick(
                type,
                mApp.getPushSettings().isPushEnabled()
            )
        } else if (type == operatingType) {
            if (mApp.getPushSettings()
                    .isOperatingEnabled()
            ) {
                mApp.getPushSettings()
                    .setOperatingEnabled(false)
            } else {
                mApp.getPushSettings()
                    .setOperatingEnabled(true)
            }
            trackSwitchClick(
                type,
                mApp.getPushSettings().isOperatingEnabled()
            )
        } else if (type == importantType) {
            if (mApp.getPushSettings()
                    .isImportantEnabled()
            ) {
                mApp.getPushSettings()
                    .setImportantEnabled(false)
            } else {
                mApp.getPushSettings()
                    .setImportantEnabled(true)
            }
            // Here only the important setting drives Unicorn, without checking the master flag.
            toggleUnicornNotification(
                mApp.getPushSettings().isImportantEnabled()
            )
            trackSwitchClick(
                type,
                mApp.getPushSettings().isImportantEnabled()
            )
        } else if (type == realtimeType) {
            if (mApp.getPushSettings()
                    .isRealtimeEnabled()
            ) {
                mApp.getPushSettings()
                    .setRealtimeEnabled(false)
            } else {
                mApp.getPushSettings()
                    .setRealtimeEnabled(true)
            }
            trackSwitchClick(
                type,
                mApp.getPushSettings().isRealtimeEnabled()
            )
        }
        refreshSwitchStates()
    }

    override fun onDestroy() {
        cancelPendingRequest()
        super.onDestroy()
    }

    private fun trackSwitchClick(notificationType: Int, state: Boolean) {
        // Logs the type number (0 to 3, from the fields above) and the new state as 1 or 0.
        super.logEvent(
            "push_settings_switch_click",
            mapOf(
                "notification_type" to notificationType,
                "switch_state" to (if (state) 1 else 0)
            )
        )
    }

    private fun cancelPendingRequest() {
        pendingRequest?.cancelTask()
    }

    /**
     * Synchronized on the activity, so two calls cannot interleave the cancel and the replacement
     * of pendingRequest. Realtime returns before the sync flag is cleared and before any network
     * call.
     */
    @Synchronized
    private fun requestPushSetting(type: Int) {
        if (type == realtimeType) {
            applySwitch(type)
            return
        }
        // The stored sync flag is cleared before any request goes out.
        com.alvirel.util.PushPrefs.pushSettingSynced = false
        // Cancelling first keeps at most one request pending, so a quick second tap supersedes the
        // first.
        cancelPendingRequest()
        pendingRequest =
            com.milanix.paotui.customer.asyn.net.PushSettingRequest(this, true, object : com.alvirel.netlib.NetCallbacks.NetCallback {
                // Success is the only path that flips local state. Failure shows the server
                // message and leaves the switch as it was, and a cancelled request does nothing.
                override fun onSuccess(memo: Any?, netResult: com.alvirel.netlib.NetResult.ResponseCode?) {
                    applySwitch(type)
                }

                override fun onFailure(memo: Any?, netResult: com.alvirel.netlib.NetResult.ResponseCode?) {
                    com.milanix.paotui.lib.util.ToastUtils.Companion.showToast(
                        this@PushSettingActivity,
                        netResult?.errorMessage()
                    )
                }

                override fun onCancel(memo: Any?) {
                }
            })
        val pushId: Int = com.alvirel.util.PushPrefs.getPushChannel()
        var pushType: Int
        var tokenStr: String?
        if (com.alvirel.util.PushPrefs.isVendorPush()) {
            pushType = com.milanix.paotui.customer.asyn.net.PushSettingRequest.Companion.getPushType(
                pushId
            )
            tokenStr = com.alvirel.util.PushPrefs.getVendorToken()
        } else {
            tokenStr = com.milanix.paotui.lib.util.push.PushUtils.getPushToken()
            pushType = 1
        }
        // 每一位对应一种通知类型，关闭的类型清除对应位
        var flag: Byte = 3
        // Flags describe the state after the tap, because the local setting is not yet flipped: a
        // setting that is currently on is cleared from the flag. Bit 1 follows operating info and
        // bit 0 important notices, starting from 3 with both set.
        if (type == allType) {
            // Master on means this tap turns it off, so the flag becomes 0. Master off means
            // turning on, so the flag keeps the categories whose stored setting is on.
            if (isNotificationEnabled()) {
                if (com.alvirel.util.PushPrefs.isVendorPush()) {
                    tokenStr = "0"
                }
                flag = 0
            } else {
                if (!mApp.getPushSettings()
                        .isOperatingEnabled()
                ) {
                    if (com.alvirel.util.PushPrefs.isVendorPush()) {
                        tokenStr = "0"
                    }
                    flag = com.milanix.paotui.lib.util.ToastUtils.Companion.clearBit(
                        flag,
                        1
                    )
                }
                if (!mApp.getPushSettings()
                        .isImportantEnabled()
                ) {
                    flag = com.milanix.paotui.lib.util.ToastUtils.Companion.clearBit(
                        flag,
                        0
                    )
                }
            }
        } else if (type == operatingType) {
            // Example: with operating on and important on, tapping operating clears bit 1, so 3
            // becomes 1. With important off as well, bit 0 is cleared too and 0 is sent.
            if (mApp.getPushSettings()
                    .isOperatingEnabled()
            ) {
                // In every branch, a vendor token is replaced by "0" whenever the resulting flag
                // has bit 1 cleared, including the all-off case where the flag is 0.
                if (com.alvirel.util.PushPrefs.isVendorPush()) {
                    tokenStr = "0"
                }
                flag = com.milanix.paotui.lib.util.ToastUtils.Companion.clearBit(
                    flag,
                    1
                )
            }
            if (!mApp.getPushSettings()
                    .isImportantEnabled()
            ) {
                flag = com.milanix.paotui.lib.util.ToastUtils.Companion.clearBit(
                    flag,
                    0
                )
            }
        } else if (type == importantType) {
            // Mirror of the operating case: here bit 0 is cleared when important is currently on,
            // and bit 1 when operating is already off.
            if (!mApp.getPushSettings()
                    .isOperatingEnabled()
            ) {
                if (com.alvirel.util.PushPrefs.isVendorPush()) {
                    tokenStr = "0"
                }
                flag = com.milanix.paotui.lib.util.ToastUtils.Companion.clearBit(
                    flag,
                    1
                )
            }
            if (mApp.getPushSettings()
                    .isImportantEnabled()
            ) {
                flag = com.milanix.paotui.lib.util.ToastUtils.Companion.clearBit(
                    flag,
                    0
                )
            }
        }
        // With no token the server cannot be told, so the switch flips locally only. This also
        // covers a missing vendor token.
        if (!android.text.TextUtils.isEmpty(tokenStr)) {
            pendingRequest?.sendRequest(
                com.milanix.paotui.customer.bean.PushParams(
                    pushType,
                    tokenStr,
                    flag
                )
            )
        } else {
            applySwitch(type)
        }
    }

    private fun requestNotificationPermission() {
        // Master switch tap. Without permission it asks first. After a grant, the redraw is enough
        // if the app flag was already on; otherwise the all-type request turns the flag on. A
        // denial just redraws. With permission and flag both on, the all-type request turns
        // notifications off.
        if (!isNotificationEnabled()) {
            //没权限先去申请权限
            val permission: com.dradevio.permission.impl.notification.NotificationPermission =
                com.dradevio.permission.impl.notification.NotificationPermission(
                    this
                )
            permission.requestPermissions(arrayOf<String>("com.alvirel.permission.REQUEST_NOTIFICATION")) { pers, grantResults ->
                if (grantResults != null && grantResults.size > 0 && grantResults[0]) {
                    //有权限直接刷新
                    if (isNotificationEnabled()) {
                        refreshSwitchStates()
                    } else {
                        //发送配置设置请求接口
                        requestPushSetting(allType)
                    }
                } else {
                    refreshSwitchStates()
                }
            }
        } else {
            //发送配置设置请求接口
            requestPushSetting(allType)
        }
    }
}
