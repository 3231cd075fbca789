/*
 * Activity that only differs from FBaseActivity by setting the top bar to the white colour
 * resource after the base onCreate has run.
 */
package com.alvirel.activity

import android.os.Bundle
import cmbapi.R
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.support.lib.ResourceUtils
import v2.Route

@Route(path = "/activity/f_contacts_activity")
class FContactsActivity :FBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ToastUtils.navigationUtil.setTopBarColor(this, ResourceUtils.getColor(this, R.color.white))
    }
}
