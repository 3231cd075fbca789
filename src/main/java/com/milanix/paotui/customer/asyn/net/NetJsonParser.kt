package com.milanix.paotui.customer.asyn.net

import com.google.gson.GsonBuilder
import com.google.gson.InstanceCreator
import org.json.JSONObject

/** Fills beans from the JSON of an answer or of a page's script. */
object NetJsonParser {

    /** Sets the fields of [bean] from the keys of [json] of the same names; other keys are skipped. */
    @JvmStatic
    fun parseInto(bean: Any, json: JSONObject) {
        GsonBuilder().registerTypeAdapter(bean.javaClass, InstanceCreator<Any> { bean }).create()
            .fromJson(json.toString(), bean.javaClass)
    }
}
