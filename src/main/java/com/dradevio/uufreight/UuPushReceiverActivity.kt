/*
 * Activity that adds nothing to FunctionActivity; its creation is handed entirely to the
 * superclass.
 */
package com.dradevio.uufreight

import android.os.Bundle
import com.milanix.paotui.customer.activity.FunctionActivity

class UuPushReceiverActivity : FunctionActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
