/*
 * Routed activity that keeps AddressBaseActivity's behaviour and only sets the status bar to white
 * after the base onCreate has run.
 */
package com.dradevio.uufreight.address.activity

import android.os.Bundle
import com.dradevio.support.lib.ResUtils
import com.dradevio.uufreight.address.R
import com.dradevio.uufreight.util.lib.ContactUtil
import router.RouteAnnotation

@RouteAnnotation(path = "/activity/f_contacts_activity")
class FContactsActivity : AddressBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ContactUtil.setStatusBarColor(this, ResUtils.getColor(this, R.color.white))
    }
}
