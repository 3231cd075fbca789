package com.dradevio.system.app

import android.content.SharedPreferences

/**
 * The tips of the middle pages' entries (an entry's tag, e.g. 热门) the user has seen: an entry's
 * tag shows until the user picks the entry, and stays away after, while the tag stays the same.
 */
class ItemCache(private val prefs: SharedPreferences) {

    /** Whether the tag [tag] of the entry [name] still shows (a tag and not yet seen). */
    fun contains(tabId: Int, name: String?, tag: String?): Boolean {
        if (tag.isNullOrEmpty()) return false
        return prefs.getString(KEY_PREFIX + name, null) != tag
    }

    /** The entry [name] at [position] was picked: its tag [tag] was seen. */
    fun update(position: Int, name: String?, tag: String?) {
        prefs.edit().putString(KEY_PREFIX + name, tag ?: "").apply()
    }

    private companion object {
        const val KEY_PREFIX = "item_cache_seen_"
    }
}
