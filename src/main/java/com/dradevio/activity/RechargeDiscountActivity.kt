/*
 * Shows recharge discount coupons, a rule text and an optional tip for a coupon packet. The
 * launching intent supplies the packet id, price token and role id. A RechargeDiscountViewModel is
 * built from them, and its discount LiveData, observed for this activity's lifecycle, feeds each
 * result into the list and text views. Views are bound in initView before initData starts loading,
 * since the observer writes into them.
 */
package com.dradevio.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.milanix.paotui.customer.activity.BaseActivity
import com.dradevio.bean.CouponDiscountInfo
import com.dradevio.uufreight.R
import com.dradevio.view.RechargeDiscountListView
import com.dradevio.viewmodel.RechargeDiscountViewModel
import finals.head.AppBar

class RechargeDiscountActivity : BaseActivity() {

    private lateinit var app_bar: AppBar
    private lateinit var rechargeDiscountListView: RechargeDiscountListView
    private lateinit var discoutRuleView: TextView
    private lateinit var tipContentParentView: View
    private lateinit var tip_content: TextView

    private var couponPacketId = 0
    private var viewModel: RechargeDiscountViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_discount)
        initView()
        initData()
    }

    private fun initData() {
        // Missing extras fall back to 0 for both ids and null for the token.
        couponPacketId = intent.getIntExtra("couponPacketId", 0)
        val priceToken = intent.getStringExtra("priceToken")
        val couponRoleId = intent.getIntExtra("couponRoleId", 0)
        loadDiscountData(couponPacketId, priceToken, couponRoleId)
    }

    private fun initView() {
        app_bar = findViewById(com.dradevio.home.main.R.id.app_bar)
        rechargeDiscountListView = findViewById(R.id.rechargeDiscountListView)
        discoutRuleView = findViewById(R.id.discoutRuleView)
        tipContentParentView = findViewById(R.id.tipContentParentView)
        tip_content = findViewById(com.dradevio.net.R.id.tip_content)

        app_bar.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onHeadViewClick(type: Int, view: View?) {
                if (type == AppBar.TYPE_BACK) {
                    finish()
                }
            }
        })
    }

    private fun loadDiscountData(couponPacketId: Int, priceToken: String?, couponRoleId: Int) {
        // The fourth argument is always the fixed value 2.
        viewModel = RechargeDiscountViewModel(this, priceToken, couponPacketId, 2, couponRoleId)
        // The observer is tied to this activity's lifecycle, and each emission redraws the list
        // and texts.
        viewModel?.discountLiveData?.observe(this) {
            renderDiscount(couponRoleId, it)
        }
    }

    private fun renderDiscount(couponRoleId: Int, entity: CouponDiscountInfo) {
        val discountRule = entity.rule
        val tip: String? = entity.tip
        val discountList = entity.couponList
        rechargeDiscountListView.showCoupons(discountList, couponRoleId)
        discoutRuleView.text = discountRule
        // The tip block is only ever made visible, never hidden, so an earlier tip stays shown if
        // a later result has none.
        if (!TextUtils.isEmpty(tip)) {
            tipContentParentView.visibility = View.VISIBLE
            tip_content.text = tip
        }
    }
}
