package com.dradevio.addorderui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import com.alvirel.comdialog.v2.BaseDialog
import com.alvirel.comdialog.v2.SureCancelView
import com.dradevio.addorderui.databinding.DialogCouponRetainBinding
import com.dradevio.addorderui.view.coupon.CouponCardInfo

/**
 * Asks a user who leaves the add-order page whether to give up the coupon the order carries: the
 * coupon's card, then 继续下单 (stay; button [STAY]) or 狠心离开 (leave; button [LEAVE]).
 */
class CouponRetainDialog(context: Context, private val coupon: CouponCardInfo) : BaseDialog(context) {

    private val binding = DialogCouponRetainBinding.inflate(LayoutInflater.from(context))

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        binding.couponTopTitle.text = "确定放弃本单优惠吗？"
        binding.couponCardView.bindCoupon(coupon)
        binding.sureCancel.setCancelText("继续下单")
        binding.sureCancel.setSureText("狠心离开")
        binding.sureCancel.setOnSureCancelListener { which ->
            dismiss()
            notifyDialogClick(if (which == SureCancelView.SURE) LEAVE else STAY)
        }
    }

    companion object {
        const val STAY = 0
        const val LEAVE = 1
    }
}
