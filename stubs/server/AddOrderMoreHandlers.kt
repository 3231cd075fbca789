// Stands in for the backend's rules of the add-order page beyond the route: what the page offers
// (goods types, weights, insurance, tips, transports) and what each choice adds to the price. The
// choices are sent with the price request (3007) and with the order (3000), which keeps them.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.ceil

private fun money(value: Double): String = String.format(Locale.US, "%.2f", value)

/** The weights offered, in kg; the first is within the first weight. */
private val WEIGHTS = listOf(5, 10, 20, 30, 50)

/** Kilograms within the base price, and the fee of each further kg begun. */
private const val FIRST_WEIGHT_KG = 5
private const val PRICE_PER_EXTRA_KG = 1.0

/** The insurance fee is this share of the goods value, whole yuan rounded up; values up to the max. */
private const val INSURED_RATE = 0.01
private const val MAX_GOODS_VALUE = 10000

/** Delivered from 22:00 until 07:00 costs the night fee. */
private const val NIGHT_FEE = 5.0

/** Each hour of queueing or service the user books. */
private const val PRICE_PER_SERVICE_HOUR = 20.0

/** The transports (type, name, label, fee): a car costs its own fee. */
private val TRANSPORTS = listOf(
    Triple(0, "不限车辆", 0.0),
    Triple(1, "电动车", 0.0),
    Triple(2, "汽车", 10.0),
)

/** The goods types offered (name, label); the note of 其他 names the goods, helped by its tags. */
private val GOOD_TYPES = listOf("文件" to "", "餐饮" to "", "鲜花" to "", "蛋糕" to "易碎", "数码" to "", "其他" to "")
private val OTHER_NOTE_TAGS = listOf("钥匙", "衣物", "证件", "药品")

/** The tips offered, in yuan. */
private val TIPS = listOf(2, 5, 10, 15, 20)

/** The preset goods values of the insurance list, in yuan (0: not insured). */
private val INSURED_VALUES = listOf(0, 500, 1000, 3000)

private fun weightFee(weight: Int): Double = (weight - FIRST_WEIGHT_KG).coerceAtLeast(0) * PRICE_PER_EXTRA_KG

private fun insuranceFee(goodsValue: Int): Double = if (goodsValue <= 0) 0.0 else ceil(goodsValue * INSURED_RATE)

/**
 * What the user chose on the add-order page besides the route and tip: the goods' weight in kg
 * (0 not given), the insured goods value in yuan, the appointed time ("yyyy-MM-dd HH:mm:ss", ""
 * at once), the transport and the hours of queueing or service booked.
 */
internal class OrderOptions(
    val weight: Int = 0,
    val goodsValue: Int = 0,
    val appointTime: String = "",
    val transportType: Int = 0,
    val serviceHours: Int = 0,
) {
    val weightFee: Double get() = weightFee(weight)
    val insuranceFee: Double get() = insuranceFee(goodsValue)
    val transportFee: Double get() = TRANSPORTS.firstOrNull { it.first == transportType }?.third ?: 0.0
    val serviceFee: Double get() = serviceHours * PRICE_PER_SERVICE_HOUR
    val nightFee: Double
        get() {
            if (appointTime.isEmpty()) return 0.0
            val hour = appointTime.substringAfter(' ', "").substringBefore(':').toIntOrNull() ?: return 0.0
            return if (hour >= 22 || hour < 7) NIGHT_FEE else 0.0
        }

    /** Fees added to the order after it was placed (the additional fee page), name and amount. */
    val additionalFees = ArrayList<Pair<String, Double>>()

    /** What the choices add to the price. */
    fun fee(): Double = weightFee + insuranceFee + transportFee + serviceFee + nightFee

    /** The price detail rows of the choices that cost something (title, amount). */
    fun priceParts(): List<Pair<String, Double>> = listOf(
        "续重费" to weightFee,
        "保价费" to insuranceFee,
        "车型费" to transportFee,
        "服务时长费" to serviceFee,
        "夜间服务费" to nightFee,
    ).filter { it.second > 0 }

    /** The order detail's fields of the choices. */
    fun addTo(json: JsonObject) {
        json.addProperty("weight", weight)
        json.addProperty("insuranceFee", insuranceFee)
        json.addProperty("insuranceDesc", if (goodsValue > 0) "物品价值" + goodsValue + "元，保价费" + money(insuranceFee) + "元" else "")
        json.addProperty("expectDeliveryTime", appointTime)
        json.addProperty("serviceName", if (transportType == 0) "" else TRANSPORTS.firstOrNull { it.first == transportType }?.second ?: "")
        json.addProperty("serviceHours", serviceHours)
        json.addProperty("additionalFee", additionalFees.sumOf { it.second })
    }

    companion object {
        /**
         * The choices sent from [from] on: weight, goods value, appointed time, transport,
         * service hours. A goods value past the max, an appointed time not in the future or a
         * transport not offered is refused.
         */
        fun parse(fields: List<String>, from: Int, now: Long = System.currentTimeMillis()): OrderOptions {
            fun at(i: Int) = fields.getOrNull(from + i) ?: ""
            val weight = at(0).toIntOrNull()?.coerceAtLeast(0) ?: 0
            val goodsValue = at(1).toDoubleOrNull()?.toInt()?.coerceAtLeast(0) ?: 0
            if (goodsValue > MAX_GOODS_VALUE) throw OptionRefusal(-300701, "物品价值不能超过" + MAX_GOODS_VALUE + "元")
            val time = at(2)
            if (time.isNotEmpty()) {
                val millis = runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time)?.time }.getOrNull()
                    ?: throw OptionRefusal(-101, "参数错误：预约时间")
                if (millis <= now) throw OptionRefusal(-300702, "预约时间须晚于当前时间")
            }
            val transport = at(3).toIntOrNull() ?: 0
            if (TRANSPORTS.none { it.first == transport }) throw OptionRefusal(-300703, "不支持的车型")
            val hours = at(4).toIntOrNull()?.coerceIn(0, 24) ?: 0
            return OrderOptions(weight, goodsValue, time, transport, hours)
        }
    }
}

