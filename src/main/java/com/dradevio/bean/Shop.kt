package com.dradevio.bean

/**
 * A hot shop of the buy middle page, as its script hands it over: the scene and the brand it
 * belongs to, which fill the shop page's address.
 */
class Shop {
    private var sceneId: String? = null
    private var brandId: String? = null

    fun getSceneId(): String = sceneId ?: ""

    fun getBrandId(): String = brandId ?: ""
}
