/*
 * Hosts the login screen: onCreate inflates the layout, links the lazily built controller and
 * presenter, and then passes the launch extras to the presenter. Activity results, back presses
 * and destruction are all forwarded to these two objects.
 */
package com.alvirel.activity

import android.content.Intent
import android.os.Bundle
import com.milanix.paotui.customer.activity.BaseActivity
import com.dradevio.login.R
import v2.Route

/**
 * 登录页容器：初始化页面控制与 Presenter，负责生命周期串联与结果回传
 */
@Route(path = "/login/login")
class LoginActivity : BaseActivity() {
    /** 页面类型 */
    override fun getPageType(): Int = 26

    /** 页面控制层 */
    val controller by lazy { LoginViewController(this) }
    /** 登录 Presenter */
    val presenter by lazy { LoginPresenter(this, controller) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // Reading presenter here runs both lazy initializers, and the controller instance built
        // first is the same one handed to the presenter.
        controller.setLoginPresenter(presenter)
        controller.initViews()
        // This runs after initViews, and intent.extras may be null.
        presenter.loadExtras(intent.extras)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The presenter handles the result before the base class does.
        presenter.handleActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // super.onBackPressed is not called, so whether the page closes is left to the controller.
        controller.onBackOrConfirm()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.release()
        controller.onDestroy()
    }
}
