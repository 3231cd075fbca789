/*
 * Holds a display record of seven fields that can be copied from a `GoodType` or sent through an
 * Android `Parcel`. `writeToParcel` and the protected `Parcel` constructor handle the same seven
 * fields in the same order, and `CREATOR.createFromParcel` rebuilds objects through that
 * constructor. `fromOrderInfo` fills only part of the record and leaves the rest at its defaults.
 */
package com.alvirel.bean

import android.os.Parcel
import android.os.Parcelable
import com.milanix.paotui.customer.model.GoodType

class HomeQuickBean() : Parcelable {

    var code: String? = "0"

    var title: String? = ""

    var subtitle: String? = ""

    var iconUrl: String? = ""

    var remark: String? = ""

    var jumpUrl: String? = ""

    var tags: MutableList<String>? = null

    /**
     * Joins six fields with the literal "($)" separator and leaves `tags` out; a null field prints
     * as "null". For example, code "1", title "A" and the other four fields empty give
     * "1($)A($)($)($)($)".
     */
    override fun toString(): String {
        return StringBuffer().apply {
            append(code)
            append("($)")
            append(title)
            append("($)")
            append(subtitle)
            append("($)")
            append(iconUrl)
            append("($)")
            append(remark)
            append("($)")
            append(jumpUrl)
        }.toString()
    }

    /**
     * The write order here must match the read order in the `Parcel` constructor, with `tags`
     * last, or every later value lands in the wrong field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {

        dest.writeString(code)
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeString(iconUrl)
        dest.writeString(remark)
        dest.writeString(jumpUrl)
        dest.writeStringList(tags)
    }

    /**
     * Reads back in the order `writeToParcel` wrote; `createStringArrayList` rebuilds `tags` as a
     * new list, or null when a null list was written.
     */
    protected constructor(`in`: Parcel) : this() {
        code = `in`.readString()
        title = `in`.readString()
        subtitle = `in`.readString()
        iconUrl = `in`.readString()
        remark = `in`.readString()
        jumpUrl = `in`.readString()
        tags = `in`.createStringArrayList()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HomeQuickBean> {
        override fun createFromParcel(`in`: Parcel): HomeQuickBean {
            return HomeQuickBean(`in`)
        }

        override fun newArray(size: Int): Array<HomeQuickBean?> {
            return arrayOfNulls(size)
        }

        /**
         * Returns null for a null `goodType`; otherwise it copies five fields, so `jumpUrl` stays
         * "" and `tags` stays null.
         */
        @JvmStatic
        fun fromOrderInfo(goodType: GoodType?): HomeQuickBean? {
            goodType?:return null
            return HomeQuickBean().apply {
                subtitle = goodType.subtitle
                iconUrl = goodType.iconUrl
                remark = goodType.remark
                title = goodType.title
                code = goodType.code
            }
        }
    }
}
