/*
 * Turns the address page's values into what the native screens expect and builds the city-picker
 * intent. buildSwitchCityIntent and getSelectCityIntent both end in
 * IntentFactory.buildCityListIntent. The address-type helpers shift the page's 0/1 numbering.
 * getAddressIcon picks a drawable from an item's rank. No state is kept between calls.
 */
package com.dradevio.util

import android.content.Context
import android.content.Intent
import com.baidu.mapapi.model.LatLng
import com.dradevio.geo.GeoSearchRequest
import com.dradevio.system.app.LocationInfo
import com.dradevio.system.R
import com.dradevio.system.app.AppInstance
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * 地址页用到的城市选择入口与地址图标。
 */
object IconUtil {

    /**
     * 切换城市：打开城市列表，定位在 [cityName]；没有城市名时用最后定位的城市。
     * 城市列表返回选中的 "CityName" 与它的中心（"lng"、"lat"）。
     */
    @JvmStatic
    fun buildSwitchCityIntent(context: Context, app: AppInstance, cityName: String?): Intent {
        // A null or empty cityName falls back to app.locationInfo.city, so "" opens the list on
        // the last located city; any non-empty name is passed unchanged.
        val name = if (cityName.isNullOrEmpty()) app.locationInfo.city else cityName
        return IntentFactory.buildCityListIntent(context, name)
    }

    /** 反查 [location] 所在位置的地址（以其坐标搜索周边） */
    @JvmStatic
    fun buildGeoRequest(location: LocationInfo): GeoSearchRequest =
        GeoSearchRequest(LatLng(location.latitude, location.longitude), location.city, null, null, location.address)

    /** 常用地址类型：页面的 0 起点、1 终点，原生为 1、2 */
    @JvmStatic
    fun getCommonAddressType(addressType: Int): Int = addressType + 1

    /** 地址搜索的端（CompleteAddressDataBean.status）：页面的 1 终点为 1，其他为起点 0 */
    @JvmStatic
    fun addressStatus(addressType: Int): Int = if (addressType == 1) 1 else 0

    /** 与 [getCommonAddressType] 相同：页面的地址类型转为原生的 */
    @JvmStatic
    fun convert(addressType: Int): Int = getCommonAddressType(addressType)

    /** 选择城市（长辈版首页等）：与 [buildSwitchCityIntent] 相同 */
    @JvmStatic
    fun getSelectCityIntent(context: Context, app: AppInstance, cityName: String?): Intent =
        buildSwitchCityIntent(context, app, cityName)

    /** 地址左侧图标，按地址的 rank：0 家，1 公司，其他为普通地址 */
    @JvmStatic
    fun getAddressIcon(item: SearchResultItem?): Int {
        // A null item gives a null rank, which matches neither branch, so it gets the ordinary
        // address icon.
        return when (item?.rank) {
            // Only ranks 0 and 1 have their own icons; every other value, negative ones included,
            // falls to else.
            0 -> R.drawable.h_search_icon_home
            1 -> R.drawable.h_search_icon_company
            else -> R.drawable.h_search_icon_address
        }
    }
}
