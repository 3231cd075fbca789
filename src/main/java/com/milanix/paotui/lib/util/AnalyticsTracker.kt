package com.milanix.paotui.lib.util

/**
 * What the push / statistics channel has told the app about itself: whether it started, and which
 * tags it registered. The channel reports here; the order service reads it to decide whether
 * order notifications can arrive.
 */
object AnalyticsTracker {

    @Volatile
    private var initSuccess = false

    private val registeredTags = HashSet<String>()

    @JvmStatic
    fun setInitSuccess(success: Boolean) {
        initSuccess = success
    }

    @JvmStatic
    fun isInitSuccess(): Boolean = initSuccess

    @JvmStatic
    fun setRegistered(tag: String, registered: Boolean) {
        synchronized(registeredTags) {
            if (registered) registeredTags.add(tag) else registeredTags.remove(tag)
        }
    }

    @JvmStatic
    fun isRegistered(tag: String?): Boolean {
        if (tag == null) return false
        return synchronized(registeredTags) { registeredTags.contains(tag) }
    }
}
