package com.dradevio.uufreight.util.common

/**
 * Kinds of freight order cards: a loading card (the loading address first) or an unloading one.
 */
object OrderTypeUtils {

    @JvmStatic
    fun isLoadType(type: Int): Boolean = type == 3 || type == 12

    @JvmStatic
    fun isUnloadType(type: Int): Boolean = type == 0 || type == 18 || type == 11
}
