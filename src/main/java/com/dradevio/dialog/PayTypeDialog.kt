package com.dradevio.dialog

import android.content.Context
import com.alvirel.comdialog.v2.ConfirmDialog

/**
 * Asks, before a recharge is paid, to agree to the recharge agreement: button 0 declines, 1
 * agrees. The opener dismisses it (see BaseDialog.setOnDialogClickListener).
 */
class PayTypeDialog(context: Context) : ConfirmDialog(context, 0) {

    init {
        title = "充值协议"
        message = "充值前请阅读并同意《充值协议》，充值金额仅可用于支付跑腿订单"
        cancelText = "不同意"
        buttonText = "同意并继续"
        autoDismiss = false
    }
}
