/*
 * Turns the home answer's JSON body into one HomeData through the companion's parse, which fills
 * every field from its key and hands each ad object to parseAd. parseAd and parseAdList call each
 * other, so an ad's ChildList is read however deep it nests. A missing key gives the org.json opt
 * default: empty text, 0 or false, a null ad, or an empty ad or operate list.
 */
package com.dradevio.bean

import com.alvirel.bean.CommonAdBean
import com.milanix.paotui.customer.model.OrderEnterBean
import org.json.JSONArray
import org.json.JSONObject

/**
 * 首页数据：当前城市、首页各处的广告（顶部菜单、地图、Banner、底部广告、运力与服务入口）、
 * 下单快捷入口和中部运营位，由首页接口一次返回。
 */
class HomeData {
    /** 城市名 */
    var cityName: String? = ""

    /** 城市编号 */
    var cityId: String? = ""

    /** 当前城市是否开通服务 */
    var isCityOpened: Boolean = false

    /** 顶部菜单（子项在 childList） */
    var topMenu: CommonAdBean? = null

    /** 地图上方的提示 */
    var mapData: CommonAdBean? = null

    /** 地图上方的文字：预计到达分钟数与附近跑男数，以 ($) 分隔，如 "5($)12" */
    var mapText: String? = ""

    /** Banner（轮播图在 childList） */
    var bottomAd: CommonAdBean? = null

    /** 底部广告列表 */
    var bottomAdList: List<CommonAdBean>? = null

    /** 运力广告 */
    var transportAd: CommonAdBean? = null

    /** 服务入口（子项在 childList） */
    var functionAd: CommonAdBean? = null

    /** 下单快捷入口 */
    var orderEnterList: List<OrderEnterBean> = ArrayList()

    /** 中部运营位 */
    var operateList: List<OperateItem> = ArrayList()

    companion object {
        /**
         * Reads the home answer's Body: "City", "CityId", "Opened", the ads "TopMenu", "MapData",
         * "Banner", "BottomAdList", "TransportAd", "Services", the map text "MapText", the quick
         * entries "OrderEnters" and "OperateList".
         */
        @JvmStatic
        fun parse(body: JSONObject): HomeData {
            return HomeData().apply {
                cityName = body.optString("City")
                cityId = body.optString("CityId")
                // Only the value 1 counts as opened, and a missing key reads as 0, which means
                // closed.
                isCityOpened = body.optInt("Opened") == 1
                topMenu = parseAd(body.optJSONObject("TopMenu"))
                mapData = parseAd(body.optJSONObject("MapData"))
                mapText = body.optString("MapText")
                bottomAd = parseAd(body.optJSONObject("Banner"))
                bottomAdList = parseAdList(body.optJSONArray("BottomAdList"))
                transportAd = parseAd(body.optJSONObject("TransportAd"))
                functionAd = parseAd(body.optJSONObject("Services"))
                // The array is passed on as JSON text, and a missing array passes null text.
                orderEnterList = OrderEnterBean.CREATOR.parseList(body.optJSONArray("OrderEnters")?.toString())
                operateList = OperateItem.parseList(body.optJSONArray("OperateList"))
            }
        }

        /** One ad as the server writes it; null for a missing object. */
        @JvmStatic
        fun parseAd(json: JSONObject?): CommonAdBean? {
            // A missing object gives null here, and parseAdList skips such entries instead of
            // adding them.
            if (json == null) return null
            return CommonAdBean().apply {
                activityId = json.optString("ActivityId")
                activityName = json.optString("ActivityName")
                title = json.optString("Title")
                subTitle = json.optString("SubTitle")
                content = json.optString("Content")
                imageUrl = json.optString("ImageUrl")
                iconUrl = json.optString("IconUrl")
                jumpUrl = json.optString("JumpUrl")
                eventTag = json.optString("EventTag")
                showType = json.optInt("ShowType")
                formatType = json.optString("FormatType")
                sendType = json.optInt("SendType")
                templateType = json.optInt("TemplateType")
                // Each child is parsed by the same rules, and a child without ChildList gets an
                // empty list, not null.
                childList = parseAdList(json.optJSONArray("ChildList"))
            }
        }

        @JvmStatic
        fun parseAdList(array: JSONArray?): MutableList<CommonAdBean> {
            val list = ArrayList<CommonAdBean>()
            // A missing array yields an empty mutable list rather than null, so the result can be
            // iterated without a null check.
            if (array == null) return list
            for (i in 0 until array.length()) {
                // optJSONObject gives null for an entry that is not an object, and parseAd then
                // returns null, so that entry is dropped. For example, an array of an object, the
                // number 3 and another object gives two ads.
                parseAd(array.optJSONObject(i))?.let { list.add(it) }
            }
            return list
        }
    }
}
