/*
 * Routed screen that hands its work to a FunctionActivityProcess. The processor is created in
 * onCreate, registers a route receiver, and is then given every launch intent, new intent and
 * activity result, until it is released in onDestroy. Entry and exit both pass 0, 0 to
 * overridePendingTransition, so no transition animation plays.
 */
package com.milanix.paotui.customer.activity

import android.content.Intent
import android.os.Bundle
import com.dradevio.process.FunctionActivityProcess
import v2.Route

@Route(path = "/systemcore/functionactivity")
open class FunctionActivity : BaseActivity() {

    private var processor: FunctionActivityProcess? = null

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)
        processor = FunctionActivityProcess(this)
        processor!!.registerRouteReceiver()
        handleIntent(intent)
    }

    override fun onDestroy() {
        // Released before super.onDestroy and then nulled; the later callbacks use !! on it.
        processor!!.release()
        processor = null
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        // Storing the new intent keeps getIntent() pointing at the latest launch.
        this.intent = intent
        handleIntent(intent)
        super.onNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        processor!!.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun handleIntent(intent: Intent) {
        processor!!.handleIntent(intent)
    }
}
