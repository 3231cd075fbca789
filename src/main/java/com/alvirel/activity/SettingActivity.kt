/*
 * Hosts a settings screen built from a view-binding layout and forwards clicks on fifteen items to
 * a SettingPresenter. onCreate inflates the binding, then initData builds the presenter from the
 * activity, binding and view model. It hands the view model a callback built from that presenter,
 * registers click listeners, and asks the presenter to set up views and load data. On destroy, the
 * view model is torn down first, then the presenter.
 */
package com.alvirel.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.milanix.paotui.customer.activity.BaseActivity
import com.dradevio.process.SettingPresenter
import com.dradevio.process.SettingViewModelCallback
import com.dradevio.setting.databinding.ActivitySettingNewBinding
import com.dradevio.viewmodel.SettingViewModel
import v2.Route

@Route(path = "/setting/setting")
class SettingActivity : BaseActivity(), View.OnClickListener {
    /**
     * 页面的展示
     */
    private lateinit var mBinding: ActivitySettingNewBinding

    /**
     * Created lazily on first access, which happens when initData passes it to the presenter, so
     * the presenter and the callback share one instance.
     */
    private val viewModel by lazy { SettingViewModel(this) }

    /**
     * 页面事件逻辑处理
     */
    private var presenter: SettingPresenter? = null

    /**
     * The binding must be assigned before initData, because the presenter receives mBinding and
     * reading an unassigned lateinit property throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivitySettingNewBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        initData()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // The presenter is built before the callback because the callback takes the presenter as
        // an argument.
        presenter = SettingPresenter(this, mBinding, viewModel)
        val settingViewModelCallback = SettingViewModelCallback(this, presenter)
        // The callback is in place before initView and loadData run, so anything the view model
        // reports while loading has a receiver.
        viewModel.setCallback(settingViewModelCallback)
        bindClickListeners()
        presenter?.initView()
        presenter?.loadData()
    }

    private fun bindClickListeners() {
        // All fifteen items share this activity as their listener, and onClick tells them apart by
        // comparing the clicked view.
        mBinding.settingItem1.setOnClickListener(this)
        mBinding.settingItem2.setOnClickListener(this)
        mBinding.settingItem3.setOnClickListener(this)
        mBinding.settingItem4.setOnClickListener(this)
        mBinding.settingItem5.setOnClickListener(this)
        mBinding.settingItem6.setOnClickListener(this)
        mBinding.settingItem7.setOnClickListener(this)
        mBinding.settingItem8.setOnClickListener(this)
        mBinding.settingItem9.setOnClickListener(this)
        mBinding.settingItem10.setOnClickListener(this)
        mBinding.settingItem11.setOnClickListener(this)
        mBinding.settingItem12.setOnClickListener(this)
        mBinding.settingItem13.setOnClickListener(this)
        mBinding.settingItem14.setOnClickListener(this)
        mBinding.settingItem15.setOnClickListener(this)
    }


    override fun getPageType(): Int {
        return 5
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any request code with RESULT_OK closes this screen, and the returned data is ignored.
        // Cancelled or other results leave it open.
        if (resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun onClick(v: View?) {
        // At most one branch matches. A null view, or one that is not among the fifteen items,
        // does nothing, and each call is skipped if presenter is still null.
        if (v == mBinding.settingItem1) {
            presenter?.onSettingItem1Click()
        } else if (v == mBinding.settingItem2) {
            presenter?.onSettingItem2Click()
        } else if (v == mBinding.settingItem3) {
            presenter?.onSettingItem3Click()
        } else if (v == mBinding.settingItem4) {
            presenter?.onSettingItem4Click()
        } else if (v == mBinding.settingItem5) {
            presenter?.onSettingItem5Click()
        } else if (v == mBinding.settingItem6) {
            presenter?.onSettingItem6Click()
        } else if (v == mBinding.settingItem7) {
            presenter?.onSettingItem7Click()
        } else if (v == mBinding.settingItem8) {
            presenter?.onSettingItem8Click()
        } else if (v == mBinding.settingItem9) {
            presenter?.onSettingItem9Click()
        } else if (v == mBinding.settingItem10) {
            presenter?.onSettingItem10Click()
        } else if (v == mBinding.settingItem11) {
            presenter?.onSettingItem11Click()
        } else if (v == mBinding.settingItem12) {
            presenter?.onSettingItem12Click()
        } else if (v == mBinding.settingItem13) {
            presenter?.onSettingItem13Click()
        } else if (v == mBinding.settingItem14) {
            presenter?.onSettingItem14Click()
        } else if (v == mBinding.settingItem15) {
            presenter?.onSettingItem15Click()
        }
    }

    override fun onDestroy() {
        // The view model is torn down before the presenter and before the base class runs its own
        // teardown.
        viewModel.onDestroy()
        presenter?.onDestroy()
        super.onDestroy()
    }
}
