/*
 * Models one address record as nullable strings that move between screens as a Parcelable and go
 * to the server as JSON. A record is built in one of three ways: by copying another record, by
 * reading it from a Parcel, or from a SearchResultItem through buildFromSearchResult, which also
 * picks action and addressType from the caller's source type. writeToParcel and the Parcel
 * constructor must list the same seventeen fields in the same order. toJson sends those fields
 * under capitalised keys. parseLatLng turns addressLoc into two numbers, and equality looks only
 * at title, location, note and user note.
 */
package com.milanix.paotui.customer.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.dradevio.utils.RegexHelper
import org.json.JSONException
import org.json.JSONObject

class ShopAddrList() : Parcelable {
    var shopId: String? = ""
    var action: String? = "0"
    var addressTitle: String? = ""
    var addressNote: String? = ""
    var userNote: String? = ""
    var addressLoc: String? = ""

    var city: String? = ""

    var addressType: String? = "3"

    var isDefault: String? = "0"

    var linkManMobile: String? = ""

    var linkMan: String? = ""

    var linkManSex: String? = "2"

    var county: String? = ""
    var addressSubType: String? = "0"
    var addressUsedNumber: String? = "0"

    var addTime: String? = ""

    var addressLabel: String? = ""

    /** Where the address was last written from (3 the shop address page); not sent. */
    var addressSource: String? = ""

