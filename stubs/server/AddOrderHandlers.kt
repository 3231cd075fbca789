// Stands in for the backend's pricing and coupon offers of the add-order page: the price of an
// order before it is placed (by the same rule as a placed order's), the coupon offered before
// paying, and the coupon the page lets the user receive.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Locale
import java.util.UUID
import kotlin.math.asin
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt

/** The coupon the add-order page offers to a user who has none. */
private const val ORDER_COUPON_NAME = "下单红包"
private const val ORDER_COUPON_AMOUNT = 2.0

/** Minutes a rider takes per km, for the estimated time. */
private const val MINUTES_PER_KM = 4

private fun money(value: Double): String = String.format(Locale.US, "%.2f", value)

/** One price row of the price pages and the order detail: its title, amount in 元 and type (-1 a deduction). */
internal fun priceLine(title: String, amount: Double, type: Int = 0) = JsonObject().apply {
    addProperty("title", title)
    addProperty("amount", money(amount))
    addProperty("content", (if (type < 0) "-" else "") + money(amount) + "元")
    addProperty("unit", "元")
    addProperty("type", type)
}

/** Straight-line length in meters between two points given as (lat, lng). */
private fun meters(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Long {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = sin(dLat / 2) * sin(dLat / 2) +
        cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
    return (2 * 6371000.0 * asin(sqrt(a))).roundToLong()
}

private fun couponJson(coupon: LocalServer.Coupon) = JsonObject().apply {
    addProperty("couponId", coupon.id)
    addProperty("couponName", coupon.name)
    addProperty("couponTitle", coupon.name)
    addProperty("amount", money(coupon.amount))
    addProperty("available", true)
    addProperty("discountNote", "下单立减" + money(coupon.amount) + "元")
}

/**
 * 3007: order type, start lng, start lat, end lng, end lat, tip, coupon id, city name, then the
 * choices of [OrderOptions]. The price of the order before it is placed: the base price for the
 * first 3 km, a price per further km begun, the tip, what the choices add, less the chosen coupon
 * of the signed-in user ([coupons] null when signed out).
 */
internal fun LocalServer.addOrderPrice(fields: List<String>, coupons: List<LocalServer.Coupon>?): JsonObject {
    val values = (1..4).map { fields.getOrNull(it)?.toDoubleOrNull() }
    if (values.any { it == null || it == 0.0 }) return refusal(-101, "缺少参数：地址坐标")
    val (startLng, startLat, endLng, endLat) = values.map { it!! }
    val tip = fields.getOrNull(5)?.toDoubleOrNull()?.coerceAtLeast(0.0) ?: 0.0
    val couponId = fields.getOrNull(6) ?: ""
    val options = try {
        OrderOptions.parse(fields, 8)
    } catch (e: OptionRefusal) {
        return refusal(e.code, e.message ?: "")
    }
    val length = meters(startLat, startLng, endLat, endLng)
    val km = length / 1000.0
    val extraKm = if (km > LocalServer.BASE_KM) ceil(km - LocalServer.BASE_KM) else 0.0
    val mileage = extraKm * LocalServer.PRICE_PER_KM
    val price = LocalServer.BASE_PRICE + mileage + tip + options.fee()
    val coupon = if (couponId.isEmpty()) null else coupons?.firstOrNull { it.id == couponId }
    val discount = coupon?.amount?.coerceAtMost(price) ?: 0.0
    return answer("", JsonObject().apply {
        // The app reads the total as what is paid and the discount as what was taken off it.
        addProperty("totalPrice", price - discount)
        addProperty("priceText", money(price))
        addProperty("payAmount", money(price - discount))
        addProperty("couponText", money(discount))
        addProperty("discountText", money(discount))
        addProperty("distanceMeters", length)
        addProperty("distance", km)
        addProperty("time", (ceil(km) * MINUTES_PER_KM).toLong().coerceAtLeast(10L))
        addProperty("priceToken", "P$length-${money(tip)}-$couponId")
        addProperty("startPointX", startLng)
        addProperty("startPointY", startLat)
        addProperty("endPointX", endLng)
        addProperty("endPointY", endLat)
        addProperty("cityName", fields.getOrNull(7) ?: "")
        add("priceDetails", JsonArray().apply {
            add(priceLine("起步价", LocalServer.BASE_PRICE, 0))
            add(priceLine("里程费", mileage, 0))
            if (tip > 0) add(priceLine("小费", tip, 0))
            options.priceParts().forEach { (title, amount) -> add(priceLine(title, amount, 0)) }
            if (discount > 0) add(priceLine("优惠券", discount, -1))
            // The price detail pages show this one as the route's 总距离, not as a price line.
            add(JsonObject().apply {
                addProperty("key", "Distance")
                addProperty("title", "总距离")
                addProperty("amount", km.toString())
                addProperty("unit", "公里")
            })
        })
    })
}

/**
 * 3008: order type, total price, chosen coupon id. The coupon to offer before paying: the
 * signed-in user's best coupon not yet chosen (show type 1), or, for a user without coupons, the
 * order coupon to receive (show type 0); nothing (-1) when signed out or the best is chosen.
 */
internal fun LocalServer.addOrderCoupons(fields: List<String>, coupons: List<LocalServer.Coupon>?): JsonObject {
    val chosen = fields.getOrNull(2) ?: ""
    val list = JsonArray()
    var showType = -1
    var title = ""
    var content = ""
    if (coupons != null) {
        val best = coupons.maxByOrNull { it.amount }
        if (best == null) {
            showType = 0
            title = "领取优惠券"
            content = "领取" + ORDER_COUPON_NAME + "，本单立减" + money(ORDER_COUPON_AMOUNT) + "元"
            list.add(couponJson(LocalServer.Coupon("", ORDER_COUPON_NAME, ORDER_COUPON_AMOUNT)))
        } else if (best.id != chosen) {
            showType = 1
            title = "可用优惠券"
            content = "使用" + best.name + "，本单立减" + money(best.amount) + "元"
            list.add(couponJson(best))
        }
    }
    return answer("", JsonObject().apply {
        add("couponList", list)
        addProperty("showType", showType)
        add("popupInfo", JsonObject().apply {
            addProperty("title", title)
            addProperty("content", content)
        })
    })
}

/** 3009: coupon type, order type. Gives the signed-in user the order coupon. */
internal fun LocalServer.receiveOrderCoupon(fields: List<String>, coupons: MutableList<LocalServer.Coupon>): JsonObject {
    val coupon = LocalServer.Coupon("C" + UUID.randomUUID().toString().take(8), ORDER_COUPON_NAME, ORDER_COUPON_AMOUNT)
    coupons.add(coupon)
    return answer("领取成功", JsonObject().apply {
        addProperty("CouponId", coupon.id)
        addProperty("CouponName", coupon.name)
        addProperty("Amount", money(coupon.amount))
    })
}
