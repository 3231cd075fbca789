/*
 * Immutable: each value is fixed by the constructor and returned by its getter without checks or
 * conversion, so a changed red packet needs a new instance.
 */
package com.dradevio.bean

/**
 * 首页红包：是否开启、可领个数、下一次可领的时间（倒计时）和提示文字；剩余不超过
 * [getShowMinutes] 分钟时才显示倒计时。
 */
class RedBagInfo(
    private val enabled: Boolean,
    private val redBagCount: Int,
    private val countdownEnabled: Boolean,
    /** 下次可领的时刻（毫秒） */
    private val nextCountTime: Long,
    private val descText: String?,
    private val showMinutes: Int
) {
    fun isEnabled(): Boolean = enabled

    fun getRedBagCount(): Int = redBagCount

    fun isCountdownEnabled(): Boolean = countdownEnabled

    fun getNextCountTime(): Long = nextCountTime

    fun getDescText(): String? = descText

    fun getShowMinutes(): Int = showMinutes
}
