// Stands in for the backend's account pages: the profile fields a user edits (picture, nick name,
// gender, birthday, industry, job), the real-name check, and third-party accounts bound to a
// user (the list, binding, unbinding and signing in by one).
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** The industries a user can pick, as the service lists them. */
private val INDUSTRIES = listOf("互联网/IT", "金融", "教育", "医疗健康", "餐饮", "零售", "物流运输", "制造业", "政府/事业单位", "学生", "其他")

/** The member levels by the growth score a user reaches (10 for each profile field filled). */
private val MEMBER_LEVELS = listOf("普通会员" to 0, "白银会员" to 30, "黄金会员" to 60)

private val BIRTHDAY = Regex("\\d{4}-\\d{2}-\\d{2}")

/** What a user keeps on the profile pages; [nickname] starts as the masked phone. */
internal class AccountProfile(phone: String) {
    var picture = ""
    var nickname = phone.take(3) + "****" + phone.drop(7)
    var gender = 0
    var birthday = ""
    var industry = ""
    var job = ""
    var realName = ""
    var idNumber = ""
    /** Third-party accounts bound, by type (1 WeChat, 2 QQ): open id to nick name. */
    val thirdAccounts = LinkedHashMap<Int, Pair<String, String>>()

    val certified: Boolean
        get() = realName.isNotEmpty()

    fun score(): Int = listOf(picture, birthday, industry, job, realName).count { it.isNotEmpty() } * 10 +
        (if (gender != 0) 10 else 0)
}

/**
 * The profile in the user-info answer (1101), under the names the app reads: "mobile" the picture,
 * "province" the nick name, "rank" the gender (2 male, 1 female), "signature" the birthday,
 * "company" the industry, "department" the job, "street"/"district" the real name and ID number,
 * "points" 1 once certified, "score" the growth score; beside it the levels and edit states.
 */
internal fun addProfile(user: JsonObject, body: JsonObject, profile: AccountProfile) {
    user.addProperty("mobile", profile.picture)
    user.addProperty("province", profile.nickname)
    user.addProperty("rank", profile.gender)
    user.addProperty("signature", profile.birthday)
    user.addProperty("company", profile.industry)
    user.addProperty("department", profile.job)
    user.addProperty("street", profile.realName)
    user.addProperty("district", profile.idNumber)
    user.addProperty("points", if (profile.certified) 1 else 0)
    user.addProperty("score", profile.score())
    body.addProperty("BirthdayEditState", if (profile.birthday.isEmpty()) 0 else 1)
    body.addProperty("MemberLevelState", 0)
    body.add("MemberLevels", JsonArray().apply {
        MEMBER_LEVELS.forEach { (name, min) ->
            add(JsonObject().apply {
                addProperty("name", name)
                addProperty("minScore", min)
            })
        }
    })
}

/** 1102: type, value. Saves one profile field and answers it as kept. */
internal fun updateProfile(fields: List<String>, profile: AccountProfile): JsonObject {
    val type = fields.getOrNull(0)?.toIntOrNull() ?: return refusal(-101, "缺少参数：类型")
    val value = fields.getOrNull(1).orEmpty().trim()
    if (value.isEmpty()) return refusal(-101, "缺少参数：内容")
    when (type) {
        1 -> profile.picture = value
        2 -> {
            if (value.length > 20) return refusal(-11021, "昵称不能超过20个字")
            profile.nickname = value
        }
        3 -> profile.gender = value.toIntOrNull()?.takeIf { it == 1 || it == 2 } ?: return refusal(-11022, "性别不正确")
        4 -> {
            if (profile.birthday.isNotEmpty()) return refusal(-11023, "生日设置后不可修改")
            if (!BIRTHDAY.matches(value)) return refusal(-11024, "生日格式不正确")
            profile.birthday = value
        }
        5 -> {
            if (value !in INDUSTRIES) return refusal(-11025, "请选择列表中的行业")
            profile.industry = value
        }
        6 -> {
            if (value.length > 20) return refusal(-11026, "职业不能超过20个字")
            profile.job = value
        }
        else -> return refusal(-11020, "不支持的资料类型")
    }
    return answer("保存成功", JsonObject().apply {
        addProperty("Type", type)
        addProperty("Value", value)
        addProperty("ErrorMsg", "")
    })
}

