/*
 * Forwards the settings view model's reports to the presenter. It shows the two reports that need
 * no presenter, the up-to-date notice and request errors, as toasts from the activity. When the
 * presenter is null, the forwarded reports are dropped.
 */
package com.dradevio.process

import android.app.Activity
import com.alvirel.netlib.NetResult
import com.dradevio.viewmodel.SettingViewModel
import com.milanix.paotui.lib.util.ToastUtils

/**
 * Hands what the settings view model reports to the page's presenter.
 */
class SettingViewModelCallback(
    private val activity: Activity,
    private val presenter: SettingPresenter?
) : SettingViewModel.Callback {

    override fun onCacheSize(size: String) {
        presenter?.showCacheSize(size)
    }

    override fun onNewVersion() {
        presenter?.openUpdate()
    }

    override fun onLatestVersion() {
        ToastUtils.showToast(activity, activity.getString(com.dradevio.setting.R.string.settings_latest_version))
    }

    override fun onSignedOut() {
        presenter?.onSignedOut()
    }

    override fun onRequestFailed(code: NetResult.ResponseCode?) {
        ToastUtils.showNetError(activity, code)
    }
}