    /**
     * 解析经纬度
     */
    fun parseLatLng(): DoubleArray {
        // Starts at [0.0, 0.0] and is returned unchanged when addressLoc is null or empty, so
        // callers never get null and cannot tell a missing location from a real 0.0.
        val latLng = doubleArrayOf(0.0, 0.0)
        if (TextUtils.isEmpty(addressLoc)) {
            return latLng
        }
        try {
            // Only the first two pieces are read, and each is parsed on its own. If the split
            // gives "30.5" and "abc", index 0 becomes 30.5, the second parse throws, the catch
            // logs it, and the result is [30.5, 0.0].
            val aloc = RegexHelper.split(addressLoc, ",")
            if (aloc.isNotEmpty()) {
                latLng[0] = aloc[0].toDouble()
            }
            if (aloc.size > 1) {
                latLng[1] = aloc[1].toDouble()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return latLng
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (this === other) return true
        if (other !is ShopAddrList) {
            return false
        }
        // Two records with the same title, location, address note and user note are equal even
        // when shopId, city or contact fields differ, and hashCode must keep using exactly these
        // four fields.
        return addressTitle == other.addressTitle && addressLoc == other.addressLoc && addressNote == other.addressNote && userNote == other.userNote
    }

    override fun hashCode(): Int {
        // Folds the same four fields as equals with the usual multiply-by-31 step, treating null
        // as 0, so equal records get equal hashes.
        var result = addressTitle?.hashCode() ?: 0
        result = 31 * result + (addressLoc?.hashCode() ?: 0)
        result = 31 * result + (addressNote?.hashCode() ?: 0)
        result = 31 * result + (userNote?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes seventeen strings that the Parcel constructor reads back in this exact order, so
        // adding, removing or moving a field here needs the same change there. addressSource is
        // not written, so a parceled copy comes back with it as "".
        dest.writeString(shopId)
        dest.writeString(action)
        dest.writeString(addressTitle)
        dest.writeString(addressNote)
        dest.writeString(userNote)
        dest.writeString(addressLoc)
        dest.writeString(city)
        dest.writeString(addressType)
        dest.writeString(isDefault)
        dest.writeString(linkManMobile)
        dest.writeString(linkMan)
        dest.writeString(linkManSex)
        dest.writeString(county)
        dest.writeString(addressSubType)
        dest.writeString(addressUsedNumber)
        dest.writeString(addTime)
        dest.writeString(addressLabel)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the companion compiles to the static CREATOR field Android looks up when
     * unparceling this class; it also holds the TYPE and SOURCE constants and the builder helpers.
     */
    companion object CREATOR : Parcelable.Creator<ShopAddrList> {

        const val TYPE_UNSPECIFIED = -1

        const val TYPE_DEFAULT = 0

        const val TYPE_FOUR = 4

        const val TYPE_FIVE = 5

        const val SOURCE_DEFAULT = 0

        const val SOURCE_ONE = 1

        const val SOURCE_TWO = 2

        const val SOURCE_THREE = 3

        override fun createFromParcel(parcel: Parcel): ShopAddrList {
            return ShopAddrList(parcel)
        }

        override fun newArray(size: Int): Array<ShopAddrList?> {
            return arrayOfNulls(size)
        }

        /**
         * 转换为JSON
         *
         * @param shopAddrList
         */
        fun toJson(shopAddrList: ShopAddrList): JSONObject {
            // If a put throws JSONException, the trace is printed and the object built so far is
            // returned, so callers always get a non-null JSONObject.
            val json = JSONObject()
            try {
                json.put("ID", shopAddrList.shopId)
                json.put("Action", shopAddrList.action)
                json.put("AddressTitle", shopAddrList.addressTitle)
                json.put("AddressNote", shopAddrList.addressNote)
                json.put("UserNote", shopAddrList.userNote)
                json.put("AddressLoc", shopAddrList.addressLoc)
                json.put("City", shopAddrList.city)
                json.put("County", shopAddrList.county)
                json.put("AddressType", shopAddrList.addressType)
                json.put("IsDefault", shopAddrList.isDefault)
                json.put("LinkMan", shopAddrList.linkMan)
                json.put("LinkManSex", shopAddrList.linkManSex)
                json.put("LinkManMobile", shopAddrList.linkManMobile)
                json.put("County", shopAddrList.county)
                json.put("AddressUsedNumber", shopAddrList.addressUsedNumber)
                json.put("AddressSubType", shopAddrList.addressSubType)
                json.put("AddTime", shopAddrList.addTime)
                json.put("AddressLabel", shopAddrList.addressLabel)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return json
        }

        @JvmStatic
        fun buildFromSearchResult(item: SearchResultItem?, sourceType: Int): ShopAddrList? {
            // Returns null for a null item; otherwise every field is filled from the item, with
            // numeric item values turned into strings through toString.
            if (item == null) return null
            return ShopAddrList().apply {
                addressTitle = item.name
                addressNote = item.address
                userNote = item.district
                addressLoc = item.coordinate
                city = item.provinceName
                county = item.cityName
                isDefault = item.distance.toString()
                linkManMobile = item.uid
                linkMan = item.tagText
                linkManSex = item.rank.toString()
                addressSubType = item.sortOrder.toString()
                addressUsedNumber = item.pageIndex.toString()
                addTime = item.poiId
                // sourceType picks the action: TYPE_UNSPECIFIED gives "1", TYPE_FOUR gives "3" and
                // forces addressType to "4", TYPE_FIVE gives "2", and any other value,
                // TYPE_DEFAULT included, gives "0". Outside TYPE_FOUR, addressType comes from
                // item.sourceType, and shopId is always the item's timestamp.
                when (sourceType) {
                    TYPE_UNSPECIFIED -> {
                        addressType = item.sourceType.toString()
                        action = "1"
                        shopId = "${item.timestamp}"
                    }
                    TYPE_FOUR -> {
                        addressType = TYPE_FOUR.toString()
                        action = "3"
                        shopId = "${item.timestamp}"
                    }
                    TYPE_FIVE -> {
                        addressType = item.sourceType.toString()
                        action = "2"
                        shopId = "${item.timestamp}"
                    }

                    else -> {
                        addressType = item.sourceType.toString()
                        action = "0"
                        shopId = "${item.timestamp}"
                    }
                }
            }
        }
    }

    /**
     * Must read fields in the order writeToParcel writes them; addressSource keeps the "" the
     * primary constructor gives it.
     */
    protected constructor(parcel: Parcel) : this() {
        shopId = parcel.readString()
        action = parcel.readString()
        addressTitle = parcel.readString()
        addressNote = parcel.readString()
        userNote = parcel.readString()
        addressLoc = parcel.readString()
        city = parcel.readString()
        addressType = parcel.readString()
        isDefault = parcel.readString()
        linkManMobile = parcel.readString()
        linkMan = parcel.readString()
        linkManSex = parcel.readString()
        county = parcel.readString()
        addressSubType = parcel.readString()
        addressUsedNumber = parcel.readString()
        addTime = parcel.readString()
        addressLabel = parcel.readString()
    }

    /**
     * Copies the same seventeen fields that are parceled, so addressSource stays at "" instead of
     * taking the source's value.
     */
    constructor(addrList: ShopAddrList) : this() {
        shopId = addrList.shopId
        action = addrList.action
        addressTitle = addrList.addressTitle
        addressNote = addrList.addressNote
        userNote = addrList.userNote
        addressLoc = addrList.addressLoc
        city = addrList.city
        addressType = addrList.addressType
        isDefault = addrList.isDefault
        linkManMobile = addrList.linkManMobile
        linkMan = addrList.linkMan
        linkManSex = addrList.linkManSex
        county = addrList.county
        addressSubType = addrList.addressSubType
        addressUsedNumber = addrList.addressUsedNumber
        addTime = addrList.addTime
        addressLabel = addrList.addressLabel
    }
}