/** 1103: list type. The industries to pick from. */
internal fun industryList(): JsonObject = answer("", JsonObject().apply {
    add("IndustryList", JsonArray().apply {
        INDUSTRIES.forEach { name -> add(JsonObject().apply { addProperty("name", name) }) }
    })
})

/**
 * 1104: name, ID number. Certifies the user when the number is a well-formed ID number (its check
 * digit right) that no other user certified; a certified user gets State 100.
 */
internal fun certify(fields: List<String>, profile: AccountProfile, others: Sequence<AccountProfile>): JsonObject {
    if (profile.certified) return refusal(100, "您已完成实名认证")
    val name = fields.getOrNull(0).orEmpty().trim()
    val number = fields.getOrNull(1).orEmpty().trim().uppercase()
    if (name.isEmpty()) return refusal(-101, "缺少参数：姓名")
    if (!isIdNumber(number)) return refusal(-11041, "身份证号码不正确，请核对后重新提交")
    if (others.any { it !== profile && it.idNumber == number }) return refusal(-11042, "该身份证号已认证其他账号")
    profile.realName = name
    profile.idNumber = number
    return answer("认证成功", JsonObject())
}

/** Eighteen characters whose last is the ISO 7064 check character of the first seventeen digits. */
private fun isIdNumber(number: String): Boolean {
    if (number.length != 18 || !number.take(17).all { it.isDigit() }) return false
    val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    val sum = (0 until 17).sumOf { (number[it] - '0') * weights[it] }
    return number[17] == "10X98765432"[sum % 11]
}

/** 1105: the third-party accounts bound to the user. */
internal fun thirdBindList(profile: AccountProfile): JsonObject = answer("", JsonObject().apply {
    add("BindList", JsonArray().apply {
        profile.thirdAccounts.forEach { (type, account) ->
            add(JsonObject().apply {
                addProperty("type", type)
                addProperty("typeName", if (type == 1) "微信" else "QQ")
                addProperty("nickName", account.second)
            })
        }
    })
})

/**
 * 1106: type, open id, nick name. Binds the account to the user of [phone]; [bound] holds the
 * phone of each bound account by "type:openId".
 */
internal fun bindThird(fields: List<String>, profile: AccountProfile, phone: String, bound: MutableMap<String, String>): JsonObject {
    val type = fields.getOrNull(0)?.toIntOrNull()?.takeIf { it == 1 || it == 2 } ?: return refusal(-101, "缺少参数：类型")
    val openId = fields.getOrNull(1).orEmpty()
    if (openId.isEmpty()) return refusal(-101, "缺少参数：授权信息")
    val owner = bound["$type:$openId"]
    if (owner != null && owner != phone) return refusal(-11061, "该账号已绑定其他手机号")
    if (profile.thirdAccounts.containsKey(type)) return refusal(-11062, "请先解绑当前账号")
    profile.thirdAccounts[type] = openId to fields.getOrNull(2).orEmpty()
    bound["$type:$openId"] = phone
    return answer("绑定成功", JsonObject())
}

/** 1107: type. Unbinds the user's account of that type. */
internal fun unbindThird(fields: List<String>, profile: AccountProfile, bound: MutableMap<String, String>): JsonObject {
    val type = fields.getOrNull(0)?.toIntOrNull() ?: return refusal(-101, "缺少参数：类型")
    val account = profile.thirdAccounts.remove(type) ?: return refusal(-11071, "未绑定该账号")
    bound.remove("$type:${account.first}")
    return answer("解绑成功", JsonObject())
}

/**
 * 1108: type, open id, nick name. Signs in as the phone the account is bound to ([signIn] makes
 * the session); an account bound to none gets -100201, so that the app binds a phone first.
 */
internal fun thirdSignIn(fields: List<String>, bound: Map<String, String>, signIn: (String) -> JsonObject): JsonObject {
    val type = fields.getOrNull(0)?.toIntOrNull() ?: return refusal(-101, "缺少参数：类型")
    val openId = fields.getOrNull(1).orEmpty()
    if (openId.isEmpty()) return refusal(-101, "缺少参数：授权信息")
    val phone = bound["$type:$openId"] ?: return refusal(-100201, "该账号未绑定手机号，请先绑定")
    return answer("登录成功", signIn(phone).apply { addProperty("LoginState", 0) })
}
