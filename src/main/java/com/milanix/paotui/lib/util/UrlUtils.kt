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
    fun appendParams(url: String?, app: AppInstance?, params: Map<String, String>?): String =
        buildUrl(url, app, params)

    /** [url] with its placeholders filled as by [buildUrl]. */
    @JvmStatic
    fun appendCommonParams(url: String?, app: AppInstance?, params: Map<String, String>?): String =
        buildUrl(url, app, params)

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
     * The page address of the falling-coupon campaign that runs now; "" when none runs.
     */
    @JvmStatic
    fun currentUrl(): String = AppInstance.getInstance().getCouponState().getCampaignUrl()

    /**
     * Whether two addresses name the same page: equal but for a trailing "/" and the case of
     * the scheme and host. Empty addresses name no page.
     */
    @JvmStatic
    fun isSame(first: String?, second: String?): Boolean {
        if (first.isNullOrEmpty() || second.isNullOrEmpty()) return false
        return normalize(first) == normalize(second)
    }

    private fun normalize(url: String): String {
        val text = url.trim().trimEnd('/')
        val hostEnd = text.indexOf('/', text.indexOf("://").let { if (it < 0) 0 else it + 3 })
        return if (hostEnd < 0) text.lowercase(Locale.ROOT)
        else text.substring(0, hostEnd).lowercase(Locale.ROOT) + text.substring(hostEnd)
    }

    /**
     * An order's time as the order list shows it: "MM-dd HH:mm" of a "yyyy-MM-dd HH:mm:ss" time;
     * a time that cannot be read stays as it is.
     */
    @JvmStatic
    fun formatOrderTime(time: String): String {
        val millis = parseTime(time) ?: return time
        return SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(millis)
    }

    /** The current time in [pattern] (e.g. "yyyy-MM-dd"). */
    @JvmStatic
    fun formatCurrentTime(pattern: String): String =
        SimpleDateFormat(pattern, Locale.CHINA).format(System.currentTimeMillis())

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

    /**
     * Compares two "yyyy-MM-dd HH:mm:ss" times (a date alone counts as its midnight): negative
     * when [first] is earlier, 0 when equal, positive when later. A time that cannot be read is
     * taken as later than any other, so an empty end time compares as not yet reached.
     */
    @JvmStatic
    fun compareDate(first: String?, second: String?): Int {
        val a = parseTime(first)
        val b = parseTime(second)
        return when {
            a == null && b == null -> 0
            a == null -> 1
            b == null -> -1
            else -> a.compareTo(b)
        }
    }

    private fun parseTime(time: String?): Long? {
        val text = time?.trim()?.replace('/', '-')
        if (text.isNullOrEmpty()) return null
        for (pattern in arrayOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd")) {
            try {
                return SimpleDateFormat(pattern, Locale.CHINA).apply { isLenient = false }.parse(text)?.time
            } catch (e: java.text.ParseException) {
                // try the next, shorter pattern
            }
        }
        return null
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
