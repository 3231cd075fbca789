package com.dradevio.database.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 地址搜索历史：用户在搜索地址页选中的一条结果。
 *
 * 历史按 [cityKey]（城市名）、[addressType]（0 起点，1 终点）与 [orderType]（下单类型）分开存放，
 * 列表标题为地点名，内容为详细地址。
 */
@Entity(tableName = "address_search")
class AddressSearchBean {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private var id: Long = 0

    @ColumnInfo(name = "city_key")
    private var cityKey: String = ""

    @ColumnInfo(name = "address_type")
    private var addressType: Int = 0

    @ColumnInfo(name = "order_type")
    private var orderType: Int = 0

    @ColumnInfo(name = "name")
    private var name: String? = ""

    @ColumnInfo(name = "address")
    private var address: String? = ""

    @ColumnInfo(name = "coordinate")
    private var coordinate: String? = ""

    @ColumnInfo(name = "province_name")
    private var provinceName: String? = ""

    @ColumnInfo(name = "city_name")
    private var cityName: String? = ""

    @ColumnInfo(name = "timestamp")
    private var timestamp: Long = 0

    fun getId(): Long = id

    fun setId(id: Long) {
        this.id = id
    }

    fun getCityKey(): String = cityKey

    fun setCityKey(cityKey: String) {
        this.cityKey = cityKey
    }

    fun getAddressType(): Int = addressType

    fun setAddressType(addressType: Int) {
        this.addressType = addressType
    }

    fun getOrderType(): Int = orderType

    fun setOrderType(orderType: Int) {
        this.orderType = orderType
    }

    fun getName(): String? = name

    fun setName(name: String?) {
        this.name = name
    }

    fun getAddress(): String? = address

    fun setAddress(address: String?) {
        this.address = address
    }

    fun getCoordinate(): String? = coordinate

    fun setCoordinate(coordinate: String?) {
        this.coordinate = coordinate
    }

    fun getProvinceName(): String? = provinceName

    fun setProvinceName(provinceName: String?) {
        this.provinceName = provinceName
    }

    fun getCityName(): String? = cityName

    fun setCityName(cityName: String?) {
        this.cityName = cityName
    }

    fun getTimestamp(): Long = timestamp

    fun setTimestamp(timestamp: Long) {
        this.timestamp = timestamp
    }

    /** 列表标题：地点名 */
    fun getTitle(): String = name ?: ""

    /** 列表内容：详细地址 */
    fun getContent(): String = address ?: ""
}
