/*
 * Holds one ad-close reason, its hide duration and feedback page, fixed at construction and
 * read-only.
 */
package com.alvirel.bean

/**
 * 关闭广告时选的理由：理由文字、关闭后多久不再展示（秒，0 只关这一次）和反馈页地址。
 */
class CloseBean(
    private val reason: String?,
    private val closeDuration: Long,
    private val url: String?
) {
    fun getReason(): String? = reason

    fun getCloseDuration(): Long = closeDuration

    fun getUrl(): String? = url
}
