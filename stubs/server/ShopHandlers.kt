// Stands in for the backend's shop (seller) side: the business categories a shop registers under,
// the registrations the users send, kept pending until their audit passes (a test passes one with
// LocalServer.passShop), and a passed shop's address joining the user's shops in the address book.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** The shop registrations, by user id, and the categories they may name. */
internal class Shops {

    /** One registration as sent (9001); [passed] once its audit passed. */
    class Registration(
        val shopName: String,
        val place: String,
        val address: String,
        val coordinate: String,
        val province: String,
        val city: String,
        val categoryId: String
    ) {
        var passed = false
    }

    /** The business categories (ID, title), as the service staff keep them. */
    private val categories = listOf(
        "1" to "餐饮美食", "2" to "生鲜果蔬", "3" to "超市便利",
        "4" to "鲜花蛋糕", "5" to "医药健康", "6" to "其他"
    )

    private val registrations = HashMap<String, Registration>()

    /** The orders priced (9003) and not yet placed, by price token. */
    val quotes = HashMap<String, ShopQuote>()

    fun registrationOf(userId: String): Registration? = registrations[userId]

    /** 9002: no fields. Body: "CategoryList" of {"ID", "Title"}. */
    fun categoryList(): JsonObject {
        val list = JsonArray()
        categories.forEach { (id, title) ->
            list.add(JsonObject().apply { addProperty("ID", id); addProperty("Title", title) })
        }
        return answer("", JsonObject().apply { add("CategoryList", list) })
    }

    /**
     * 9001: shop name, place name, address, coordinate ("lng,lat"), province, city, category id.
     * Kept pending its audit; a user has one registration: a second is refused while the first
     * waits (-90012) or once it passed (-90013). Body: "AuditMessage" (no picture here: "").
     */
    fun register(userId: String, fields: List<String>): JsonObject {
        fun field(i: Int) = fields.getOrNull(i) ?: ""
        if (field(0).isEmpty()) return refusal(-101, "缺少参数：店铺名称")
        if (field(1).isEmpty() || field(3).isEmpty()) return refusal(-101, "缺少参数：店铺地址")
        if (categories.none { it.first == field(6) }) return refusal(-90011, "经营类别不存在")
        registrations[userId]?.let {
            return if (it.passed) refusal(-90013, "店铺已通过审核") else refusal(-90012, "店铺正在审核中，请勿重复提交")
        }
        registrations[userId] = Registration(field(0), field(1), field(2), field(3), field(4), field(5), field(6))
        return answer("提交成功，请等待审核", JsonObject().apply { addProperty("AuditMessage", "") })
    }
}

/** One order priced for a shop (9003): the shop's "lng,lat", the order's map as sent, its price. */
internal class ShopQuote(val shopLoc: String, val order: JsonObject, val price: Double)

/** The most orders a shop sends at once, and the order from which they are priced together. */
private const val SHOP_MAX_ORDERS = 10
private const val SHOP_MULTI_FROM = 2

/** How far from a served city's centre a shop is served. */
private const val SHOP_CITY_KM = 60.0

private fun km(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
        Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2)
    return 2 * 6371.0 * Math.asin(Math.sqrt(a))
}

/** "lng,lat" as (lat, lng); null when unreadable or 0. */
private fun point(text: String?): Pair<Double, Double>? {
    val parts = (text ?: "").split(',').mapNotNull { it.trim().toDoubleOrNull() }
    if (parts.size < 2 || parts[0] == 0.0 || parts[1] == 0.0) return null
    return parts[1] to parts[0]
}

private fun money(value: Double): String = String.format(java.util.Locale.US, "%.2f", value)

/**
 * 9004: longitude, latitude, province, city of a shop. The multi-order rule where the shop is:
 * Body "StartCount", "EndCount"; a shop outside the served cities is refused (-90041).
 */
internal fun shopPriceRule(fields: List<String>, cities: List<SearchCity>): JsonObject {
    val lng = fields.getOrNull(0)?.toDoubleOrNull() ?: 0.0
    val lat = fields.getOrNull(1)?.toDoubleOrNull() ?: 0.0
    if (lng == 0.0 || lat == 0.0) return refusal(-101, "缺少参数：店铺坐标")
    if (cities.none { km(lat, lng, it.lat, it.lng) <= SHOP_CITY_KM }) return refusal(-90041, "店铺所在城市暂未开通")
    return answer("", JsonObject().apply {
        addProperty("StartCount", SHOP_MULTI_FROM)
        addProperty("EndCount", SHOP_MAX_ORDERS)
    })
}

