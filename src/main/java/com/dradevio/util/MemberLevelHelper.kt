package com.dradevio.util

import com.dradevio.system.app.AppInstance
import org.json.JSONArray

/**
 * The member level a growth score reaches, from the levels the user-information answer gave.
 */
object MemberLevelHelper {

    class MemberLevel(private val levelName: String, val minScore: Int) {
        fun getLevelName(): String = levelName
    }

    /** The highest level whose least score [score] reaches; null when no level is known. */
    @JvmStatic
    fun getMemberLevel(app: AppInstance, score: Int): MemberLevel? {
        val array = try {
            JSONArray(app.getAccountConfig().memberLevels)
        } catch (e: Exception) {
            return null
        }
        var best: MemberLevel? = null
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            val level = MemberLevel(item.optString("name"), item.optInt("minScore"))
            if (score >= level.minScore && (best == null || level.minScore > best.minScore)) {
                best = level
            }
        }
        return best
    }
}
