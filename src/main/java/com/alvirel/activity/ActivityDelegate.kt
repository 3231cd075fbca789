package com.alvirel.activity

import android.content.Intent
import android.os.Bundle
import com.milanix.paotui.customer.activity.BaseActivity
import com.dradevio.system.app.AppInstance

/**
 * Base of the screens' presenters: the logic of one activity, which forwards its lifecycle to
 * the presenter it owns. Each hook does nothing here; a presenter overrides the ones it needs.
 */
open class ActivityDelegate(open val activity: BaseActivity) {

    /** The activity as the base type, whatever type a subclass narrows [activity] to. */
    val baseActivity: BaseActivity
        get() = activity

    /** The same as [baseActivity]. */
    val mActivity: BaseActivity
        get() = activity

    /** The running application. */
    val app: AppInstance
        get() = AppInstance.getInstance()

    /** The same as [app], under the names some presenters use. */
    val appInstance: AppInstance
        get() = app
    val mApp: AppInstance
        get() = app

    /** Reads the intent's extras and shows the first state; called once the views exist. */
    open fun initData() {
    }

    /** The same as [initData], for presenters that also read the saved state. */
    open fun initData(bundle: Bundle?) {
    }

    open fun onCreate() {
    }

    /** The start of a presenter that reads the page's saved state or extras ([bundle]). */
    open fun onCreate(bundle: Bundle?) {
    }

    /** The same role as [onCreate] with a bundle, under the name some presenters use. */
    open fun onInit(bundle: Bundle?) {
    }

    /** Stops what the presenter has running, under the name some presenters use. */
    open fun onRelease() {
    }

    open fun onStart() {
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

    /** A result its activity hands on itself (after its own handling). */
    open fun onActivityResult2(requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