/** A choice the server can't take: the request is answered with [code] and the message. */
internal class OptionRefusal(val code: Int, message: String) : Exception(message)

/**
 * 3012: order type, city name. The rules of the add-order page: goods types (the first the
 * default), weights with the fee each adds, the insurance rate and preset values, tips and
 * transports.
 */
internal fun addOrderRules(fields: List<String>): JsonObject {
    val body = JsonObject()
    body.add("goodTypeList", JsonArray().apply {
        GOOD_TYPES.forEachIndexed { i, (name, tips) ->
            add(JsonObject().apply {
                addProperty("id", (i + 1).toString())
                addProperty("name", name)
                addProperty("title", name)
                addProperty("tips", tips)
                if (name == "其他") add("noteTags", JsonArray().apply { OTHER_NOTE_TAGS.forEach { add(it) } })
            })
        }
    })
    body.add("goodsWeightList", JsonArray().apply {
        WEIGHTS.forEach { weight ->
            add(JsonObject().apply {
                addProperty("weight", weight)
                addProperty("extraWeight", (weight - FIRST_WEIGHT_KG).coerceAtLeast(0))
                addProperty("extraFee", weightFee(weight))
                addProperty("title", if (weight <= FIRST_WEIGHT_KG) "${weight}公斤内" else "${weight}公斤")
            })
        }
    })
    body.addProperty("insuredRate", INSURED_RATE)
    body.addProperty("maxGoodsValue", MAX_GOODS_VALUE)
    body.add("insuranceList", JsonArray().apply {
        INSURED_VALUES.forEach { value ->
            add(JsonObject().apply {
                addProperty("type", value)
                addProperty("count", value)
                addProperty("insuredAmount", insuranceFee(value))
                addProperty("title", if (value == 0) "不保价" else "物品价值${value}元")
                addProperty("content", if (value == 0) "不保价" else "保价费" + money(insuranceFee(value)) + "元")
            })
        }
    })
    body.add("tipList", JsonArray().apply { TIPS.forEach { add(JsonObject().apply { addProperty("amount", money(it.toDouble())) }) } })
    body.add("transportList", JsonArray().apply {
        TRANSPORTS.forEach { (type, name, fee) ->
            add(JsonObject().apply {
                addProperty("type", type)
                addProperty("name", name)
                addProperty("tag", "")
            })
        }
    })
    body.addProperty("orderType", fields.getOrNull(0)?.toIntOrNull() ?: 0)
    return JsonObject().apply {
        addProperty("State", 1)
        addProperty("Msg", "")
        add("Body", body)
    }
}

/**
 * A kind of fee the user may add to an order in progress: its amount within min and max, the
 * properties of the goods that price it (type, title, amount) and its reference prices.
 */
private class FeeKind(
    val id: Int,
    val title: String,
    val min: Double,
    val max: Double,
    val money: Double,
    val propertyTitle: String = "",
    val properties: List<Triple<Int, String, Double>> = emptyList(),
    val standards: List<Pair<String, String>> = emptyList(),
)

