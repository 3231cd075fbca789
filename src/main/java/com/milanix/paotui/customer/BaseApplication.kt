/*
 * Sets up the application process: StartupUtil.init runs first, then the AppInstance base startup,
 * and only in the main process are the simple class names of several activities and the home
 * fragment copied into the static string holders AppConstants and FragmentTags. initAppConstants
 * is an override of the base type, so it can also be reached from outside this onCreate.
 */
package com.milanix.paotui.customer

import com.dramenia.activity.FeedBackQiYuActivity
import com.dramenia.activity.FeedbackChatNewActivity
import com.alvirel.activity.GuideActivity
import com.alvirel.activity.MainActivity
import com.alvirel.activity.SetPasswordActivity
import com.alvirel.activity.SplashActivity
import com.milanix.paotui.customer.activity.ConversationListActivity
import com.milanix.paotui.customer.activity.UuEaseSingleChatActivity
import com.milanix.paotui.customer.activity.WebViewtActivity
import com.dradevio.fragment.HomeFragment
import com.dradevio.orderdetail.activity.OrderDetailActivity
import com.dradevio.system.app.AppInstance
import com.dradevio.unpayorder.UnpayOrderActivity
import com.dradevio.util.AppConstants
import com.dradevio.util.FragmentTags
import com.dradevio.util.StartupUtil
import process.ProcessHelper

class BaseApplication : AppInstance() {

    override fun onCreate() {
        // StartupUtil.init comes before super.onCreate, so its effects are already in place while
        // the base class runs its own startup.
        StartupUtil.init()
        super.onCreate()
        // Other processes of the app skip the name setup, so AppConstants and FragmentTags there
        // keep whatever values they already hold.
        if (ProcessHelper.isMainProcess(appContext())) {
            initAppConstants()
        }
    }

    /**
     * simpleName drops the package, so MainActivity yields just "MainActivity"; two classes with
     * the same simple name in different packages would produce the same string.
     */
    override fun initAppConstants() {
        AppConstants.mainActivity = MainActivity::class.java.simpleName
        AppConstants.uuEaseSingleChatActivity = UuEaseSingleChatActivity::class.java.simpleName
        AppConstants.conversationListActivity = ConversationListActivity::class.java.simpleName
        AppConstants.feedbackChatNewActivity = FeedbackChatNewActivity::class.java.simpleName
        AppConstants.splashActivity = SplashActivity::class.java.simpleName
        AppConstants.feedBackQiYuActivity = FeedBackQiYuActivity::class.java.simpleName
        AppConstants.orderDetailActivity = OrderDetailActivity::class.java.simpleName
        AppConstants.unpayOrderActivity = UnpayOrderActivity::class.java.simpleName
        AppConstants.webViewActivity = WebViewtActivity::class.java.simpleName
        AppConstants.setPasswordActivity = SetPasswordActivity::class.java.simpleName
        AppConstants.guideActivity = GuideActivity::class.java.simpleName

        FragmentTags.homeFragment = HomeFragment::class.java.simpleName
    }
}
