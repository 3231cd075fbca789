package com.dradevio.util

/**
 * Order kinds, order states and cost categories by their codes.
 *
 * Order kinds (an order's send type, which the order models carry as goodsQuantity/orderType):
 * 0 帮我送 (deliver), 1 帮我买 (buy), 3 帮我取 (pick up), 4 排队 (queue), 5 帮帮 (help with
 * anything). The home screen's order entries use the same codes.
 *
 * Order states: 0 placed and waiting, 1 to 9 running (accepted, picked up, on the way...),
 * 10 finished, larger values closed (cancelled). Notifications follow running orders only.
 *
 * Cost categories of a new order's price: -1 unknown, 0 pay after, 1 pay before, 2 pay before
 * with the goods money.
 */
object OrderTypeUtil {

    const val TYPE_DELIVER = 0
    const val TYPE_BUY = 1
    const val TYPE_PICKUP = 3
    const val TYPE_QUEUE = 4
    const val TYPE_HELP = 5

    /** 帮帮代买: a help order that buys for the user; its note is typed like a help order's. */
    const val TYPE_HELP_BUY = 7

    /** 企业代送 and U-man (企业专人) orders of the office send page. */
    const val TYPE_OFFICE = 11
    const val TYPE_OFFICE_UMAN = 12

    /** 同城寄件: a send order for a parcel. */
    const val TYPE_MAIL = 18

    /** 家政: an order kind served by a web page. */
    const val TYPE_HOME_SERVICE = 20

    /** 帮我送 there and back: the rider brings something back to the start. */
    const val TYPE_ROUND_TRIP = 18

    /** An order's service kind: 0 errands (跑腿), 1 home service (家政). */
    const val SERVICE_ERRAND = 0
    const val SERVICE_HOME = 1

    /** An errand with a return trip, which urgent delivery does not serve. */
    const val SERVICE_RETURN_TRIP = 2

    const val STATE_FINISHED = 10

    const val COST_PAY_AFTER = 0
    const val COST_PREPAID = 1
    const val COST_PREPAID_WITH_GOODS = 2

    @JvmStatic
    fun isMailType(type: Int): Boolean = type == TYPE_MAIL

    /** An office send order, sent by a company for its customer. */
    @JvmStatic
    fun isProxySendType(type: Int): Boolean = type == TYPE_OFFICE

    /** A 帮帮代买 order. */
    @JvmStatic
    fun isHelpSendType(type: Int): Boolean = type == TYPE_HELP_BUY

    /** A U-man order: one runner serves the company's several stops, passed as way points. */
    @JvmStatic
    fun isUmanType(type: Int): Boolean = type == TYPE_OFFICE_UMAN

    /** The kinds whose route passes a way point: [isUmanType]. */
    @JvmStatic
    fun isMultiPointType(type: Int): Boolean = isUmanType(type)

    /** The same as [isSpecialOrderType]. */
    @JvmStatic
    fun isSpecialType(type: Int): Boolean = isSpecialOrderType(type)

    /**
     * The order's name in the order list: the kind's name ([SendTypeNames]); a sub type or extra
     * type the list has no name of keeps the kind's.
     */
    @JvmStatic
    fun getOrderName(type: Int, subType: Int, extraType: Int): String =
        SendTypeNames.getSendTypeName(type) ?: "跑腿订单"

    /** Whether an order of [type] has one contact, not a receiver (queue and help orders). */
    @JvmStatic
    fun isContactPhoneType(type: Int): Boolean = type == TYPE_QUEUE || type == TYPE_HELP || type == TYPE_HELP_BUY

    /** Whether an order of [type] can't be changed after it is placed (a web page serves it). */
    @JvmStatic
    fun isExcludedType(type: Int): Boolean = type == TYPE_HOME_SERVICE

    /** Whether an order of [type] comes back to its start (a round trip). */
    @JvmStatic
    fun isRoundTrip(type: Int): Boolean = type == TYPE_ROUND_TRIP

    /** The kind's name ([SendTypeNames]); a sub type the app has no name of keeps the kind's. */
    @JvmStatic
    fun getSendTypeName(type: Int, subType: Int, extraType: Int): String = getOrderName(type, subType, extraType)

    /** Same as [isDeliveryType]. */
    @JvmStatic
    fun isSendType(type: Int): Boolean = isDeliveryType(type)

    /** Same as [isBuyOrder]. */
    @JvmStatic
    fun isBuyType(type: Int): Boolean = isBuyOrder(type)

    /** Same as [isPickupType]. */
    @JvmStatic
    fun isPickUpType(type: Int): Boolean = isPickupType(type)

    /**
     * Kinds served at the address itself (排队, 帮帮): the rider meets the person named there, and
     * the note says what to do, so both must be filled.
     */
    @JvmStatic
    fun isSpecialOrderType(type: Int): Boolean = type == TYPE_QUEUE || type == TYPE_HELP

    @JvmStatic
    fun isDeliveryType(type: Int): Boolean = type == TYPE_DELIVER

    @JvmStatic
    fun isPickupType(type: Int): Boolean = type == TYPE_PICKUP

