package com.dradevio.util

import android.Manifest

/**
 * Names the app compares screens by. The application fills them in its main process; other
 * processes keep these defaults.
 */
object AppConstants {
    @JvmStatic var mainActivity: String = "MainActivity"
    @JvmStatic var uuEaseSingleChatActivity: String = "UuEaseSingleChatActivity"
    @JvmStatic var conversationListActivity: String = "ConversationListActivity"
    @JvmStatic var feedbackChatNewActivity: String = "FeedbackChatNewActivity"
    @JvmStatic var splashActivity: String = "SplashActivity"
    @JvmStatic var feedBackQiYuActivity: String = "FeedBackQiYuActivity"
    @JvmStatic var orderDetailActivity: String = "OrderDetailActivity"
    @JvmStatic var unpayOrderActivity: String = "UnpayOrderActivity"
    @JvmStatic var webViewActivity: String = "WebViewtActivity"
    @JvmStatic var setPasswordActivity: String = "SetPasswordActivity"
    @JvmStatic var guideActivity: String = "GuideActivity"

    /**
     * The screen whose order notifications are also cleared when one of them is tapped: the
     * order detail.
     */
    @JvmStatic
    val targetActivityName: String
        get() = orderDetailActivity

    @JvmField
    val LOCATION_PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
    )
}
