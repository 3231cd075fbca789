package com.dradevio.tangramui.tool

import com.alvirel.bean.CommonAdBean
import org.json.JSONObject

/**
 * Template ids of the home cards and the click data their templates send back.
 */
object TangramTool {

    /** Template of a card block: its template type and style, e.g. "home_15_1". */
    @JvmStatic
    fun build(bean: CommonAdBean): String = "home_${bean.getTemplateType()}_${bean.getStyle()}"

    /** Template of one item of a card block. */
    @JvmStatic
    fun getTemplate(bean: CommonAdBean): String = "home_item_${bean.getTemplateType()}_${bean.getStyle()}"

    /** Reads a template's click data (JSON); missing or bad data gives empty fields. */
    @JvmStatic
    fun parse(data: String?): ClickData {
        val json = try {
            if (data.isNullOrEmpty()) JSONObject() else JSONObject(data)
        } catch (e: Exception) {
            JSONObject()
        }
        return ClickData(
            json.optString("jumpPageUrl", json.optString("jumpUrl")),
            json.optString("clickEvent"),
            json.optString("activityName"),
            json.optString("formatType"),
            json.optString("activityId")
        )
    }

    class ClickData(
        private val jumpPageUrl: String,
        private val clickEvent: String,
        private val activityName: String,
        private val formatType: String,
        private val activityId: String
    ) {
        fun jumpPageUrl(): String = jumpPageUrl
        fun getJumpUrl(): String = jumpPageUrl
        fun clickEvent(): String = clickEvent
        fun activityName(): String = activityName
        fun getActivityName(): String = activityName
        fun formatType(): String = formatType
        fun activityId(): String = activityId
    }
}