    @JvmStatic
    fun isBuyOrder(type: Int): Boolean = type == TYPE_BUY

    @JvmStatic
    fun isQueue(type: Int): Boolean = type == TYPE_QUEUE

    @JvmStatic
    fun isHelp(type: Int): Boolean = type == TYPE_HELP

    @JvmStatic
    fun isHelpBuy(type: Int): Boolean = type == TYPE_HELP_BUY

    /**
     * Orders that carry something from one address to another (deliver or pick up); their
     * waiting page shows the sending hold view.
     */
    @JvmStatic
    fun check(type: Int): Boolean = isDeliveryType(type) || isPickupType(type)

    /** 帮我取: the runner brings something to the user's place (the home marker's 取完送到这). */
    @JvmStatic
    fun isPickupDeliverType(type: Int): Boolean = isPickupType(type)

    /**
     * Buy orders pay the goods money on top of the errand.
     */
    @JvmStatic
    fun isGoodsPay(type: Int): Boolean = isBuyOrder(type)

    /**
     * Help orders buy more time as "帮帮加时".
     */
    @JvmStatic
    fun isHelpAddTime(type: Int): Boolean = type == TYPE_HELP

    /**
     * Every kind but help has a price fixed by the errand; help orders are priced by the user.
     */
    @JvmStatic
    fun isFixedQuantity(type: Int): Boolean = type != TYPE_HELP

    /**
     * A running order (states 1 to 9), whose changes are notified.
     */
    @JvmStatic
    fun isNotificationState(state: Int): Boolean = state in 1 until STATE_FINISHED

    /**
     * A code that is known (not -1) can be paid.
     */
    @JvmStatic
    fun isPayableType(code: Int): Boolean = code >= 0

    @JvmStatic
    fun isPrepaidType(category: Int): Boolean = category == COST_PREPAID

    @JvmStatic
    fun isPrepaidVariant(category: Int): Boolean = category == COST_PREPAID_WITH_GOODS

    /**
     * Kinds whose order has a start and an end address that the home page both fills:
     * deliver and pick up.
     */
    @JvmStatic
    fun isTwoAddress(type: Int): Boolean = type == TYPE_DELIVER || type == TYPE_PICKUP

    /**
     * Kinds whose map position (where the user is) is the order's end, so the picked addresses
     * swap their slots: pick up (fetched elsewhere, brought here).
     */
    @JvmStatic
    fun isSwapAddress(type: Int): Boolean = type == TYPE_PICKUP

    /** Kinds that bring something to the user's address: buy and pick up. Their end is the user's. */
    @JvmStatic
    fun isReversedType(type: Int): Boolean = type == TYPE_BUY || type == TYPE_PICKUP

    /** Orders whose page is a web page (home service), not the app's own order pages. */
    @JvmStatic
    fun isWebOrder(type: Int): Boolean = type == TYPE_HOME_SERVICE

    /** An order of the home service (家政) rather than an errand. */
    @JvmStatic
    fun isHomeService(serviceType: Int): Boolean = serviceType == SERVICE_HOME

    /** Kinds that take something from the user's address elsewhere: deliver. */
    @JvmStatic
    fun isNormalType(type: Int): Boolean = type == TYPE_DELIVER

    /** Kinds whose note is what the order asks for, so the note box takes the focus: buy. */
    @JvmStatic
    fun isNoteFocusType(type: Int): Boolean = type == TYPE_BUY

    /** Kinds whose note describes the task, so the user types it first: queue and help (5, 7). */
    @JvmStatic
    fun isNoteInputType(type: Int): Boolean = type == TYPE_QUEUE || type == TYPE_HELP || type == 7

    /** Services that urgent delivery does not serve: the return trip. */
    @JvmStatic
    fun isUnsupportedType(serviceType: Int): Boolean = serviceType == SERVICE_RETURN_TRIP

    /**
     * The order kind ([mode], an address's send type) whose address is where to buy, and so
     * may be "随意购" (buy anywhere): buy.
     */
    @JvmStatic
    fun matchesMode(mode: Int): Boolean = isBuyOrder(mode)

    /**
     * Order pages with the bottom panel of pay type, coupon and goods: the map pages (deliver,
     * pick up) and buy, whose goods money is paid there too.
     */
    @JvmStatic
    fun isShowCouponGoodsPay(type: Int): Boolean = isPanelStyle(type) || isBuyOrder(type)

    /** Kinds that send goods, so the bottom panel asks what they are: deliver and pick up. */
    @JvmStatic
    fun isShowGoodsView(type: Int): Boolean = isTwoAddress(type)

    /** Order pages whose form is a panel over the route map: deliver and pick up. */
    @JvmStatic
    fun isPanelStyle(type: Int): Boolean = type == TYPE_DELIVER || type == TYPE_PICKUP

    /** Order pages whose form is a column of cards without a map: buy and queue. */
    @JvmStatic
    fun isCardStyle(type: Int): Boolean = type == TYPE_BUY || type == TYPE_QUEUE

    /** Order pages whose form floats over the page's header picture: help (5, 7). */
    @JvmStatic
    fun isFloatingStyle(type: Int): Boolean = type == TYPE_HELP || type == 7
}
