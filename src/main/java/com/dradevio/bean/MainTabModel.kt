/*
 * Describes one main tab, including its type, title, position, normal and selected icon URLs, text
 * color, badge, action, subtitle and visibility, and moves it through a Parcel. writeToParcel and
 * the Parcel constructor share a fixed field order. The constructor first applies the defaults and
 * then overwrites every parceled field.
 */
package com.dradevio.bean

import android.os.Parcel
import android.os.Parcelable

class MainTabModel(
    var tabType: Int = 0,

    /**
     * tab名称
     */
    var tabTitle: String? = "",
    /**
     * tab 序号
     */
    var tabIndex: Int = 0,
    /**
     * 默认icon
     */
    var iconUrl: String? = "",
    /**
     * 选中状态icon
     */
    var selectedIconUrl: String? = "",
    /**
     * 染色
     */
    var textColor: String? = "",
    var badgeText: String? = "",
    var actionUrl: String? = "0XFF8B03",
    var subtitle: String? = null,
    var visible: Boolean = false,
    // not written to the parcel
    var hasRedDot: Boolean = false,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(tabType)
        parcel.writeString(tabTitle)
        parcel.writeInt(tabIndex)
        parcel.writeString(iconUrl)
        parcel.writeString(selectedIconUrl)
        parcel.writeString(textColor)
        parcel.writeString(badgeText)
        parcel.writeString(actionUrl)
        parcel.writeString(subtitle)
        // visible travels as a byte here, 1 for true and 0 for false.
        parcel.writeByte((if (visible) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    class MainTabModelCreator : Parcelable.Creator<MainTabModel> {
        override fun createFromParcel(parcel: Parcel): MainTabModel {
            return MainTabModel(parcel)
        }

        override fun newArray(size: Int): Array<MainTabModel?> {
            return arrayOfNulls(size)
        }

    }

    /**
     * Fields that are not in the parcel keep their constructor defaults, so hasRedDot is false on
     * every rebuilt tab.
     */
    constructor(parcel: Parcel) : this() {
        tabType = parcel.readInt()
        tabTitle = parcel.readString()
        tabIndex = parcel.readInt()
        iconUrl = parcel.readString()
        selectedIconUrl = parcel.readString()
        textColor = parcel.readString()
        badgeText = parcel.readString()
        actionUrl = parcel.readString()
        subtitle = parcel.readString()
        // Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        visible = parcel.readByte().toInt() != 0
    }

    /**
     * JvmField turns the companion's CREATOR into a static field that Android finds by name.
     */
    companion object {
        // 静态的Creator接口
        @JvmField
        val CREATOR: MainTabModelCreator = MainTabModelCreator()
    }

}