private val FEE_KINDS = listOf(
    FeeKind(1, "加小费", 1.0, 200.0, 5.0),
    FeeKind(
        2, "重物搬运费", 5.0, 100.0, 10.0, "物品重量",
        listOf(Triple(1, "20公斤以内", 10.0), Triple(2, "20-50公斤", 20.0), Triple(3, "50公斤以上", 40.0)),
        listOf("20公斤以内" to "10元", "20-50公斤" to "20元", "50公斤以上" to "40元"),
    ),
    FeeKind(3, "等待费", 2.0, 60.0, 10.0, standards = listOf("每等待10分钟" to "2元")),
)

/** The business kind of a fee added to an order in progress. */
private const val BUSINESS_ADDITIONAL_FEE = "9"

/** Fees are added only while the order is paid and not yet done (status 1 to 9). */
private fun feeAllowed(order: LocalServer.Order): Boolean = order.status in 1..9

/** 3013: order number. The kinds of fee the user may add to the order. */
internal fun feeKinds(order: LocalServer.Order): JsonObject {
    if (!feeAllowed(order)) return refusal(-301301, "订单当前状态不能追加费用")
    return answer("", JsonObject().apply {
        add("Themes", JsonArray().apply {
            FEE_KINDS.forEach { kind ->
                add(JsonObject().apply {
                    addProperty("id", kind.id)
                    addProperty("title", kind.title)
                    addProperty("imageUrl", "")
                    addProperty("amount", money(kind.money))
                    addProperty("money", money(kind.money))
                    addProperty("minMoney", kind.min)
                    addProperty("maxMoney", kind.max)
                    addProperty("propertyTitle", kind.propertyTitle)
                    add("propertyItems", JsonArray().apply {
                        kind.properties.forEach { (type, title, value) ->
                            add(JsonObject().apply {
                                addProperty("type", type)
                                addProperty("title", title)
                                addProperty("value", money(value))
                                addProperty("flag", 0)
                            })
                        }
                    })
                    add("feeItems", JsonArray().apply {
                        kind.standards.forEach { (key, value) ->
                            add(JsonObject().apply {
                                addProperty("key", key)
                                addProperty("value", value)
                            })
                        }
                    })
                })
            }
        })
    })
}

/** 3014: order number, business kind. Whether the payment may be made, and the pay types for it. */
internal fun feeCheck(order: LocalServer.Order, fields: List<String>): JsonObject {
    if (fields.getOrNull(1) != BUSINESS_ADDITIONAL_FEE) return refusal(-301401, "暂不支持该业务")
    if (!feeAllowed(order)) return refusal(-301301, "订单当前状态不能追加费用")
    return answer("", JsonObject().apply {
        add("PayTypeList", JsonObject().apply { add("payTypeItems", payTypeItems(listOf(0, 1, 2))) })
    })
}

/**
 * 2046: order number, amount, pay channel, business kind, minutes added, enterprise id, fee kind
 * id, property type, goods price token. Pays a fee added to the order: from the balance at once
 * (the order then carries the fee), or online through the channel's payment app.
 */
internal fun payOrderFee(order: LocalServer.Order, fields: List<String>): JsonObject {
    if (fields.getOrNull(3) != BUSINESS_ADDITIONAL_FEE) return refusal(-204601, "暂不支持该业务")
    if (!feeAllowed(order)) return refusal(-301301, "订单当前状态不能追加费用")
    val kind = FEE_KINDS.firstOrNull { it.id == fields.getOrNull(6)?.toIntOrNull() }
        ?: return refusal(-204602, "请选择费用类型")
    val amount = fields.getOrNull(1)?.toDoubleOrNull() ?: 0.0
    if (amount < kind.min || amount > kind.max) {
        return refusal(-204603, kind.title + "须在" + money(kind.min) + "至" + money(kind.max) + "元之间")
    }
    val user = order.user
    return when (val channel = fields.getOrNull(2)?.toIntOrNull() ?: 0) {
        0 -> {
            if (user.balance < amount) return refusal(-200322, "余额不足")
            user.balance -= amount
            order.options.additionalFees.add(kind.title to amount)
            answer("支付成功", JsonObject().apply {
                addProperty("OrderId", order.id)
                addProperty("Paid", 1)
                addProperty("Balance", money(user.balance))
            })
        }
        1, 2 -> answer("", JsonObject().apply {
            addProperty("OrderId", order.id)
            addProperty("Paid", 0)
            addProperty("PayInfo", payInfo(channel, "F" + order.no + "-" + kind.id, amount, kind.title))
        })
        else -> refusal(-200323, "不支持的支付方式")
    }
}
