// Stands in for the backend's after-order services: an order's contacts and their change, the
// rider who takes it, its cancellation reasons, its comment and reward, reports, and the riders a
// user has had.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Locale

/** A rider of the local server. [served] counts the orders the rider has taken. */
internal class Rider(val id: String, val name: String, val jobNumber: String, val phone: String) {
    var served = 0
}

/** The riders who take orders, in turn. */
internal val RIDERS = listOf(
    Rider("9001", "张师傅", "UU1001", "17700001001"),
    Rider("9002", "李师傅", "UU1002", "17700001002"),
    Rider("9003", "王师傅", "UU1003", "17700001003"),
)

/** What an order gets after it is placed. An empty phone stands for the user's own. */
internal class OrderAfter {
    var senderPhone = ""
    var receiverPhone = ""
    var rider: Rider? = null
    /** The stars given (1 to 5), 0 before a comment. */
    var rating = 0
    var commentTags = ""
    var commentText = ""
    var reward = 0.0
    var rewardTitle = ""
    val reports = ArrayList<String>()
    /** The code the receiver gives the rider to confirm the delivery. */
    val confirmCode = 1000 + java.security.SecureRandom().nextInt(9000)
}

/** The reasons a user may give for cancelling. */
internal val CANCEL_REASONS = listOf("计划有变，不需要了", "信息填写错误", "跑男接单太慢", "其它原因")

/** The star titles (code: stars) and the tags of each star level; "-1" the tags of a cancelled order. */
private val STAR_TITLES = listOf("非常差", "差", "一般", "满意", "非常满意")
private val COMMENT_TAGS = mapOf(
    1 to listOf("态度恶劣", "送达超时", "物品损坏"),
    2 to listOf("送达超时", "沟通困难", "未按要求配送"),
    3 to listOf("速度一般", "沟通一般", "包装一般"),
    4 to listOf("准时送达", "态度温和", "安全送达"),
    5 to listOf("准时专业", "安全送达", "态度温和", "礼貌用语", "仪表整洁"),
    -1 to listOf("跑男要求取消", "联系不上跑男", "跑男迟到"),
)

/** The rewards a user may give a rider: title, yuan. */
private val REWARDS = listOf("积极热情" to 2.0, "风餐露宿" to 5.0, "不辞辛苦" to 8.0, "无私奉献" to 10.0)

private fun money(value: Double): String = String.format(Locale.US, "%.2f", value)

private fun yuan(value: Double): String = java.math.BigDecimal.valueOf(value).stripTrailingZeros().toPlainString()

private val MOBILE = Regex("1\\d{10}")

private fun created(order: LocalServer.Order): String =
    java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(java.util.Date(order.createdMillis))

/** The name the detail and the list give the state of an order. */
internal fun statusName(status: Int): String = when (status) {
    0 -> "待支付"
    1 -> "等待跑男接单"
    3 -> "跑男已接单"
    4 -> "跑男已取件"
    10 -> "订单已完成"
    -1 -> "订单已取消"
    else -> "订单进行中"
}

/**
 * Moves [order] on to [status]: from 3 on a rider has it (the next rider in turn takes it), 10 it
 * is delivered. Moving back or out of a cancelled order is refused.
 */
internal fun moveOrder(order: LocalServer.Order, status: Int) {
    require(order.status != -1 && status > order.status) { "订单不能从 ${order.status} 到 $status" }
    if (status >= 3 && order.after.rider == null) {
        val rider = RIDERS[(RIDERS.sumOf { it.served }) % RIDERS.size]
        rider.served++
        order.after.rider = rider
    }
    order.status = status
}

