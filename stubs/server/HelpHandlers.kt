// Local server: the help page's home services (tags 1205, 1206).

package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** A home service the server keeps: its id, name, line under it and starting price in yuan. */
private class HomeService(val id: String, val name: String, val subtitle: String, val price: Int)

/** The categories of home services (the help page's tabs, by id) and the services in each. */
private val HOME_SERVICE_TABS = listOf(
    Triple(1, "保洁", listOf(
        HomeService("101", "日常保洁", "3小时起，干净到角落", 90), HomeService("102", "深度保洁", "厨卫重点清洁", 198),
        HomeService("103", "开荒保洁", "新房装修后清洁", 298), HomeService("104", "擦玻璃", "内外窗一次擦净", 80),
        HomeService("105", "油烟机清洗", "拆洗去油污", 120), HomeService("106", "空调清洗", "挂机柜机均可", 90),
        HomeService("107", "冰箱清洗", "除味消毒", 100), HomeService("108", "洗衣机清洗", "拆洗内筒", 110),
        HomeService("109", "地板打蜡", "木地板保养", 150), HomeService("110", "除螨", "床垫沙发除螨", 99),
        HomeService("111", "沙发清洗", "布艺皮质均可", 160), HomeService("112", "窗帘清洗", "上门拆装", 130),
    )),
    Triple(2, "维修", listOf(
        HomeService("201", "水管维修", "漏水堵塞上门修", 50), HomeService("202", "电路维修", "跳闸插座灯具", 50),
        HomeService("203", "开锁换锁", "持证师傅上门", 80),
    )),
    Triple(3, "搬家", listOf(
        HomeService("301", "小件搬运", "家具家电搬运", 100), HomeService("302", "居民搬家", "打包拆装全包", 300),
    )),
)

private const val HOME_SERVICE_PAGE_SIZE = 10

/**
 * 1205: city (name), order kind. The home services the help page offers there: "ShopGroup"
 * ({"title", "subTitle", "tabs": [{"id", "name"}]}) in a city the server serves and for the help
 * kinds (5, 7); none elsewhere. "FromLevel" is the sub-category the first tab starts from (0: all).
 */
internal fun helpServiceGroup(fields: List<String>, cityNames: List<String>): JsonObject {
    val city = fields.getOrNull(0) ?: ""
    val body = JsonObject().apply { addProperty("FromLevel", 0) }
    if (city in cityNames && fields.getOrNull(1) in listOf("5", "7")) {
        body.add("ShopGroup", JsonObject().apply {
            addProperty("title", "${city}到家服务")
            addProperty("subTitle", "专业师傅上门")
            add("tabs", JsonArray().apply {
                HOME_SERVICE_TABS.forEach { (id, name, _) -> add(JsonObject().apply { addProperty("id", id); addProperty("name", name) }) }
            })
        })
    }
    return answer("", body)
}

/**
 * 1206: category id, sub-category id, page (from 1). That page of the category's services, ten a
 * page ("List": {"id", "name", "imageUrl", "title", "subtitle", "price"});
 * empty past the last page or for a category the server does not have.
 */
internal fun helpServicePage(fields: List<String>): JsonObject {
    val services = HOME_SERVICE_TABS.firstOrNull { it.first.toString() == fields.getOrNull(0) }?.third ?: emptyList()
    val page = (fields.getOrNull(2)?.toIntOrNull() ?: 1).coerceAtLeast(1)
    val list = JsonArray()
    services.drop((page - 1) * HOME_SERVICE_PAGE_SIZE).take(HOME_SERVICE_PAGE_SIZE).forEach {
        list.add(JsonObject().apply {
            addProperty("id", it.id)
            addProperty("name", it.name)
            addProperty("imageUrl", "")
            addProperty("title", it.name)
            addProperty("subtitle", it.subtitle)
            addProperty("price", "{¥${it.price}}起")
        })
    }
    return answer("", JsonObject().apply { add("List", list) })
}
