/*
 * Shows the about page with the app name, a fixed version string and the about text, where the
 * back action closes the activity and the page's other action opens a fixed web page through a web
 * intent.
 */
package com.milanix.paotui.customer.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.alvirel.util.FinalsDialogHelper
import com.dradevio.setting.R
import com.dradevio.util.ActivityLauncher
import com.dradevio.view.AboutPage
import router.Route

@Route(path = "/setting/about_activity")
class AboutUsActivity : BaseActivity() {
    /**
     * Unlike onCreate, this composable passes a different fixed version and leaves both the back
     * action and the page's other action empty.
     */
    @Composable
    fun Content() {
        AboutPage(name = stringResource(id = R.string.uu_main_app_name),
            version = "1.0.0.0", describe = stringResource(id = R.string.uu_about),
            back = { }
        ) { }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appName = resources.getString(R.string.uu_main_app_name)
        var versionInfo = "1.0.0.0 (b2002ce)"
        val introduceContent = resources.getString(R.string.uu_about)
        // The back action passes finish() as is, and the trailing lambda starts the web intent
        // from this activity.
        setContent {
            AboutPage(appName, versionInfo, introduceContent, { finish() }) {
                ActivityLauncher.start(
                    this,
                    FinalsDialogHelper.createWebIntent(
                        this,
                        "",
                        "https://beian.miit.gov.cn/?random={\$timestamp}",
                        null
                    )
                )
            }
        }
    }
}