/** The after-order fields of the order detail (3001): contacts, state name, rider, comment, reward. */
internal fun addAfterDetail(order: LocalServer.Order, json: JsonObject) {
    val after = order.after
    json.addProperty("orderStatusName", statusName(order.status))
    json.addProperty("senderName", after.senderPhone.ifEmpty { order.user.phone })
    // The address rows show the contact before the address after the place's name, then the
    // end's note; a row without it is hidden.
    json.addProperty("addressDesc", addressDesc(order.startAddress, order.startNote))
    json.addProperty("deliveryAddressDesc", addressDesc(order.endAddress, order.endNote))
    json.addProperty("receiverPhone", after.receiverPhone)
    json.addProperty("cancelReason", order.cancelNote)
    json.addProperty("commentFlag", if (order.status == 10) 1 else 0)
    // The detail reads the order's kind as goodsQuantity; a five-star comment of an order not yet
    // shared offers sharing it (voucherStatus 1).
    json.addProperty("goodsQuantity", order.sendType)
    json.addProperty("voucherStatus", if (order.shared) 0 else 1)
    // The detail reads the stars given as payStatus and the reward paid as couponAmount.
    json.addProperty("payStatus", after.rating)
    json.addProperty("couponAmount", after.reward)
    json.addProperty("extraFeeText", after.rewardTitle)
    json.addProperty("deliveryMode", 1)
    json.addProperty("orderSourceCode", 1)
    json.add("commentInfos", JsonObject().apply {
        addProperty("commentText", after.commentText)
        addProperty("appendText", "")
    })
    val rider = after.rider ?: return
    // The rider card reads the rider's name as startTime, the job number as endTime, the phone as
    // senderPhone (and payTag, the number a call goes through), the orders taken as priority.
    json.addProperty("startTime", rider.name)
    json.addProperty("endTime", rider.jobNumber)
    json.addProperty("senderPhone", rider.phone)
    json.addProperty("payTag", rider.phone)
    json.addProperty("priority", rider.served)
    json.addProperty("serviceName2", "")
    json.addProperty("riderName", rider.name)
}

private fun addressDesc(address: String, note: String) =
    listOf(address.substringAfter(' '), note).filter { it.isNotEmpty() }.joinToString(" ")

/** The after-order fields of an order list row. */
internal fun addAfterListItem(order: LocalServer.Order, json: JsonObject) {
    json.addProperty("senderPhone", order.after.senderPhone.ifEmpty { order.user.phone })
    json.addProperty("receiverPhone", order.after.receiverPhone)
    json.addProperty("payStatus", order.after.rating)
    json.addProperty("couponAmount", money(order.after.reward))
    // An unpaid order counts down its payment window; the code shows while a rider has it.
    json.addProperty("payTipState", if (order.status == 0) 0 else -1)
    json.addProperty("payCountdownSeconds", if (order.status == 0) order.payCountdown() else 0)
    json.addProperty("confirmCode", if (order.after.rider != null && order.status in 3..9) order.after.confirmCode else 0)
}

/**
 * 9101: order id (or number), state. What the change page shows: type, state, phones, note, the
 * tip of what may still change.
 */
internal fun changeOrderInfo(order: LocalServer.Order): JsonObject {
    val after = order.after
    return answer("", JsonObject().apply {
        add("OrderInfo", JsonObject().apply {
            addProperty("orderId", order.id)
            addProperty("state", order.status)
            addProperty("orderType", order.sendType)
            addProperty("sendPhone", after.senderPhone.ifEmpty { order.user.phone })
            addProperty("receivePhone", after.receiverPhone)
            addProperty("noteText", order.note)
            addProperty("tipMessage", if (order.status >= 3) "跑男已接单，修改后请与跑男确认" else "")
            addProperty("timeTip", "下单时间：" + created(order))
        })
    })
}

/**
 * 9102: order id (or number), note, sender phone, receiver phone. Keeps the change while no rider
 * has delivered the order (status 0 to 5); a phone must be a mobile number.
 */
internal fun changeOrder(order: LocalServer.Order, fields: List<String>): JsonObject {
    if (order.status !in 0..5) return refusal(-200350, "当前订单状态不能修改")
    val sendPhone = fields.getOrNull(2) ?: ""
    val receivePhone = fields.getOrNull(3) ?: ""
    if ((sendPhone.isNotEmpty() && !MOBILE.matches(sendPhone)) || (receivePhone.isNotEmpty() && !MOBILE.matches(receivePhone))) {
        return refusal(-10020, "手机号格式错误")
    }
    order.note = fields.getOrNull(1) ?: ""
    if (sendPhone.isNotEmpty()) order.after.senderPhone = sendPhone
    order.after.receiverPhone = receivePhone
    return answer("修改成功", JsonObject().apply { addProperty("OrderId", order.id) })
}

