/*
 * Runs the order-adding screen: onCreate builds an AddOrderPresenter from the intent extras,
 * attaches a UStyleAddOrderViewController to it and to the activity lifecycle, then starts the
 * presenter. After that, lifecycle callbacks and activity results go to the presenter, and focus
 * changes go to the controller.
 */
package com.milanix.paotui.customer.activity.fragment

import android.content.Intent
import android.os.Bundle
import com.alvirel.fragment.AddOrderPresenter
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.activity.BaseActivity
import v2.Route

@Route(path = "/addorder/u_style_add_order_activity")
class UStyleAddOrderActivity : BaseActivity() {

    private var presenter: AddOrderPresenter? = null

    private var viewController: UStyleAddOrderViewController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uman_info)
        val orderPresenter = AddOrderPresenter(this, null)
        presenter = orderPresenter
        val argument = intent.extras
        orderPresenter.initArguments(argument)
        // The controller finds its views under the window's decor view before it is observed or
        // handed to the presenter, so presenter.onCreate runs with views in place.
        viewController = UStyleAddOrderViewController(this, orderPresenter).apply {
            this.initView(window.decorView)
        }
        lifecycle.addObserver(viewController!!)

        viewController?.let { controller -> orderPresenter.setViewController(controller) }
        orderPresenter.onCreate(intent.extras)
    }

    override fun onDestroy() {
        this.presenter?.onDestroy()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onPause() {
        super.onPause()
        this.presenter?.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        this.presenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus data comes from the presenter, or is null if no presenter exists.
        viewController?.onWindowFocusChanged(hasFocus, this.presenter?.getFocusData())
    }

    override fun onBackPressed() {
        // With a presenter, back triggers startRefresh instead of the default back handling.
        if (null != presenter) {
            presenter!!.startRefresh()
        } else {
            super.onBackPressed()
        }
    }
}