/**
 * 9003: shop position ("lng,lat"), city, order type, seller type, the orders (a JSON array of
 * their maps, each with "lnglat"), the order before them, its price token, the shop's start and
 * end counts. Each order is priced by the straight line from the shop, as a placed order is
 * (base price for the first 3 km, then per km begun), and kept in [quotes] by its token until
 * the orders are paid (6001). Body: "IsEnterPrisePay" 0 (the user pays), "PersonMoney" (the
 * user's balance), "EnterpriseMoney" (no enterprise here: 0), "MaxOrder" (the end count sent, else 10) and
 * "Items" of {"Money", "PriceToken", "PriceSource", "PriceOffInfo" ("token,0": no discount),
 * "ParentPriceToken"}.
 */
internal fun shopOrderPrice(fields: List<String>, balance: Double, quotes: MutableMap<String, ShopQuote>): JsonObject {
    val shop = point(fields.getOrNull(0)) ?: return refusal(-101, "缺少参数：店铺坐标")
    val orders = try {
        com.google.gson.JsonParser.parseString(fields.getOrNull(4) ?: "").asJsonArray.map { it.asJsonObject }
    } catch (e: Exception) {
        return refusal(-101, "缺少参数：订单")
    }
    if (orders.isEmpty()) return refusal(-101, "缺少参数：订单")
    val parentToken = fields.getOrNull(6) ?: ""
    val maxOrder = fields.getOrNull(8)?.toIntOrNull()?.takeIf { it > 0 } ?: SHOP_MAX_ORDERS
    val items = JsonArray()
    var total = 0.0
    for (order in orders) {
        val end = point(order.get("lnglat")?.takeIf { !it.isJsonNull }?.asString)
            ?: return refusal(-101, "缺少参数：收货地址坐标")
        val distance = km(shop.first, shop.second, end.first, end.second)
        val extraKm = if (distance > LocalServer.BASE_KM) Math.ceil(distance - LocalServer.BASE_KM) else 0.0
        val price = LocalServer.BASE_PRICE + extraKm * LocalServer.PRICE_PER_KM
        total += price
        val token = "S${(distance * 1000).toLong()}-${money(price)}"
        quotes[token] = ShopQuote(fields[0], order, price)
        items.add(JsonObject().apply {
            addProperty("Money", price)
            addProperty("PriceToken", token)
            addProperty("PriceSource", fields.getOrNull(3) ?: "0")
            addProperty("PriceOffInfo", "$token,0")
            addProperty("ParentPriceToken", parentToken)
        })
    }
    return answer("", JsonObject().apply {
        addProperty("IsEnterPrisePay", 0)
        addProperty("PersonMoney", money(balance))
        addProperty("EnterpriseMoney", "0.00")
        addProperty("MaxOrder", maxOrder)
        add("Items", items)
    })
}

/**
 * 6001: the orders (a JSON array of {"PriceToken", "Money", "PriceOff"}), the total, the pay
 * type, the multi-order flag, the enterprise id. Pays the priced orders ([quotes]) from the
 * balance (pay type 0) and places each from the shop (its saved address's title, [shopTitle]) to
 * its address, waiting for a rider. The total must be the prices less their discounts. Body:
 * "OrderList" of {"OrderCode", "Address", "Result"}, "Balance".
 */
internal fun payShopOrders(
    user: LocalServer.User,
    fields: List<String>,
    quotes: MutableMap<String, ShopQuote>,
    shopTitle: (String) -> String?,
    place: (ShopQuote, String, Double) -> LocalServer.Order
): JsonObject {
    val items = try {
        com.google.gson.JsonParser.parseString(fields.getOrNull(0) ?: "").asJsonArray.map { it.asJsonObject }
    } catch (e: Exception) {
        return refusal(-101, "缺少参数：订单")
    }
    if (items.isEmpty()) return refusal(-101, "缺少参数：订单")
    val priced = items.map { item ->
        val quote = quotes[item.get("PriceToken")?.asString ?: ""] ?: return refusal(-60011, "订单价格已失效，请重新计算")
        quote to (item.get("PriceOff")?.asString?.toDoubleOrNull() ?: 0.0)
    }
    val due = priced.sumOf { (quote, off) -> quote.price - off }
    val total = fields.getOrNull(1)?.toDoubleOrNull() ?: return refusal(-101, "缺少参数：支付金额")
    if (Math.abs(total - due) > 0.005) return refusal(-60012, "订单金额有误，请重新计算")
    if (fields.getOrNull(2) != "0") return refusal(-200323, "不支持的支付方式")
    if (user.balance < due) return refusal(-200322, "余额不足")
    user.balance -= due
    val list = JsonArray()
    for ((quote, off) in priced) {
        val order = place(quote, shopTitle(quote.shopLoc) ?: quote.shopLoc, quote.price - off)
        quotes.values.remove(quote)
        list.add(JsonObject().apply {
            addProperty("OrderCode", order.no)
            addProperty("Address", order.endAddress)
            addProperty("Result", "下单成功")
        })
    }
    return answer("支付成功", JsonObject().apply {
        add("OrderList", list)
        addProperty("Balance", money(user.balance))
    })
}
