/*
 * Holds one address or place result, whether from the address book, recent use or a map search,
 * and moves it between Android components as a Parcelable. Coordinates are kept as one string:
 * parseLongitude and parseLatitude split it on a comma or, failing that, a pipe, taking the first
 * part as longitude and the second as latitude. latLng joins the two into a LatLng only when
 * neither is 0.0. linkPhone has no storage of its own and reads and writes uid, and the parcel
 * constructor reads fields in the same order that writeToParcel writes them.
 */
package com.milanix.paotui.customer.model

import android.os.Parcel
import android.os.Parcelable
import com.baidu.mapapi.model.LatLng
import com.dradevio.utils.RegexHelper

/**
 * 搜索结果实体
 *
 */
class SearchResultItem() : Parcelable {
    var sourceType = 1 // 搜索结果来源
    var name: String? = "" // 收货人姓名
    var address: String? = "" // 详细地址
    var district: String? = "" // 地址所在区
    var coordinate: String? = "" // 地址的坐标
    var distance = 0 // 距离
    var provinceName: String? = "" // 输入框内搜索之后，点击搜索结果的省名称
    var cityName: String? = ""// 输入框内搜索之后，点击搜索结果的市名称
    var checked = false // 记录当前地址是否被选中
    var timestamp: Long = 0 // 排序用的顺序时间戳
    var tagText: String? = "" //TAG标签
    /**
     * isLastUsed tests this field for 3, so a changed rank code has to be changed there too.
     */
    var rank = 2 // 0 家,1 公司,2 普通地址簿地址,3 最近使用地址,4 当前选定,5 当前坐标

    //百度地图搜索结果用
    var uid: String? = "" //uid
    /**
     * Stored and parcelled on its own, and neither parseLatitude nor latLng reads it, since they
     * derive latitude from coordinate.
     */
    var latitude = 0.0 //当前地点坐标（纬度）
    var isVisible = false
    var isExpandable = false
    var isClickable //是否能点击
            = true
    var isMultiStop = false //是否多点地址
    var sortOrder = 0 // 地址薄页面接口需要用的排序参数
    var pageIndex = 0 // 页码，地址薄上拉加载时需要用到
    var poiId: String? = "" // poiId
    var category: String? = "" // 搜索结果id
    var subAddress: String? = "" // 地址二级描述
    var index = 0 // poi 点第几个
    var subName: String? = ""

    /** The contact at the address (the web order's receiver or shop): name, and phone ([uid]). */
    var linkName: String? = ""
    /**
     * Shares storage with uid, so setting either changes both, and it travels through the parcel
     * as uid.
     */
    var linkPhone: String?
        get() = uid
        set(value) {
            uid = value
        }

    /**
     * 解析结果，获取纬度
     */
    /** A recently used address (rank 3). */
    fun isLastUsed(): Boolean = rank == 3

    /**
     * For "116.40,39.91" the comma split gives ["116.40", "39.91"] and the result is 39.91. The
     * comma is tested first, so a string holding both separators is split on commas. A null
     * coordinate, a string with neither separator, fewer than two parts, a null part or an
     * unparseable number all leave the result at 0.0.
     */
    fun parseLatitude(): Double {
        var latitude = 0.0
        if (coordinate != null) {
            var coordinates: List<String?>
            if (coordinate!!.contains(",")) {
                coordinates = RegexHelper.split(coordinate, ",")
                if (coordinates.size >= 2) {
                    try {
                        latitude = coordinates[1]!!.toDouble()
                    } catch (e: Exception) {
                        // 坐标格式错误时保持 0.0
                    }
                }
            } else if (coordinate!!.contains("|")) {
                coordinates = RegexHelper.split(coordinate, "\\|")
                if (coordinates.size >= 2) {
                    try {
                        latitude = coordinates[1]!!.toDouble()
                    } catch (e: Exception) {
                        // 坐标格式错误时保持 0.0
                    }
                }
            }
        }
        return latitude
    }

