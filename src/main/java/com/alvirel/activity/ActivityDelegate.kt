package com.alvirel.activity

import android.content.Intent
import com.milanix.paotui.customer.activity.BaseActivity

/**
 * Base of the screens' presenters: the logic of one activity, which forwards its lifecycle to
 * the presenter it owns. Each hook does nothing here; a presenter overrides the ones it needs.
 */
open class ActivityDelegate(open val activity: BaseActivity) {

    open fun onCreate() {
    }

    open fun onResume() {
    }

    open fun onPause() {
    }

    open fun onStop() {
    }

    open fun onDestroy() {
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
