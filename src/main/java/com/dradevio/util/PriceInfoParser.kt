package com.dradevio.util

import com.milanix.paotui.customer.asyn.net.NetJsonParser
import com.milanix.paotui.customer.req.PreCalcCostResult
import org.json.JSONObject

/** Reads a price the server gave (the keys of its price answer), as a React Native page hands it on. */
object PriceInfoParser {

    /** Fills [result] from [json]; without an estimated time in it, the time is [time] (minutes). */
    @JvmStatic
    fun parse(json: JSONObject, result: PreCalcCostResult, time: Long) {
        NetJsonParser.parseInto(result, json)
        if (!json.has("time")) result.time = time
    }
}
