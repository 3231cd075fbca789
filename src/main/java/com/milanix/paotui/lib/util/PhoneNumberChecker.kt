package com.milanix.paotui.lib.util

import android.content.Context
import android.text.TextUtils

/** Checks a phone number the user typed. */
object PhoneNumberChecker {

    /**
     * Whether [phone] is a mobile number; with [showToast] the user is told what is wrong with it
     * (empty or not a mobile number).
     */
    @JvmStatic
    fun checkPhone(context: Context?, phone: String?, showToast: Boolean): Boolean {
        val message = when {
            TextUtils.isEmpty(phone) -> "请输入手机号"
            !NumberFormatter.isMobilePhone(phone) -> "请输入正确的手机号"
            else -> return true
        }
        if (showToast) ToastUtils.showToast(context, message)
        return false
    }
}
