/*
 * Links the settings page's header, version line and entries to the screens they open and to the
 * view model's actions. initView sets the visibility that depends on sign-in. Loading and clearing
 * the cache, the version check and sign-out go to the view model, whose reports come back through
 * showCacheSize, openUpdate and onSignedOut. Most other entries just start a screen from this
 * activity.
 */
package com.dradevio.process

import com.milanix.paotui.customer.activity.MyAddressActivity
import android.app.Activity
import android.content.Intent
import android.view.View
import com.alvirel.activity.AccountSafeActivity
import com.alvirel.activity.OrderSettingActivity
import com.dradevio.activity.UpdateActivity
import com.dradevio.customer.activity.PrivacySettingActivity
import com.dramenia.activity.FeedbackPageNewActivity
import com.dradevio.intentmodel.ToMainIntentData
import com.dradevio.setting.R
import com.dradevio.setting.databinding.ActivitySettingNewBinding
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.AppUtil
import com.dradevio.util.IntentFactory
import com.dradevio.viewmodel.SettingViewModel
import com.milanix.paotui.customer.activity.AboutUsActivity
import com.milanix.paotui.customer.activity.PersonalInfoActivity
import com.milanix.paotui.customer.activity.PushSettingActivity
import com.milanix.paotui.customer.activity.WebAgreementActivity
import finals.head.AppBar

/**
 * What the entries of the settings page do. Entries 1 to 3 (account, profile, addresses) and
 * sign-out (15) are shown only while a user is signed in.
 */
class SettingPresenter(
    private val activity: Activity,
    private val binding: ActivitySettingNewBinding,
    private val viewModel: SettingViewModel
) {
    /**
     * Looked up on each use rather than kept, so it always reads the current app instance.
     */
    private val app: AppInstance
        get() = AppInstance.getInstance()

    /**
     * Visibility follows the sign-in state at this moment only; signing in or out later leaves it
     * as it is until initView runs again.
     */
    fun initView() {
        binding.appBar.setOnHeadViewClickListener { type, _ ->
            if (type == AppBar.TYPE_BACK) {
                activity.finish()
            }
        }
        binding.settingVersion.text = "V" + app.getSystemInfo().getVersionName()
        val visibility = if (AppUtil.isLoggedIn(app)) View.VISIBLE else View.GONE
        binding.settingItem1.visibility = visibility
        binding.settingItem2.visibility = visibility
        binding.settingItem3.visibility = visibility
        binding.settingItem15.visibility = visibility
    }

    fun loadData() {
        viewModel.loadCacheSize()
    }

    fun showCacheSize(size: String) {
        binding.settingCacheSize.text = size
    }

    /** The update dialog, showing the version the server offered. */
    fun openUpdate() {
        ActivityLauncher.start(activity, Intent(activity, UpdateActivity::class.java))
    }

    /** Back to the main screen, signed out: it shows the home tab and offers the login. */
    fun onSignedOut() {
        // The main screen learns of the sign-out through loginOut; the settings page then closes,
        // so Back does not lead to it.
        val data = ToMainIntentData()
        data.loginOut = true
        ActivityLauncher.start(activity, IntentFactory.getMainIntent(activity, data))
        activity.finish()
    }

    fun onSettingItem1Click() {
        ActivityLauncher.start(activity, Intent(activity, AccountSafeActivity::class.java))
    }

    fun onSettingItem2Click() {
        ActivityLauncher.start(activity, Intent(activity, PersonalInfoActivity::class.java))
    }

    fun onSettingItem3Click() {
        open(MY_ADDRESS_ACTIVITY)
    }

    fun onSettingItem4Click() {
        ActivityLauncher.start(activity, Intent(activity, OrderSettingActivity::class.java))
    }

    fun onSettingItem5Click() {
        ActivityLauncher.start(activity, Intent(activity, PushSettingActivity::class.java))
    }

    fun onSettingItem6Click() {
        ActivityLauncher.start(activity, Intent(activity, PrivacySettingActivity::class.java))
    }

    fun onSettingItem7Click() {
        ActivityLauncher.start(activity, IntentFactory.createSettingsIntent(activity))
    }

    fun onSettingItem8Click() {
        // The toast follows the clearCache call straight away; the shown size changes only when a
        // new size reaches showCacheSize.
        viewModel.clearCache()
        com.milanix.paotui.lib.util.ToastUtils.showToast(activity, activity.getString(R.string.settings_cache_cleared))
    }

    fun onSettingItem9Click() {
        openAgreement(R.string.settings_user_agreement, app.urlConfig.agreementUrl)
    }

    fun onSettingItem10Click() {
        openAgreement(R.string.settings_privacy_policy, app.urlConfig.privacyPolicyUrl)
    }

    fun onSettingItem11Click() {
        // The answer arrives later through the view model's callback: a newer version opens the
        // update screen, otherwise a toast says the app is up to date.
        viewModel.checkVersion()
    }

    fun onSettingItem12Click() {
        ActivityLauncher.start(activity, Intent(activity, AboutUsActivity::class.java))
    }

    fun onSettingItem13Click() {
        open(FEEDBACK_ACTIVITY)
    }

    /** The app's page in the phone's app market. */
    fun onSettingItem14Click() {
        ActivityLauncher.openUrl(activity, "market://details?id=" + activity.packageName)
    }

    fun onSettingItem15Click() {
        // Sign-out is finished in onSignedOut, which the view model's callback calls.
        viewModel.logout()
    }

    fun onDestroy() {
    }

    private fun openAgreement(titleRes: Int, url: String) {
        // The agreement screen takes its title and address from the title and url extras.
        val intent = Intent(activity, WebAgreementActivity::class.java)
        intent.putExtra("title", activity.getString(titleRes))
        intent.putExtra("url", url)
        ActivityLauncher.start(activity, intent)
    }

    private fun open(className: String) {
        // Starts a screen by class name within this app's package.
        ActivityLauncher.start(activity, Intent().setClassName(activity, className))
    }

    private companion object {
        /*
         * Screens named by class name, so that this page builds while they are still being mended.
         */
        val MY_ADDRESS_ACTIVITY: String = MyAddressActivity::class.java.name
        val FEEDBACK_ACTIVITY: String = FeedbackPageNewActivity::class.java.name
    }
}
