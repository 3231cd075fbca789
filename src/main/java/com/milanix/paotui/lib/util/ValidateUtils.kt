package com.milanix.paotui.lib.util

/** Checks of what the user typed. */
object ValidateUtils {

    /** A mainland mobile number: 11 digits starting with 1. */
    @JvmStatic
    fun isMobile(phone: String?): Boolean =
        phone != null && phone.length == 11 && phone.all { it.isDigit() } && phone[0] == '1'
}