/** 9103: order id. Whether the order can be placed again: the warning its confirm shows. */
internal fun reorderCheck(order: LocalServer.Order): JsonObject {
    if (order.status !in 0..1) return refusal(-200340, "当前订单状态不能取消")
    val paid = if (order.status == 1 && order.paidAmount > 0) "，已付的${money(order.paidAmount)}元将退回" else ""
    return answer("", JsonObject().apply { addProperty("Tips", "重新下单将取消当前订单$paid") })
}

/** 9110: order id. The reasons of the cancel page and whether the order may still be cancelled. */
internal fun cancelReasons(order: LocalServer.Order): JsonObject = answer("", JsonObject().apply {
    add("Reasons", JsonArray().apply { CANCEL_REASONS.forEach { add(it) } })
    addProperty("OrderId", order.id)
    addProperty("OrderStatus", order.status)
})

/** 9104: order state (-1 a cancelled order, else 1). The star titles and the tags of each level. */
internal fun commentTags(fields: List<String>): JsonObject {
    val cancelled = fields.getOrNull(0) == "-1"
    val tags = JsonArray()
    (1..5).forEach { level ->
        // A cancelled order's tags show at every star level.
        COMMENT_TAGS.getValue(if (cancelled) -1 else level).forEachIndexed { i, name ->
            tags.add(JsonObject().apply {
                addProperty("id", (if (cancelled) 900 else level * 100) + i + 1)
                addProperty("name", name)
                addProperty("code", level)
                addProperty("sortOrder", i)
            })
        }
    }
    val titles = JsonArray()
    STAR_TITLES.forEachIndexed { i, title ->
        titles.add(JsonObject().apply {
            addProperty("id", i + 1)
            addProperty("name", title)
            addProperty("code", i + 1)
        })
    }
    return answer("", JsonObject().apply {
        add("TagList", tags)
        add("TitleList", titles)
    })
}

/**
 * 9105: order number, stars, remark, tag ids, state, delivery mode. Comments an order that is
 * delivered or cancelled, once; a comment needs 1 to 5 stars and at least one tag.
 */
internal fun commentOrder(order: LocalServer.Order, fields: List<String>): JsonObject {
    if (order.status != 10 && order.status != -1) return refusal(-200360, "订单完成后才能评价")
    if (order.after.rating > 0) return refusal(-200361, "订单已评价")
    val stars = fields.getOrNull(1)?.toIntOrNull() ?: 0
    if (stars !in 1..5) return refusal(-101, "请选择评价星级")
    val tags = fields.getOrNull(3) ?: ""
    if (tags.isEmpty()) return refusal(-101, "请选择评价标签")
    order.after.rating = stars
    order.after.commentTags = tags
    order.after.commentText = fields.getOrNull(2) ?: ""
    return answer("评价成功", JsonObject().apply { addProperty("Stars", stars) })
}

/** 9106: order number, type. The rewards a user may give the order's rider. */
internal fun rewardList(order: LocalServer.Order): JsonObject {
    if (order.after.rider == null) return refusal(-200370, "订单没有跑男")
    return answer("", JsonObject().apply {
        add("List", JsonArray().apply {
            REWARDS.forEachIndexed { index, (title, amount) ->
                add(JsonObject().apply {
                    addProperty("title", title)
                    addProperty("price", yuan(amount))
                    addProperty("iconUrl", "")
                    // The reward page pays the amount it reads as mobile, for the reward it reads
                    // as userId.
                    addProperty("mobile", yuan(amount))
                    addProperty("userId", index + 1)
                })
            }
        })
    })
}

/**
 * 9107: order number, business type (5 a reward). The pay types a reward of the order's rider
 * may be paid by; it is paid by [specialPay].
 */
internal fun rewardRequest(order: LocalServer.Order): JsonObject {
    if (order.after.rider == null) return refusal(-200370, "订单没有跑男")
    if (order.after.reward > 0) return refusal(-200371, "已打赏过该订单")
    return answer("", JsonObject().apply {
        add("PayTypeList", JsonObject().apply { add("payTypeItems", payTypeItems(UNPAID_ORDER_PAY_TYPES)) })
    })
}

