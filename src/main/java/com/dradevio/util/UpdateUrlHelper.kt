package com.dradevio.util

import android.content.Context
import android.content.Intent
import com.dradevio.system.R
import com.dradevio.system.app.AppInstance
import com.milanix.paotui.customer.activity.EnterNickNameActivity
import com.milanix.paotui.customer.activity.IndustryActivity
import com.milanix.paotui.customer.activity.PersonProfessionActivity

/**
 * Help pages, served under the server URL, and the pages that update one field of the user's
 * profile.
 */
object UpdateUrlHelper {

    @JvmStatic
    fun getHelpIntent(context: Context): Intent {
        val url = AppInstance.getInstance().urlConfig.serverUrl.trimEnd('/') + "/help"
        return IntentFactory.getWebIntent(context, context.getString(R.string.help_title), url)
    }

    /** Where the version the server offered is downloaded from. */
    @JvmStatic
    fun getDownloadUrl(context: Context): String = AppInstance.getInstance().getConfig().getDownloadUrl()

    /** Editing the job; [job] (the current one) fills the field. */
    @JvmStatic
    fun getJobIntent(context: Context, job: String?): Intent =
        Intent(context, PersonProfessionActivity::class.java).putExtra("Job", job)

    /** Editing the nick name, filled from the account. */
    @JvmStatic
    fun getNicknameIntent(context: Context): Intent = Intent(context, EnterNickNameActivity::class.java)

    /** Picking the industry; [industry] (the current one) is marked. */
    @JvmStatic
    fun getIndustryIntent(context: Context, industry: String?): Intent =
        Intent(context, IndustryActivity::class.java).putExtra("Industry", industry)
}
