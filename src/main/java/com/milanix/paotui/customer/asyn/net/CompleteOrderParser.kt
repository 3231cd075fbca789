package com.milanix.paotui.customer.asyn.net

import com.alvirel.bean.PayTypeListBean
import org.json.JSONObject

/** Reads the pay types of a completed (placed) order, as a React Native order page hands it on. */
object CompleteOrderParser {

    /**
     * Fills [payModel] from the order's "PayTypeList" (the pay types and the amount), or from
     * [json] itself when it has none.
     */
    @JvmStatic
    fun fill(payModel: PayTypeListBean, json: JSONObject) {
        NetJsonParser.parseInto(payModel, json.optJSONObject("PayTypeList") ?: json)
    }
}