/**
 * 2046: order id (or number), money, pay channel, business type, minutes, enterprise, extended id,
 * note, goods token. A payment for an order beside its price; business type 5 is a reward of the
 * order's rider, from the balance (error -200322 when too low). An online channel gets what its
 * payment app pays with and the reward waits for that payment, which the pay stand-ins never make.
 */
internal fun specialPay(user: LocalServer.User, order: LocalServer.Order, fields: List<String>): JsonObject {
    if (fields.getOrNull(3) != "5") return refusal(-200323, "不支持的支付业务")
    if (order.after.rider == null) return refusal(-200370, "订单没有跑男")
    if (order.after.reward > 0) return refusal(-200371, "已打赏过该订单")
    val amount = fields.getOrNull(1)?.toDoubleOrNull() ?: 0.0
    val reward = REWARDS.firstOrNull { it.second == amount } ?: return refusal(-101, "请选择打赏金额")
    when (fields.getOrNull(2)?.toIntOrNull() ?: 0) {
        0 -> {
            if (user.balance < amount) return refusal(-200322, "余额不足")
            user.balance -= amount
        }
        1, 2 -> return answer("", JsonObject().apply {
            val channel = fields[2].toInt()
            addProperty("OrderId", order.id)
            addProperty("Paid", 0)
            addProperty("PayInfo", payInfo(channel, "RW" + order.no, amount, "打赏跑男"))
        })
        else -> return refusal(-200323, "不支持的支付方式")
    }
    order.after.reward = reward.second
    order.after.rewardTitle = reward.first
    return answer("打赏成功", JsonObject().apply {
        addProperty("OrderId", order.id)
        addProperty("Paid", 1)
        addProperty("Balance", money(user.balance))
    })
}

/** 9108: relation (1 riders who served the user, 2 riders the user gave five stars), page, size. */
internal fun myRiders(orders: Collection<LocalServer.Order>, fields: List<String>): JsonObject {
    val relation = fields.getOrNull(0)?.toIntOrNull() ?: 1
    val page = maxOf(1, fields.getOrNull(1)?.toIntOrNull() ?: 1)
    val size = maxOf(1, fields.getOrNull(2)?.toIntOrNull() ?: 20)
    val served = orders.filter { it.after.rider != null && (relation == 1 || it.after.rating == 5) }
        .sortedByDescending { it.createdMillis }
    val riders = served.mapNotNull { it.after.rider }.distinct()
    val list = JsonArray()
    riders.drop((page - 1) * size).take(size).forEach { rider ->
        list.add(JsonObject().apply {
            addProperty("id", rider.id)
            addProperty("name", rider.name)
            addProperty("jobNumber", rider.jobNumber)
            addProperty("phone", rider.phone)
            addProperty("orderCount", served.count { it.after.rider === rider })
            addProperty("lastTime", created(served.first { it.after.rider === rider }))
        })
    }
    return answer("", JsonObject().apply { add("List", list) })
}

/** 9109: order id (or number), report, uploaded picture id. Reports an order's rider. */
internal fun report(order: LocalServer.Order, text: String): JsonObject {
    if (order.after.rider == null) return refusal(-200370, "订单没有跑男")
    if (text.isEmpty()) return refusal(-101, "请填写举报内容")
    order.after.reports.add(text)
    return answer("举报已提交", JsonObject().apply { addProperty("ReportId", order.id + "-" + order.after.reports.size) })
}

/** 9111: order number, share kind. The comment share picture's link and tip. */
internal fun shareImage(order: LocalServer.Order, baseUrl: String): JsonObject = answer("", JsonObject().apply {
    addProperty("QrCode", baseUrl + "share?order=" + order.no)
    addProperty("ShareTips", "扫码下单，首单立减")
})

/** 9112: the years the user placed orders in, newest first; the filter of the order list. */
internal fun orderYears(orders: Collection<LocalServer.Order>): JsonObject = answer("", JsonObject().apply {
    add("Years", JsonArray().apply {
        orders.map { created(it).take(4) }.distinct().sortedDescending().forEach { add(it) }
    })
})
