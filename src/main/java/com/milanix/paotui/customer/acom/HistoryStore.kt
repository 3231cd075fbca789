/*
 * Keeps order-search keywords in private preferences as one JSON array string, newest first.
 * saveKeyword reads the list through getKeywords, moves the keyword to the front and writes back
 * at most MAX_COUNT; clearAll removes the key, so the next read falls back to "[]".
 */
package com.milanix.paotui.customer.acom

import android.content.Context
import org.json.JSONArray

/**
 * 订单搜索的历史关键字，最近的在前，最多 [MAX_COUNT] 条，存于 SharedPreferences。
 */
class HistoryStore(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getKeywords(): List<String> {
        val list = ArrayList<String>()
        try {
            // Stored text that is not a JSON array makes this throw; the error is printed and an
            // empty list is returned.
            val array = JSONArray(prefs.getString(KEY_KEYWORDS, "[]"))
            for (i in 0 until array.length()) {
                val keyword = array.optString(i)
                if (keyword.isNotEmpty()) {
                    list.add(keyword)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    /** 关键字移到最前；已有的同名关键字先去掉 */
    fun saveKeyword(keyword: String) {
        val list = getKeywords().toMutableList()
        list.remove(keyword)
        list.add(0, keyword)
        val array = JSONArray()
        // Example: with ten saved and a new keyword, eleven entries become ten, dropping the
        // oldest.
        list.take(MAX_COUNT).forEach { array.put(it) }
        prefs.edit().putString(KEY_KEYWORDS, array.toString()).apply()
    }

    fun clearAll() {
        prefs.edit().remove(KEY_KEYWORDS).apply()
    }

    companion object {
        private const val PREFS_NAME = "order_search_history"
        private const val KEY_KEYWORDS = "keywords"
        const val MAX_COUNT = 10
    }
}
