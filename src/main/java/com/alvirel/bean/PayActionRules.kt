package com.alvirel.bean

/**
 * What the pay page does with the chosen pay type (the intent's "intent_key_pay_action"): 0 pays,
 * [ACTION_CONFIRM] only hands the chosen type back to the opener, [ACTION_FULL_SCREEN] pays at once
 * with the type given, without showing the choice.
 */
object PayActionRules {
    const val ACTION_CONFIRM = 1
    const val ACTION_FULL_SCREEN = 2

    @JvmStatic
    fun isConfirmAction(payAction: Int): Boolean = payAction == ACTION_CONFIRM

    @JvmStatic
    fun isFullScreenAction(payAction: Int): Boolean = payAction == ACTION_FULL_SCREEN
}
