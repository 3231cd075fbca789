package com.milanix.paotui.lib.util

import android.text.TextUtils
import com.dradevio.system.app.AppInstance
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Builds the addresses of web pages (placeholders filled in, relative paths put under the server)
 * and holds the small date and password checks the pages share.
 */
object UrlUtils {

    /**
     * Fills the placeholders of [url] ("{$orderid}" and the like) from [params], then the ones the
     * app itself knows: "{$userid}" and "{$timestamp}". Values are URL-encoded. A path that starts
     * with "/" is put under the server address of the app's settings. Null or empty [url] gives "".
     */
    @JvmStatic
    fun buildUrl(url: String?, app: AppInstance?, params: Map<String, String>?): String {
        if (TextUtils.isEmpty(url)) return ""
        var result: String = url!!
        params?.forEach { (key, value) -> result = result.replace(key, encode(value)) }
        if (app != null) {
            result = result.replace("{\$userid}", encode(app.userInfo.userId))
            if (result.startsWith("/")) {
                val server = app.urlConfig.serverUrl.trimEnd('/')
                if (server.isNotEmpty()) result = server + result
            }
        }
        result = result.replace("{\$timestamp}", System.currentTimeMillis().toString())
        return result
    }

    /** The same as [buildUrl]. */
    @JvmStatic
    fun parseUrl(url: String?, app: AppInstance?, params: Map<String, String>?): String =
        buildUrl(url, app, params)

    /** The same as [buildUrl]. */
    @JvmStatic
    fun replaceParams(url: String?, app: AppInstance?, params: Map<String, String>?): String =
        buildUrl(url, app, params)

    private fun encode(value: String?): String = try {
        URLEncoder.encode(value ?: "", "UTF-8")
    } catch (e: Exception) {
        value ?: ""
    }

    /**
     * Whether two times fall on the same calendar day. Each is "yyyy-MM-dd..." text (only the date
     * part is compared) or a millisecond timestamp.
     */
    @JvmStatic
    fun isSameDay(first: String, second: String): Boolean {
        val a = dayOf(first) ?: return false
        val b = dayOf(second) ?: return false
        return a == b
    }

    private fun dayOf(time: String): String? {
        val text = time.trim()
        if (text.isEmpty()) return null
        val millis = text.toLongOrNull()
        if (millis != null && text.length >= 10) {
            return SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(millis)
        }
        val normalized = text.replace('/', '-')
        return if (normalized.length >= 10) normalized.substring(0, 10) else null
    }

    /** The first password rule: 8 to 20 characters. */
    @JvmStatic
    fun meetsFirstPasswordRule(password: String?): Boolean {
        val length = password?.length ?: 0
        return length in 8..20
    }

    /** A usable password: 8 to 20 characters with both letters and digits, no spaces. */
    @JvmStatic
    fun isValidPassword(password: String?): Boolean {
        if (password == null || !meetsFirstPasswordRule(password)) return false
        if (password.any { it.isWhitespace() }) return false
        return password.any { it.isLetter() } && password.any { it.isDigit() }
    }
}
