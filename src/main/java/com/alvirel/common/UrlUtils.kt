package com.alvirel.common

/**
 * Names for files taken from web addresses.
 */
object UrlUtils {

    /**
     * A file name for [url]: the hash of the whole address in hex, so the same address always
     * gives the same name and different ones (almost surely) different names.
     */
    @JvmStatic
    fun toFileName(url: String?): String = Integer.toHexString((url ?: "").hashCode()) + "_" + (url ?: "").length
}
