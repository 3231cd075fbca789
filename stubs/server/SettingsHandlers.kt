// Stands in for the backend's settings services: the app versions it offers (and their packages
// to download), the push settings each user keeps per device, signing out, and the plain web
// pages the app opens (policies, account pages, notices).
package stubs.server

import com.google.gson.JsonObject

/** A version of the app as published on the server, with its package. */
internal class AppVersion(val code: Int, val name: String, val content: String, val type: Int, val bytes: ByteArray)

/** What a user's device asked to be sent (tag 8002). */
internal class PushSetting(val pushType: Int, val token: String, val flag: Int)

/** The settings services' records. */
internal class SettingsStore {
    /** The versions published, newest last. */
    val versions = ArrayList<AppVersion>()

    /** By user id: the push setting last sent. */
    val pushSettings = HashMap<String, PushSetting>()

    /** The package under a download path ("/download/<code>.apk"), or null. */
    fun download(path: String): ByteArray? {
        val code = path.removePrefix("/download/").removeSuffix(".apk").toIntOrNull() ?: return null
        return versions.firstOrNull { it.code == code }?.bytes
    }
}

/** The web pages, by path: title and a line of text. "/page/<key>" is a page number's page. */
private val WEB_PAGES = mapOf(
    "/privacy" to ("隐私政策" to "我们只为完成您的订单使用您的位置、电话和地址。"),
    "/agreement" to ("用户协议" to "下单即表示您同意按订单所示价格支付跑腿费用。"),
    "/page/12" to ("修改手机号" to "验证原手机号后即可换绑新手机号。"),
    "/page/4044" to ("设置登录密码" to "密码为6-20位字母与数字的组合。"),
    "/page/destroy" to ("注销账号" to "注销后账号的订单、余额和优惠券将无法找回。"),
    "/page/4036" to ("优惠券使用说明" to "每单限用一张优惠券，不可兑换现金。"),
    "/page/6" to ("使用须知" to "跑男按您填写的要求代办，商品费用由您承担。"),
    "/page/17" to ("热门商家" to "附近热门商家的商品可由跑男代买送达。"),
)

/** The web page at [path] as HTML (its title and a line of text), or null when there is none. */
internal fun webPage(path: String): ByteArray? {
    val (title, text) = WEB_PAGES[path] ?: return null
    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1><p>$text</p></body></html>"
        .toByteArray(Charsets.UTF_8)
}

/**
 * Publishes a version of the app: from then on a check from an older version is offered it. The
 * package is [bytes], else a made-up one (64 KB naming the version), downloadable from the server.
 */
fun LocalServer.publishVersion(code: Int, name: String, content: String, type: Int, bytes: ByteArray? = null) {
    val data = bytes ?: ByteArray(64 * 1024) { i -> "app $code $name\n"[i % "app $code $name\n".length].code.toByte() }
    settingsStore.versions.add(AppVersion(code, name, content, type, data))
}

/** The push setting the server keeps for a user; null before any was sent. */
fun LocalServer.pushSettingOf(userId: String): Triple<Int, String, Int>? =
    settingsStore.pushSettings[userId]?.let { Triple(it.pushType, it.token, it.flag) }

/**
 * 8001: installed version code, version name. Offers the newest published version when it is
 * newer (HasNew 1, with its code, name, type, content and download address), else HasNew 0.
 */
internal fun LocalServer.checkVersion(fields: List<String>): JsonObject {
    val installed = fields.getOrNull(0)?.toIntOrNull() ?: 0
    val newest = settingsStore.versions.maxByOrNull { it.code }
    if (newest == null || newest.code <= installed) {
        return answer("当前已是最新版本", JsonObject().apply { addProperty("HasNew", 0) })
    }
    return answer("发现新版本", JsonObject().apply {
        addProperty("HasNew", 1)
        addProperty("Version", newest.code)
        addProperty("VersionName", newest.name)
        addProperty("Type", newest.type)
        addProperty("Content", newest.content)
        addProperty("DownloadUrl", baseUrl + "download/" + newest.code + ".apk")
    })
}

/**
 * 8002 for the signed-in [userId]: push type, push token, flag (bit 0 important notices, bit 1
 * operating messages). Kept per user; a token is required.
 */
internal fun LocalServer.savePushSetting(userId: String, fields: List<String>): JsonObject {
    val token = fields.getOrNull(1).orEmpty()
    if (token.isEmpty()) {
        return JsonObject().apply {
            addProperty("State", -101)
            addProperty("Msg", "缺少参数：推送标识")
        }
    }
    val flag = fields.getOrNull(2)?.toIntOrNull() ?: 0
    settingsStore.pushSettings[userId] = PushSetting(fields.getOrNull(0)?.toIntOrNull() ?: 1, token, flag)
    return answer("设置成功", JsonObject().apply { addProperty("Flag", flag) })
}

/** 8003: the session of the request's token has ended ([ended] false when there was none). */
internal fun signOut(ended: Boolean): JsonObject =
    answer(if (ended) "已退出登录" else "未登录", JsonObject())
