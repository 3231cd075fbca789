// Stands in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 that
// answers the requests of the app's network layer from what it was sent and what it stored.
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The local server. Each request is a POST of {"Tag", "Type", "Body", "Token"} where Body is the
 * request text: the tag, then positional fields, comma separated and URL-encoded. The answer is
 * {"State", "Msg", "Body"}; State 1 is success, a negative State an error the app shows.
 *
 * It keeps users (signed in by phone and the code it sent, or a password), addresses, orders,
 * coupons, balances and feedback chats in memory. Port: the constructor's, else the system
 * property "stubs.server.port", else a free one (0).
 */
class LocalServer @JvmOverloads constructor(
    private val requestedPort: Int = Integer.getInteger(PORT_PROPERTY, 0)
) {
    private var server: HttpServer? = null
    private val lock = Any()
    private val random = SecureRandom()

    private val users = LinkedHashMap<String, User>()          // by phone
    private val sessions = HashMap<String, User>()              // by token
    private val sentCodes = HashMap<String, String>()           // by phone: the code last sent
    private val thirdAccounts = HashMap<String, String>()       // by "authType:openId": the bound phone
    private val orders = LinkedHashMap<String, Order>()         // by order id
    internal val settingsStore = SettingsStore()                // versions, push settings
    internal val feedbackStore = FeedbackStore()                // screen feedback kept
    private val addressBooks = AddressBooks()                   // saved addresses, by user id
    private val shops = Shops()                                 // shop registrations, by user id

    /** The help subjects (number, name) and their problems, as the service staff wrote them. */
    private val helpSubjects = listOf(1 to "订单问题", 2 to "费用问题", 3 to "账户问题")
    private val problems = listOf(
        Problem(101, 1, "如何取消订单", "跑男接单前可在订单详情页直接取消；接单后取消需与跑男协商。", true, false),
        Problem(102, 1, "跑男迟迟未接单怎么办", "可在订单详情页加小费，订单会优先派给附近跑男。", true, false),
        Problem(103, 1, "跑男服务态度差", "请在订单评价中如实反馈，客服会在24小时内处理。", false, true),
        Problem(201, 2, "费用是如何计算的", "起步价含3公里，超出部分每公里加收2元，另加您设置的小费。", true, false),
        Problem(202, 2, "多收了费用怎么办", "请提交反馈并附上订单号，核实后差额原路退回。", false, true),
        Problem(301, 3, "如何修改登录密码", "在设置-账户与安全中可修改密码，需验证手机号。", false, false),
    )
    private val uploads = HashMap<String, Upload>()             // by chat id

    /** The weather the home configuration reports (0 sunny, 1 wind, 2 rain, 3 snow). */
    @Volatile
    var weather: Int = 0

    /** The port it listens on; -1 before start. */
    val port: Int
        get() = server?.address?.port ?: -1

    /** What the app's server URL setting must hold to reach it. */
    val baseUrl: String
        get() = "http://127.0.0.1:$port/"

    fun start(): LocalServer {
        if (server != null) return this
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0)
        http.createContext("/") { exchange -> serve(exchange) }
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "local-server").apply { isDaemon = true } }
        http.start()
        server = http
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** The sign-in code last sent to a phone, as its text message would show it; null if none. */
    fun lastCode(phone: String): String? = synchronized(lock) { sentCodes[phone] }

    // ---------------------------------------------------------------- transport

    private fun serve(exchange: HttpExchange) {
        if (exchange.requestMethod == "GET" && exchange.requestURI.path.startsWith("/download/")) {
            val bytes = synchronized(lock) { settingsStore.download(exchange.requestURI.path) }
            exchange.sendResponseHeaders(if (bytes != null) 200 else 404, bytes?.size?.toLong() ?: -1L)
            exchange.responseBody.use { if (bytes != null) it.write(bytes) }
            return
        }
        val page = if (exchange.requestMethod == "GET") webPage(exchange.requestURI.path) else null
        if (page != null) {
            exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            exchange.sendResponseHeaders(200, page.size.toLong())
            exchange.responseBody.use { it.write(page) }
            return
        }
        val answer = try {
            if (exchange.requestMethod != "POST") {
                refusal(-1, "只接受 POST 请求")
            } else {
                val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                synchronized(lock) { handle(JsonParser.parseString(text).asJsonObject) }
            }
        } catch (e: Exception) {
            refusal(-1, "请求格式错误")
        }
        val bytes = answer.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun handle(envelope: JsonObject): JsonObject {
        val body = envelope.get("Body")?.asString ?: return refusal(-1, "请求格式错误")
        val parts = body.split(',').map { URLDecoder.decode(it, "UTF-8") }
        val tag = parts[0]
        if (envelope.get("Tag")?.asString != tag) return refusal(-1, "请求格式错误")
        val req = Request(parts.drop(1), sessions[envelope.get("Token")?.asString ?: ""])
        // An order not paid within its window is cancelled.
        orders.values.filter { it.status == 0 && it.payCountdown() == 0 }.forEach { it.status = -1 }
        return try {
            when (tag) {
                "1001" -> sendCode(req)
                "1002" -> signInByCode(req)
                "1003" -> signInByPassword(req)
                "1004" -> resetPassword(req)
                "1005" -> bindThirdAccount(req)
                "1101" -> userInfo(req)
                "1102" -> updateProfile(req.fields, req.signedIn().profile)
                "1103" -> industryList()
                "1104" -> certify(req.fields, req.signedIn().profile, users.values.asSequence().map { it.profile })
                "1105" -> thirdBindList(req.signedIn().profile)
                "1106" -> req.signedIn().let { bindThird(req.fields, it.profile, it.phone, thirdAccounts) }
                "1107" -> unbindThird(req.fields, req.signedIn().profile, thirdAccounts)
                "1108" -> thirdSignIn(req.fields, thirdAccounts) { phone -> session(users.getValue(phone)) }
                "1201" -> homeConfig(req)
                "1202" -> homeData(req)
                "1203" -> nearby(req)
                "6101" -> answer("", searchPlaces(req.fields, cities.map { SearchCity(it.id, it.name, it.lat, it.lng) }, orders.values.flatMap { listOf(SeenPlace(it.startAddress, it.startY, it.startX), SeenPlace(it.endAddress, it.endY, it.endX)) }))
                "6102" -> addressBooks.list(req.signedIn().id, req.fields, req.signedIn().let { u -> orders.values.filter { it.user === u }.flatMap { listOf(SeenPlace(it.startAddress, it.startY, it.startX), SeenPlace(it.endAddress, it.endY, it.endX)) } })
                "6103" -> addressBooks.submit(req.signedIn().id, req.fields)
                "6104" -> placesAround(req.fields, cities.map { SearchCity(it.id, it.name, it.lat, it.lng) })
                "9501" -> freightHome(req.fields, cities.map { SearchCity(it.id, it.name, it.lat, it.lng) })
                "9502" -> freightAds(req.fields, cities.map { SearchCity(it.id, it.name, it.lat, it.lng) })
                "1205" -> helpServiceGroup(req.fields, cities.map { it.name })
                "1206" -> helpServicePage(req.fields)
                "3006" -> orderTrace(req)
                "3000" -> placeOrder(req)
                "3007" -> addOrderPrice(req.fields, req.user?.coupons)
                "3008" -> addOrderCoupons(req.fields, req.user?.coupons)
                "3009" -> receiveOrderCoupon(req.fields, req.signedIn().coupons)
                "3012" -> addOrderRules(req.fields)
                "3013" -> feeKinds(ownOrderByNumber(req, req.required(0, "订单号")))
                "3014" -> feeCheck(ownOrderByNumber(req, req.required(0, "订单号")), req.fields)
                // 2046 pays for an order: business 5 a reward to its runner, else a fee added to it.
                "2046" -> if (req.fields.getOrNull(3) == "5") specialPay(req.signedIn(), ownOrderByNumber(req, req.required(0, "订单号")), req.fields)
                    else payOrderFee(ownOrderByNumber(req, req.required(0, "订单号")), req.fields)
                "3001" -> orderDetail(req)
                "3002" -> refreshOrder(req)
                "3003" -> hurryOrder(req)
                "3004" -> orderList(req)
                "3005" -> callNumber(req)
                "4001" -> shareOrder(req)
                "5001" -> unpaidOrderPrice(req)
                "2002" -> payUnpaidOrder(Request(payFieldsOf(req.fields), req.user))
                "1207" -> citySystemConfig(req.fields, cities.map { SearchCity(it.id, it.name, it.lat, it.lng) })
                "2004" -> cancelOrder(req)
                "2006" -> recharge(req)
                "2001" -> walletInfo(req.signedIn())
                "2005" -> rechargeConfig(req.signedIn())
                "2007" -> rechargePolicy(req.fields, req.signedIn())
                "2008" -> rechargePacket(req.fields)
                "3011" -> clientPayOrder(ownOrderByNumber(req, req.required(0, "订单号")))
                "7001" -> upload(req)
                "7002" -> chatList(req)
                "7003" -> sendFeedback(req)
                "7004" -> conversations(req)
                "7005" -> serviceCheck(req)
                "7006" -> problemList(req)
                "7007" -> problemDetail(req)
                "7008" -> keepFeedback(req.signedIn().id, req.fields)
                "7009" -> screenQuestions()
                "8001" -> checkVersion(req.fields)
                "8002" -> savePushSetting(req.signedIn().id, req.fields)
                "9001" -> shops.register(req.signedIn().id, req.fields)
                "9002" -> shops.categoryList()
                "9003" -> shopOrderPrice(req.fields, req.user?.balance ?: 0.0, shops.quotes)
                "6001" -> req.signedIn().let { user ->
                    payShopOrders(user, req.fields, shops.quotes, { addressBooks.titleAt(user.id, it) }) { quote, shop, paid -> placeShopOrder(user, quote, shop, paid) }
                }
                "9004" -> shopPriceRule(req.fields, cities.map { SearchCity(it.id, it.name, it.lat, it.lng) })
                "8003" -> signOut(sessions.remove(envelope.get("Token")?.asString ?: "") != null)
                // After the order (OrderAfterHandlers.kt)
                "9101" -> changeOrderInfo(ownOrderByNumber(req, req.required(0, "订单ID")))
                "9102" -> changeOrder(ownOrderByNumber(req, req.required(0, "订单ID")), req.fields)
                "9103" -> reorderCheck(ownOrderByNumber(req, req.required(0, "订单ID")))
                "9104" -> commentTags(req.fields)
                "9105" -> commentOrder(ownOrderByNumber(req, req.required(0, "订单号")), req.fields)
                "9106" -> rewardList(ownOrderByNumber(req, req.required(0, "订单号")))
                "9107" -> rewardRequest(ownOrderByNumber(req, req.required(0, "订单号")))
                "9108" -> myRiders(orders.values.filter { it.user === req.signedIn() }, req.fields)
                "9109" -> report(ownOrderByNumber(req, req.required(0, "订单ID")), req.optional(1))
                "9110" -> cancelReasons(ownOrderByNumber(req, req.required(0, "订单ID")))
                "9111" -> shareImage(ownOrderByNumber(req, req.required(0, "订单号")), baseUrl)
                "9112" -> orderYears(orders.values.filter { it.user === req.signedIn() })
                else -> refusal(-102, "未知的请求类型 $tag")
            }
        } catch (e: Refusal) {
            refusal(e.code, e.message ?: "")
        } catch (e: OptionRefusal) {
            refusal(e.code, e.message ?: "")
        }
    }

    // ---------------------------------------------------------------- account

    /** 1001: phone, type, channel. Sends a new four-digit code to the phone. */
    private fun sendCode(req: Request): JsonObject {
        val phone = req.phone(0)
        // Four digits: the app's code boxes (CursorFrameEditView) take four.
        val code = (1000 + random.nextInt(9000)).toString()
        sentCodes[phone] = code
        return answer("验证码已发送", JsonObject().apply { addProperty("Channel", req.int(2, 0)) })
    }

    /** 1002: phone, code. Signs in (registering a new phone) when the code is the one sent. */
    private fun signInByCode(req: Request): JsonObject {
        val phone = req.phone(0)
        val code = req.required(1, "验证码")
        if (sentCodes[phone] != code) throw Refusal(-10021, "验证码错误")
        sentCodes.remove(phone)
        val isNew = phone !in users
        val user = users.getOrPut(phone) { User(newId(), phone) }
        return answer("登录成功", session(user).apply { addProperty("LoginState", if (isNew) 1 else 0) })
    }

    /**
     * 1005: phone, code, openId, auth type, code type, nick name, picture, invite, token. Binds the
     * third-party account to the phone checked by its code and signs in as that phone's user.
     */
    private fun bindThirdAccount(req: Request): JsonObject {
        val phone = req.phone(0)
        val code = req.required(1, "验证码")
        val openId = req.required(2, "授权信息")
        if (sentCodes[phone] != code) throw Refusal(-10021, "验证码错误")
        sentCodes.remove(phone)
        val isNew = phone !in users
        val user = users.getOrPut(phone) { User(newId(), phone) }
        thirdAccounts[req.int(3, 1).toString() + ":" + openId] = phone
        user.profile.thirdAccounts[req.int(3, 1)] = openId to req.optional(5)
        return answer("绑定成功", session(user).apply { addProperty("LoginState", if (isNew) 1 else 0) })
    }

    /** 1003: phone, password. */
    private fun signInByPassword(req: Request): JsonObject {
        val phone = req.phone(0)
        val password = req.required(1, "密码")
        val user = users[phone] ?: throw Refusal(-102366, "该手机号未设置密码，请使用验证码登录")
        if (user.password.isEmpty()) throw Refusal(-102366, "该手机号未设置密码，请使用验证码登录")
        if (user.password != password) throw Refusal(-102303, "密码错误")
        return answer("登录成功", session(user))
    }

    /**
     * 1004: phone, new password, page type, code. Allowed to the signed-in owner of the phone, or
     * with the code last sent to it. State 2: the session stays; 1: sign in with the new password.
     */
    private fun resetPassword(req: Request): JsonObject {
        val phone = req.phone(0)
        val password = req.required(1, "密码")
        if (password.length < 6) throw Refusal(-10030, "密码至少6位")
        val signedIn = req.user?.phone == phone
        if (!signedIn) {
            val code = req.required(3, "验证码")
            if (sentCodes[phone] != code) throw Refusal(-10021, "验证码错误")
            sentCodes.remove(phone)
        }
        val user = users.getOrPut(phone) { User(newId(), phone) }
        user.password = password
        return answer("密码设置成功", JsonObject().apply { addProperty("State", if (signedIn) 2 else 1) })
    }

    /**
     * 1101: the signed-in user with the profile (see [addProfile]), the counts of the "mine" tab
     * and its functional zone.
     */
    private fun userInfo(req: Request): JsonObject {
        val user = req.signedIn()
        val unpaid = orders.values.count { it.user === user && it.status == 0 }
        return answer("", JsonObject().apply {
            val body = this
            add("User", JsonObject().apply {
                addProperty("userId", user.id)
                // The app reads the phone under "nickname", the profile's names under others.
                addProperty("nickname", user.phone)
                addProperty("remark", "")
                // The order-sure page reads the balance under "gender" (the profile's is "rank").
                addProperty("gender", money(user.balance))
                addProfile(this, body, user.profile)
            })
            addProperty("MsgNum", user.chats.size.toString())
            addProperty("NopayNum", unpaid.toString())
            addProperty("UnreadMessageNum", 0)
            add("FunctionItems", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("id", 1)
                    addProperty("type", 6)
                    addProperty("title", "余额 " + money(user.balance) + "元")
                    addProperty("name", "我的钱包")
                })
                add(JsonObject().apply {
                    addProperty("id", 2)
                    addProperty("type", 0)
                    addProperty("title", user.coupons.size.toString() + "张可用")
                    addProperty("name", "优惠券")
                    addProperty("url", "app://mycouponlist")
                    addProperty("isTipVisible", user.coupons.isNotEmpty())
                })
            })
            addProperty("RechargeStatus", 1)
            addProperty("CityName", "")
            // The channel the account's orders come from: every account here orders in the app.
            addProperty("OrderSource", "app")
            addProperty("DestroyAccountUrl", "/page/destroy")
        })
    }

    private fun session(user: User): JsonObject {
        val token = UUID.randomUUID().toString()
        sessions[token] = user
        return JsonObject().apply {
            addProperty("Token", token)
            addProperty("UserId", user.id)
        }
    }

    // ---------------------------------------------------------------- orders

    /**
     * 3000: start address, start lng, start lat, end address, end lng, end lat, goods, note, tip,
     * send type, coupon id, start note, end note, then the choices of [OrderOptions]. The order waits for payment
     * (status 0) at the price its route, tip and choices give, less its coupon.
     */
    private fun placeOrder(req: Request): JsonObject {
        val user = req.signedIn()
        val order = Order(
            id = newId(),
            no = "U" + newId(),
            user = user,
            startAddress = req.required(0, "出发地址"),
            startX = req.double(1, "出发地坐标"),
            startY = req.double(2, "出发地坐标"),
            endAddress = req.required(3, "目的地址"),
            endX = req.double(4, "目的地坐标"),
            endY = req.double(5, "目的地坐标"),
            goods = req.optional(6),
            note = req.optional(7),
            tip = req.optional(8).toDoubleOrNull() ?: 0.0,
            createdMillis = System.currentTimeMillis(),
            options = OrderOptions.parse(req.fields, 13)
        )
        order.sendType = req.optional(9).toIntOrNull() ?: 0
        order.couponId = req.optional(10)
        order.startNote = req.optional(11)
        order.endNote = req.optional(12)
        orders[order.id] = order
        user.addresses.add(order.startAddress)
        user.addresses.add(order.endAddress)
        return answer("下单成功", JsonObject().apply {
            addProperty("OrderId", order.id)
            addProperty("OrderNo", order.no)
            addProperty("TotalPrice", order.price())
        })
    }

    /** One of a shop's orders paid (6001): from the shop to the order's address, waiting for a rider. */
    private fun placeShopOrder(user: User, quote: ShopQuote, shop: String, paid: Double): Order {
        fun point(text: String) = text.split(',').map { it.trim().toDoubleOrNull() ?: 0.0 } + listOf(0.0, 0.0)
        val from = point(quote.shopLoc)
        val to = point(quote.order.get("lnglat")?.asString ?: "")
        val end = quote.order.get("title")?.asString ?: ""
        val order = Order(newId(), "U" + newId(), user, shop, from[0], from[1], end, to[0], to[1], "",
            quote.order.get("usercontent")?.asString ?: "", 0.0, System.currentTimeMillis())
        order.status = 1
        order.paidFromBalance = true
        order.paidAmount = paid
        orders[order.id] = order
        return order
    }

    /** 3001: order id, state the page shows, drop flag. */
    private fun orderDetail(req: Request): JsonObject {
        val order = ownOrder(req, req.required(0, "订单ID"))
        return answer("", order.detailJson())
    }

    /** 3002: order id, order number, show flag. */
    private fun refreshOrder(req: Request): JsonObject {
        val order = ownOrder(req, req.required(0, "订单ID"))
        return answer("", JsonObject().apply {
            add("Order", order.detailJson())
            addProperty("Redirect", 0)
        })
    }

    /** 3003: order number, status, remark. Hurries an order that is under way. */
    private fun hurryOrder(req: Request): JsonObject {
        val orderNo = req.required(0, "订单号")
        val order = orders.values.firstOrNull { it.no == orderNo } ?: throw Refusal(-200303, "订单不存在")
        if (order.user !== req.signedIn()) throw Refusal(-200302, "无权查看该订单")
        if (order.status !in 1..9) throw Refusal(-200310, "当前订单状态不能催单")
        order.hurryCount++
        return answer("已提醒跑男尽快完成", JsonObject().apply { addProperty("HurryCount", order.hurryCount) })
    }

    /**
     * 3005: order number, call type (2: the user calls the rider). The protected number through
     * which the call goes, kept for the order while a rider runs it (status 1 to 9 with a rider,
     * i.e. from 3 on); "" once the order has ended or while no rider has it.
     */
    private fun callNumber(req: Request): JsonObject {
        val orderNo = req.required(0, "订单号")
        val order = orders.values.firstOrNull { it.no == orderNo } ?: throw Refusal(-200303, "订单不存在")
        if (order.user !== req.signedIn()) throw Refusal(-200302, "无权查看该订单")
        val running = order.status in 3..9
        if (!running) {
            order.runningNum = ""
        } else if (order.runningNum.isEmpty()) {
            order.runningNum = "170" + (0 until 8).joinToString("") { random.nextInt(10).toString() }
        }
        return answer("", JsonObject().apply { addProperty("RunningNum", order.runningNum) })
    }

    /**
     * 3004: page, page size, the list's order state (0 waiting for payment, 1 for a rider, 3 under
     * way, 10 done, -1 cancelled; another value all), days, filter type, note, keyword (found in
     * the order's number, addresses or time placed, so a year gives that year's orders).
     */
    private fun orderList(req: Request): JsonObject {
        val user = req.signedIn()
        val page = max(1, req.int(0, 1))
        val size = max(1, req.int(1, 20))
        val type = req.int(2, 3)
        val keyword = req.optional(6)
        val mine = orders.values.filter { it.user === user }
            .filter {
                when (type) {
                    0, 1, -1 -> it.status == type
                    3 -> it.status in 2..9
                    10 -> it.status == 10 || it.status == 11
                    else -> true
                }
            }
            .filter {
                keyword.isEmpty() || it.no.contains(keyword) || it.startAddress.contains(keyword) ||
                    it.endAddress.contains(keyword) || format(it.createdMillis).startsWith(keyword)
            }
            .sortedByDescending { it.createdMillis }
        val list = JsonArray()
        mine.drop((page - 1) * size).take(size).forEach { list.add(it.listJson()) }
        return answer("", JsonObject().apply {
            add("List", list)
            addProperty("TotalNum", mine.size.toString())
            addProperty("CityName", "")
            addProperty("CouponName", user.coupons.firstOrNull()?.name ?: "")
        })
    }

    /** 4001: order id, share channel, share kind. The first share of an order earns a coupon. */
    private fun shareOrder(req: Request): JsonObject {
        val order = ownOrder(req, req.required(0, "订单ID"))
        val award = JsonObject()
        if (!order.shared) {
            order.shared = true
            val coupon = Coupon(newId(), "分享红包", 3.0)
            order.user.coupons.add(coupon)
            award.addProperty("IsAward", 1)
            award.addProperty("AwardTitle", coupon.name)
            award.addProperty("AwardDetail", "下单可抵扣")
            award.addProperty("AwardMoney", money(coupon.amount))
            award.addProperty("AwardExpireTime", "")
            award.addProperty("AwardType", 1)
        } else {
            award.addProperty("IsAward", 0)
        }
        return answer("分享成功", award)
    }

    /** 5001: order id. The price of an order that waits for payment. */
    private fun unpaidOrderPrice(req: Request): JsonObject {
        val order = ownOrder(req, req.required(0, "订单ID"))
        if (order.status != 0) throw Refusal(-200320, "订单无需支付")
        val price = order.price()
        val discount = order.discount()
        return answer("", JsonObject().apply {
            addProperty("orderNo", order.no)
            addProperty("totalPrice", price)
            addProperty("priceText", money(price))
            addProperty("payAmount", money(price - discount))
            addProperty("couponText", money(discount))
            addProperty("discountText", "0")
            addProperty("distanceMeters", order.meters())
            addProperty("distance", order.meters() / 1000.0)
            addProperty("priceToken", order.id + "-" + order.meters())
            addProperty("startPointX", order.startX)
            addProperty("startPointY", order.startY)
            addProperty("endPointX", order.endX)
            addProperty("endPointY", order.endY)
            add("payTypeItems", payTypeItems(UNPAID_ORDER_PAY_TYPES))
            add("priceDetails", JsonArray().apply {
                add(priceLine("起步价", BASE_PRICE, 0))
                add(priceLine("里程费", price - BASE_PRICE - order.tip - order.options.fee(), 0))
                add(priceLine("小费", order.tip, 0))
                order.options.priceParts().forEach { (title, amount) -> add(priceLine(title, amount, 0)) }
                if (discount > 0) add(priceLine("优惠券", discount, -1))
            })
        })
    }

    /**
     * 2002: pay channel, total price, start time, then the positional pay fields, the order's id
     * the 11th. Pays that order (or, without an id, the user's oldest unpaid order of that
     * total), less its coupon, which it uses up. Channel 0 pays from the balance, 18 leaves it to
     * the recipient on delivery; an online channel (1 Alipay, 2 WeChat) gets the parameters its
     * payment app pays with ("PayInfo") and the order waits until that payment arrives.
     */
    private fun payUnpaidOrder(req: Request): JsonObject {
        val user = req.signedIn()
        val channel = req.int(0, 0)
        val total = req.double(1, "支付金额")
        val orderId = req.optional(10)
        val order = (if (orderId.isEmpty()) null else orders[orderId]?.takeIf { it.user === user && it.status == 0 })
            ?: orders.values.firstOrNull { it.user === user && it.status == 0 && it.price() == total }
            ?: throw Refusal(-200321, "没有待支付的订单")
        val due = order.price() - order.discount()
        when (channel) {
            0 -> {
                if (user.balance < due) throw Refusal(-200322, "余额不足")
                user.balance -= due
                order.paidFromBalance = true
            }
            18 -> order.paidOnDelivery = true
            1, 2 -> return answer("", JsonObject().apply {
                addProperty("OrderId", order.id)
                addProperty("Paid", 0)
                addProperty("PayInfo", payInfo(channel, order.no, due, "跑腿订单"))
                addProperty("PayUrl", baseUrl + "pay?order=" + order.no)
                addProperty("Balance", money(user.balance))
            })
            else -> throw Refusal(-200323, "不支持的支付方式")
        }
        order.paidAmount = due
        order.couponTaken = order.price() - due
        order.user.coupons.removeAll { it.id == order.couponId }
        order.status = 1
        return answer("支付成功", JsonObject().apply {
            addProperty("OrderId", order.id)
            addProperty("Paid", 1)
            addProperty("PayUrl", "")
            addProperty("Balance", money(user.balance))
        })
    }

    /**
     * 2004: order id, note, type. Cancels an order no rider has taken yet (status 0 or 1); what
     * was paid from the balance goes back to it.
     */
    private fun cancelOrder(req: Request): JsonObject {
        val order = ownOrderByNumber(req, req.required(0, "订单ID"))
        if (order.status !in 0..1) throw Refusal(-200340, "当前订单状态不能取消")
        if (order.status == 1 && order.paidFromBalance) order.user.balance += order.paidAmount
        order.status = -1
        order.cancelNote = req.optional(1)
        return answer("订单已取消", JsonObject().apply {
            addProperty("OrderStatus", order.status)
            addProperty("OrderType", order.sendType)
        })
    }

    /**
     * 2006: pay type, amount, privilege id, enterprise id. A recharge order of the amount, paid
     * online: the balance grows only once its payment arrives (see [rechargeOrder]).
     */
    private fun recharge(req: Request): JsonObject {
        val user = req.signedIn()
        val amount = req.double(1, "充值金额")
        if (amount <= 0) throw Refusal(-200330, "充值金额错误")
        return rechargeOrder(req.int(0, 0), amount, "R" + newId(), user)
    }

    /** The user's own order of number [orderNo] (or of that id). */
    private fun ownOrderByNumber(req: Request, orderNo: String): Order {
        val user = req.signedIn()
        val order = orders.values.firstOrNull { it.no == orderNo } ?: orders[orderNo] ?: throw Refusal(-200303, "订单不存在")
        if (order.user !== user) throw Refusal(-200302, "无权查看该订单")
        return order
    }

    /**
     * Moves the order of id (or number) [orderId] on to [status], as its rider would: 3 a rider
     * takes it, 4 picks it up, 10 delivers it. For tests and the start runner.
     */
    fun advanceOrder(orderId: String, status: Int) = synchronized(lock) {
        moveOrder(orders[orderId] ?: orders.values.first { it.no == orderId }, status)
    }

    /** The reports made of order [orderId]'s rider (9109), oldest first. */
    fun reportsOf(orderId: String): List<String> = synchronized(lock) { orders[orderId]?.after?.reports?.toList().orEmpty() }

    /** Gives the user of [phone] [amount] yuan of balance; for tests, which can't pay a recharge. */
    /**
     * The audit of [phone]'s shop registration passes: its address joins the user's shops (address
     * type 3, with no note: the user gave none). False when the user sent none.
     */
    fun passShop(phone: String): Boolean = synchronized(lock) {
        val user = users[phone] ?: return@synchronized false
        val shop = shops.registrationOf(user.id)?.takeIf { !it.passed } ?: return@synchronized false
        shop.passed = true
        val record = JsonObject().apply {
            addProperty("Action", "0"); addProperty("AddressTitle", shop.place); addProperty("AddressNote", shop.address)
            addProperty("UserNote", ""); addProperty("AddressLoc", shop.coordinate); addProperty("City", shop.province)
            addProperty("County", shop.city); addProperty("AddressType", "3"); addProperty("AddressSubType", "0")
            addProperty("LinkManMobile", phone); addProperty("LinkManSex", "2")
        }
        addressBooks.submit(user.id, listOf(JsonArray().apply { add(record) }.toString()))
        true
    }

    fun giveBalance(phone: String, amount: Double) = synchronized(lock) {
        users.getOrPut(phone) { User(newId(), phone) }.balance += amount
    }

    // ---------------------------------------------------------------- feedback

    /** 7001: type, file name, base64 content. */
    private fun upload(req: Request): JsonObject {
        val user = req.signedIn()
        val name = req.required(1, "文件名")
        val content = req.required(2, "文件内容")
        val id = newId()
        uploads[id] = Upload(user, name, content.length)
        return answer("上传成功", JsonObject().apply { addProperty("ChatId", id) })
    }

    /** 7002: page, page size, subject, oldest id held. Newest page is 1; each page oldest first. */
    private fun chatList(req: Request): JsonObject {
        val user = req.signedIn()
        val page = max(1, req.int(0, 1))
        val size = max(1, req.int(1, 20))
        val subject = req.optional(2)
        val messages = user.chats.filter { it.subject == subject }
        val pageItems = messages.reversed().drop((page - 1) * size).take(size).reversed()
        val list = JsonArray()
        pageItems.forEach { list.add(it.json()) }
        return answer("", JsonObject().apply {
            add("List", list)
            add("Info", JsonObject().apply {
                addProperty("orderCode", messages.lastOrNull { it.orderCode.isNotEmpty() }?.orderCode ?: "")
            })
            addProperty("LastId", pageItems.firstOrNull()?.id ?: 0L)
        })
    }

    /** 7003: text, order id, subject, uploaded picture id; text or picture is required. */
    private fun sendFeedback(req: Request): JsonObject {
        val user = req.signedIn()
        val text = req.optional(0)
        val chatId = req.optional(3)
        if (text.isEmpty() && chatId.isEmpty()) throw Refusal(-101, "请输入内容")
        if (chatId.isNotEmpty() && uploads[chatId]?.user !== user) throw Refusal(-700302, "图片不存在")
        val orderCode = req.optional(1).let { id -> orders[id]?.takeIf { it.user === user }?.no ?: "" }
        val message = Chat(newId().toLong(), req.optional(2), text, chatId, orderCode, now())
        user.chats.add(message)
        return answer("发送成功", message.json())
    }

    /**
     * 7004: page, page size. One conversation per rider who has run one of the user's orders,
     * named by the rider's id as the chat with that rider is: the list shows "avatar" as the
     * nickname and loads "name" as the head picture (none here).
     */
    private fun conversations(req: Request): JsonObject {
        val user = req.signedIn()
        val page = max(1, req.int(0, 1))
        val size = max(1, req.int(1, 20))
        val riders = orders.values.filter { it.user === user }.mapNotNull { it.after.rider }.distinct()
        val list = JsonArray()
        riders.drop((page - 1) * size).take(size).forEach { rider ->
            list.add(JsonObject().apply {
                addProperty("conversationId", rider.id)
                addProperty("name", "")
                addProperty("avatar", rider.name)
                addProperty("unreadCount", 0)
            })
        }
        return answer("", JsonObject().apply {
            add("List", list)
            addProperty("Flag", if (page * size < riders.size) 1 else 0)
        })
    }

    /**
     * 1201: version of the app's kept copy, then for an order's page its status tip and tip fee.
     * The home configuration; with an order, also whether its waiting view turns and its queue
     * text (a tip moves the order ahead).
     */
    private fun homeConfig(req: Request): JsonObject {
        return answer("", JsonObject().apply {
            addProperty("status", 1)
            addProperty("version", HOME_CONFIG_VERSION)
            addProperty("shareDialogSwitch", 1)
            addProperty("listStyle", 0)
            addProperty("ticketStatus", if (req.user != null) 1 else 0)
            addProperty("weatherSwitch", 1)
            addProperty("openRollingMessage", 1)
            addProperty("weather", weather)
            addProperty("shopLevelSwitch", 1)
            addProperty("secureFlag", 1)
            addProperty("serviceSetting", "")
            addProperty("serviceAppKey", "local")
            if (req.fields.size > 1) {
                val statusTip = req.optional(1)
                val tipFee = req.int(2, 0)
                // The waiting view turns while the weather slows the riders down.
                addProperty("rotateFlag", if (weather != 0) 1 else 0)
                addProperty(
                    "queueInfo",
                    when {
                        tipFee > 0 -> "已加小费${tipFee}元，正在优先为您派单"
                        statusTip.isNotEmpty() -> statusTip
                        else -> "当前订单较多，正在排队派单，加小费可优先派单"
                    }
                )
            }
        })
    }

    /**
     * 1202: latitude, longitude, the located city's name. The home page for that position: the
     * served city nearest to it (served when within [CITY_RADIUS_KM]), the map text (runners
     * near, [mapText]), its banners, services, quick order entries and operate items; a signed-in user also gets the new-user coupon ad
     * only while they have placed no order.
     */
    private fun homeData(req: Request): JsonObject {
        val lat = req.double(0, "纬度")
        val lng = req.double(1, "经度")
        val city = cities.minByOrNull { distanceKm(lat, lng, it.lat, it.lng) }!!
        val served = distanceKm(lat, lng, city.lat, city.lng) <= CITY_RADIUS_KM
        val cityName = if (served) city.name else req.optional(2)
        fun ad(title: String, jumpUrl: String, image: String = "") = JsonObject().apply {
            addProperty("ActivityId", (title.hashCode() and 0xffff).toString())
            addProperty("ActivityName", title)
            addProperty("Title", title)
            addProperty("ImageUrl", image)
            addProperty("JumpUrl", jumpUrl)
            addProperty("EventTag", "home_ad_click")
        }
        return answer("", JsonObject().apply {
            addProperty("City", cityName)
            addProperty("CityId", if (served) city.id else "")
            addProperty("Opened", if (served) 1 else 0)
            if (!served) return@apply
            addProperty("MapText", mapText(lat, lng, city.lat, city.lng))
            val banners = JsonArray()
            banners.add(ad("${city.name}同城帮送，30分钟送达", "app://addorder?sendType=0", "banner_send"))
            banners.add(ad("帮我买：${city.name}附近都能买", "app://addorder?sendType=1", "banner_buy"))
            if (req.user != null && orders.values.none { it.user === req.user }) {
                banners.add(ad("新人首单立减5元", "app://mycouponlist", "banner_coupon"))
            }
            add("Banner", JsonObject().apply {
                addProperty("Title", "${city.name}精选")
                addProperty("ShowType", 1)
                add("ChildList", banners)
            })
            add("Services", JsonObject().apply {
                addProperty("Title", "更多服务")
                add("ChildList", JsonArray().apply {
                    add(ad("货运", "app://freight"))
                    add(ad("帮我排队", "app://addorder?sendType=4"))
                    add(ad("全能帮手", "app://addorder?sendType=5"))
                    add(ad("我的钱包", "app://mywallet"))
                    add(ad("优惠券", "app://mycouponlist"))
                })
            })
            // The home's bottom list shows each in its long-picture template (25).
            add("BottomAdList", JsonArray().apply {
                add(ad("${city.name}附近热门：帮我买奶茶", "app://addorder?sendType=1").apply { addProperty("TemplateType", 25) })
                add(ad("文件急送，全城1小时达", "app://addorder?sendType=0").apply { addProperty("TemplateType", 25) })
            })
            add("OrderEnters", JsonArray().apply {
                listOf(0 to "帮我送", 1 to "帮我买", 3 to "帮我取", 4 to "帮我排队").forEachIndexed { i, (type, name) ->
                    add(JsonObject().apply {
                        addProperty("SendType", type)
                        addProperty("Name", name)
                        addProperty("Sort", i)
                        addProperty("Id", 100 + type)
                    })
                }
            })
            add("OperateList", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("Text", "${city.name}今日跑男已完成安全知识学习")
                    addProperty("Type", 0)
                })
                add(JsonObject().apply {
                    addProperty("Text", "物品损坏丢失，最高赔付1000元")
                    addProperty("Type", 1)
                    addProperty("ConfigId", "compensate")
                })
            })
        })
    }

    /**
     * 1203: latitude, longitude, address, city. What happened nearby: the latest orders (of any
     * user) starting within [NEARBY_KM], newest first, at most 5, with the order number masked.
     */
    private fun nearby(req: Request): JsonObject {
        val lat = req.double(0, "纬度")
        val lng = req.double(1, "经度")
        val list = JsonArray()
        orders.values.filter { it.status != -1 && distanceKm(lat, lng, it.startY, it.startX) <= NEARBY_KM }
            .sortedByDescending { it.createdMillis }
            .take(5)
            .forEach { order ->
                list.add(JsonObject().apply {
                    addProperty("Id", order.id)
                    addProperty("Time", SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(order.createdMillis)))
                    addProperty("Title", "${mask(order.no)}使用#帮我送#${order.goods}")
                    addProperty(
                        "Content",
                        if (order.status == 10) "跑男已送达${order.endAddress}" else "跑男正在送往${order.endAddress}"
                    )
                })
            }
        return answer("", JsonObject().apply { add("List", list) })
    }

    private fun mask(no: String): String = if (no.length <= 4) no else no.take(3) + "***" + no.takeLast(2)

    /**
     * 3006: no fields. The signed-in user's orders for the home's order trace: "Travel" the running
     * ones (status 1 to 9), "Home" those waiting for payment (status 0), "NotifyCount" the running
     * count.
     */
    private fun orderTrace(req: Request): JsonObject {
        val user = req.signedIn()
        fun item(order: Order) = JsonObject().apply {
            addProperty("OrderId", order.id)
            addProperty("OrderCode", order.no)
            addProperty("OrderType", 0)
            addProperty("ServiceType", 0)
            addProperty("Status", order.status)
        }
        val own = orders.values.filter { it.user === user }
        val running = own.filter { it.status in 1..9 }
        return answer("", JsonObject().apply {
            addProperty("NotifyCount", running.size)
            add("Travel", JsonArray().apply { running.forEach { add(item(it)) } })
            add("Home", JsonArray().apply { own.filter { it.status == 0 }.forEach { add(item(it)) } })
        })
    }

    private class City(val id: String, val name: String, val lat: Double, val lng: Double)

    /** The served cities and their centres. */
    private val cities = listOf(
        City("110100", "北京市", 39.9042, 116.4074),
        City("310100", "上海市", 31.2304, 121.4737),
        City("410100", "郑州市", 34.7466, 113.6254),
        City("440300", "深圳市", 22.5431, 114.0579),
    )

    private fun distanceKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
        return 2 * 6371.0 * asin(sqrt(a))
    }

    /** 7005: order id (may be empty). Whether online service can be opened, for that order. */
    private fun serviceCheck(req: Request): JsonObject {
        val orderId = req.optional(0)
        val order = if (orderId.isEmpty() || orderId == "0") null else ownOrder(req, orderId)
        req.signedIn()
        return answer("", JsonObject().apply { addProperty("OrderNo", order?.no ?: "") })
    }

    /**
     * 7006: problem score. The help subjects with their problems, and the common problems: for a
     * score of 1 (the user rated badly) the complaint ones, else the general ones.
     */
    private fun problemList(req: Request): JsonObject {
        val score = req.int(0, 2)
        val common = JsonArray()
        problems.filter { if (score == 1) it.forComplaint else it.common }.forEach {
            common.add(JsonObject().apply {
                addProperty("status", it.id)
                addProperty("content", it.title)
            })
        }
        val subjects = JsonArray()
        helpSubjects.forEach { subject ->
            val children = JsonArray()
            val own = problems.filter { it.subject == subject.first }
            own.forEach {
                children.add(JsonObject().apply {
                    addProperty("type", it.id)
                    addProperty("title", it.title)
                })
            }
            subjects.add(JsonObject().apply {
                addProperty("type", subject.first)
                addProperty("title", subject.second)
                addProperty("content", "")
                addProperty("count", own.size)
                add("Children", children)
            })
        }
        return answer("", JsonObject().apply {
            add("Common", common)
            add("Subjects", subjects)
        })
    }

    /** 7007: problem id. The title and answer of one help problem. */
    private fun problemDetail(req: Request): JsonObject {
        val id = req.int(0, -1)
        val problem = problems.firstOrNull { it.id == id } ?: throw Refusal(-700701, "问题不存在")
        return answer("", JsonObject().apply {
            addProperty("Title", problem.title)
            addProperty("Content", problem.answer)
        })
    }

    // ---------------------------------------------------------------- helpers

    private fun ownOrder(req: Request, orderId: String): Order {
        val user = req.signedIn()
        val order = orders[orderId] ?: throw Refusal(-200303, "订单不存在")
        if (order.user !== user) throw Refusal(-200302, "无权查看该订单")
        return order
    }

    private fun newId(): String = (nextId++).toString()

    private class Refusal(val code: Int, message: String) : Exception(message)

    /** The fields of one request and the user its token names. */
    private class Request(val fields: List<String>, val user: User?) {
        fun optional(i: Int): String = fields.getOrNull(i) ?: ""

        fun required(i: Int, name: String): String {
            val value = optional(i)
            if (value.isEmpty()) throw Refusal(-101, "缺少参数：$name")
            return value
        }

        fun int(i: Int, default: Int): Int = optional(i).toIntOrNull() ?: default

        fun double(i: Int, name: String): Double =
            required(i, name).toDoubleOrNull() ?: throw Refusal(-101, "参数错误：$name")

        fun phone(i: Int): String {
            val phone = required(i, "手机号")
            if (!PHONE.matches(phone)) throw Refusal(-10020, "手机号格式错误")
            return phone
        }

        fun signedIn(): User = user ?: throw Refusal(-100, "请先登录")
    }

    internal class User(val id: String, val phone: String) {
        var password = ""
        var balance = 0.0
        val addresses = LinkedHashSet<String>()
        val coupons = ArrayList<Coupon>()
        val chats = ArrayList<Chat>()
        val profile = AccountProfile(phone)

        /** Recharges waiting for their payment, by id: the amount. */
        val recharges = LinkedHashMap<String, Double>()
    }

    /** One help problem of the customer-service pages, under the subject of that number. */
    private class Problem(
        val id: Int,
        val subject: Int,
        val title: String,
        val answer: String,
        val common: Boolean,
        val forComplaint: Boolean
    )

    internal class Coupon(val id: String, val name: String, val amount: Double)

    private class Upload(val user: User, val name: String, val size: Int)

    internal class Chat(
        val id: Long,
        val subject: String,
        val text: String,
        val picture: String,
        val orderCode: String,
        val time: String
    ) {
        fun json() = JsonObject().apply {
            addProperty("id", id)
            addProperty("content", text)
            addProperty("picture", picture)
            addProperty("orderCode", orderCode)
            addProperty("time", time)
            addProperty("isSelf", 1)
        }
    }

    internal class Order(
        val id: String,
        val no: String,
        val user: User,
        val startAddress: String,
        val startX: Double,
        val startY: Double,
        val endAddress: String,
        val endX: Double,
        val endY: Double,
        val goods: String,
        var note: String,
        val tip: Double,
        val createdMillis: Long,
        /** What the user chose on the add-order page (weight, insurance, time...). */
        val options: OrderOptions = OrderOptions()
    ) {
        /** 0 waits for payment, 1 waits for a rider, ... 10 done, -1 cancelled. */
        var status = 0
        /** The order's kind: 0 send, 1 buy, 3 pick up, 4 queue... */
        var sendType = 0
        var hurryCount = 0
        var shared = false
        var paidOnDelivery = false
        var paidFromBalance = false

        /** What was paid for it; the price less its coupon. */
        var paidAmount = 0.0

        /** The coupon chosen for it; "" for none. */
        var couponId = ""

        /** Each end's note (门牌号、楼层); "" for none. */
        var startNote = ""
        var endNote = ""

        /** What its coupon took off when it was paid. */
        var couponTaken = 0.0
        var cancelNote = ""
        /** The protected number of the running order; "" when there is none. */
        var runningNum = ""
        /** Its contacts, rider, comment and reward (OrderAfterHandlers.kt). */
        val after = OrderAfter()

        /** Straight-line route length in meters. */
        fun meters(): Long {
            val r = 6371000.0
            val dLat = Math.toRadians(endY - startY)
            val dLng = Math.toRadians(endX - startX)
            val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(startY)) * cos(Math.toRadians(endY)) * sin(dLng / 2) * sin(dLng / 2)
            return (2 * r * asin(sqrt(a))).roundToLong()
        }

        /**
         * Base price for the first 3 km, 2 yuan for each further km begun, plus the tip and what
         * the user's choices add.
         */
        fun price(): Double {
            val km = meters() / 1000.0
            val extraKm = if (km > BASE_KM) Math.ceil(km - BASE_KM) else 0.0
            return BASE_PRICE + extraKm * PRICE_PER_KM + tip + options.fee()
        }

        /**
         * The order detail's price rows: the route, the tip, the choices, the fees added later and
         * the coupon, a deduction (type -1).
         */
        fun priceItems() = JsonArray().apply {
            add(priceLine("起步价", BASE_PRICE))
            add(priceLine("里程费", price() - BASE_PRICE - tip - options.fee()))
            if (tip > 0) add(priceLine("小费", tip))
            options.priceParts().forEach { (title, amount) -> add(priceLine(title, amount)) }
            options.additionalFees.forEach { (title, amount) -> add(priceLine(title, amount)) }
            if (discount() > 0) add(priceLine("优惠券", discount(), -1))
        }

        /**
         * What its coupon takes off its price: before payment the chosen coupon the user still
         * holds, after it what the coupon took.
         */
        fun discount(): Double = if (status != 0) couponTaken else
            user.coupons.firstOrNull { it.id == couponId }?.amount?.coerceAtMost(price()) ?: 0.0

        /** Seconds left to pay an order that waits for payment. */
        fun payCountdown(): Int =
            max(0, PAY_WINDOW_SECONDS - ((System.currentTimeMillis() - createdMillis) / 1000).toInt())

        fun detailJson() = JsonObject().apply {
            addProperty("orderId", id)
            addProperty("orderNo", no)
            addProperty("orderCode", no)
            addProperty("userId", user.id)
            addProperty("startTime", format(createdMillis))
            addProperty("startTimeMillis", createdMillis)
            addProperty("locationPair", "$startX,$startY,$endX,$endY")
            addProperty("countdownSeconds", if (status == 0) payCountdown() else 0)
            addProperty("payFlag", if (status == 0) 0 else 1)
            // Paid once its payment went through (from the balance, or chosen to pay on delivery), whatever its state now.
            addProperty("paidStatus", if (paidFromBalance || paidOnDelivery) 1 else 0)
            addProperty("cancelReason", cancelNote)
            addProperty("orderNumber", no)
            addProperty("orderStatus", status)
            addProperty("orderType", sendType)
            addProperty("orderCreateTime", format(createdMillis))
            addProperty("senderAddress", startAddress)
            addProperty("receiverAddress", endAddress)
            addProperty("deliveryNote", endNote)
            addProperty("goodsName", goods)
            addProperty("remark2", note)
            addProperty("distance", meters() / 1000.0)
            // Fees added while it runs are part of what the order costs.
            addProperty("totalPrice", price() + options.additionalFees.sumOf { it.second })
            addProperty("tipFee", tip)
            addAfterDetail(this@Order, this)
            options.addTo(this)
            add("priceItems", priceItems())
        }

        fun listJson() = JsonObject().apply {
            addProperty("orderId", id)
            addProperty("orderCode", no)
            addProperty("orderTime", format(createdMillis))
            addProperty("state", status)
            addProperty("orderType", sendType)
            addProperty("startAddress", startAddress)
            addProperty("endAddress", endAddress)
            addProperty("orderPrice", money(price()))
            addProperty("errandFee", money(price()))
            addProperty("payState", if (status == 0) 0 else 1)
            addAfterListItem(this@Order, this)
        }
    }

    companion object {
        /** The next id handed out; shared by every server of the run, so no id is given twice. */
        private var nextId = 1000L

        /** System property that fixes the port; 0 or unset takes a free one. */
        const val PORT_PROPERTY = "stubs.server.port"

        /** Version of the home configuration this server hands out. */
        private const val HOME_CONFIG_VERSION = 1

        /** How far from a city's centre it is served. */
        private const val CITY_RADIUS_KM = 60.0

        /** How near an order must start to be told about on the home page. */
        private const val NEARBY_KM = 5.0

        internal const val BASE_PRICE = 8.0
        private const val PAY_WINDOW_SECONDS = 15 * 60
        internal const val BASE_KM = 3.0
        internal const val PRICE_PER_KM = 2.0
        private val PHONE = Regex("1\\d{10}")

        private fun money(value: Double): String = String.format(Locale.US, "%.2f", value)

        private fun format(millis: Long): String =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(millis))

        private fun now(): String = format(System.currentTimeMillis())

        /** Runs the server until the process ends; prints its base URL. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = LocalServer(args.firstOrNull()?.toIntOrNull() ?: Integer.getInteger(PORT_PROPERTY, 0)).start()
            println(server.baseUrl)
            Thread.currentThread().join()
        }
    }
}

/** A successful answer: State 1, [message] and [body]; the handler files all answer through it. */
internal fun answer(message: String, body: JsonObject) = JsonObject().apply {
    addProperty("State", 1)
    addProperty("Msg", message)
    add("Body", body)
}

/** A refused answer: State [code] (not 1) and [message]; the handler files all refuse through it. */
internal fun refusal(code: Int, message: String) = JsonObject().apply {
    addProperty("State", code)
    addProperty("Msg", message)
}