    /**
     * 解析结果，获取经度
     */
    fun parseLongitude(): Double {
        // This mirrors parseLatitude but takes the first part. For "116.40|39.91" the pipe branch
        // yields 116.40, and any failure leaves 0.0.
        var longitude = 0.0
        if (coordinate != null) {
            var coordinates: List<String?>
            if (coordinate!!.contains(",")) {
                coordinates = RegexHelper.split(coordinate, ",")
                if (coordinates.size >= 1) {
                    try {
                        longitude = coordinates[0]!!.toDouble()
                    } catch (e: Exception) {
                        // 坐标格式错误时保持 0.0
                    }
                }
            } else if (coordinate!!.contains("|")) {
                coordinates = RegexHelper.split(coordinate, "\\|")
                if (coordinates.size >= 1) {
                    try {
                        longitude = coordinates[0]!!.toDouble()
                    } catch (e: Exception) {
                        // 坐标格式错误时保持 0.0
                    }
                }
            }
        }
        return longitude
    }

    /**
     * 获取坐标
     */
    val latLng: LatLng?
        get() {
            val latitude = parseLatitude()
            val longitude = parseLongitude()
            // 0.0 is also the failure value of both parsers, so any coordinate with a zero part
            // returns null the same as a missing or malformed one.
            return if (latitude == 0.0 || longitude == 0.0) {
                null
            } else LatLng(latitude, longitude)
        }
    /**
     * Each read must match the type and position of the matching write in writeToParcel, and
     * booleans come back from single bytes, where any nonzero byte counts as true.
     */
    constructor(parcel: Parcel) : this() {
        sourceType = parcel.readInt()
        name = parcel.readString()
        address = parcel.readString()
        district = parcel.readString()
        coordinate = parcel.readString()
        distance = parcel.readInt()
        provinceName = parcel.readString()
        cityName = parcel.readString()
        checked = parcel.readByte().toInt() != 0
        timestamp = parcel.readLong()
        tagText = parcel.readString()
        rank = parcel.readInt()
        uid = parcel.readString()
        latitude = parcel.readDouble()
        isVisible = parcel.readByte().toInt() != 0
        isExpandable = parcel.readByte().toInt() != 0
        isClickable = parcel.readByte().toInt() != 0
        isMultiStop = parcel.readByte().toInt() != 0
        sortOrder = parcel.readInt()
        pageIndex = parcel.readInt()
        poiId = parcel.readString()
        category = parcel.readString()
        subAddress = parcel.readString()
        index = parcel.readInt()
        linkName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sourceType)
        parcel.writeString(name)
        parcel.writeString(address)
        parcel.writeString(district)
        parcel.writeString(coordinate)
        parcel.writeInt(distance)
        parcel.writeString(provinceName)
        parcel.writeString(cityName)
        // Booleans are stored as one byte each, 1 for true and 0 for false, and the reading
        // constructor decodes them the same way.
        parcel.writeByte((if (checked) 1 else 0).toByte())
        parcel.writeLong(timestamp)
        parcel.writeString(tagText)
        parcel.writeInt(rank)
        parcel.writeString(uid)
        parcel.writeDouble(latitude)
        parcel.writeByte((if (isVisible) 1 else 0).toByte())
        parcel.writeByte((if (isExpandable) 1 else 0).toByte())
        parcel.writeByte((if (isClickable) 1 else 0).toByte())
        parcel.writeByte((if (isMultiStop) 1 else 0).toByte())
        parcel.writeInt(sortOrder)
        parcel.writeInt(pageIndex)
        parcel.writeString(poiId)
        parcel.writeString(category)
        parcel.writeString(subAddress)
        parcel.writeInt(index)
        parcel.writeString(linkName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcelable machinery looks up this CREATOR to rebuild items through the parcel
     * constructor, and newArray only allocates null slots.
     */
    companion object CREATOR : Parcelable.Creator<SearchResultItem> {
        override fun createFromParcel(parcel: Parcel): SearchResultItem {
            return SearchResultItem(parcel)
        }

        override fun newArray(size: Int): Array<SearchResultItem?> {
            return arrayOfNulls(size)
        }
    }
}
