package com.alvirel.common

/**
 * 由地址得到文件名
 */
object FileNameUtils {

    /**
     * The last path segment of [url] without its query and extension, e.g.
     * "http://host/theme/spring.zip?v=2" gives "spring"; "" for an empty address.
     */
    @JvmStatic
    fun getName(url: String?): String {
        if (url.isNullOrEmpty()) return ""
        val path = url.substringBefore('?').substringBefore('#').trimEnd('/')
        val name = path.substringAfterLast('/')
        val dot = name.lastIndexOf('.')
        return if (dot > 0) name.substring(0, dot) else name
    }
}
