package com.milanix.paotui.customer.req

import android.os.Parcel
import android.os.Parcelable

/**
 * One row of an order's price detail: its title, the amount with its unit (a negative type marks a
 * deduction), the text shown for it and a tip under it.
 */
class PriceInfoItem() : Parcelable {
    private var title: String? = ""
    private var content: String? = ""
    private var tip: String? = ""
    private var amount: String? = "0"
    private var unit: String? = "元"
    private var type: Int = 0

    /** What the row is, e.g. CouponAmount, BalanceMoney, TotalMoney, Distance; "" for a fee. */
    private var key: String? = ""
    /** 0 keeps the row out of the price detail pages; 1 shows it. */
    private var display: Int = 1

    constructor(title: String?, amount: String?, type: Int) : this() {
        this.title = title
        this.amount = amount
        this.content = amount
        this.type = type
    }

    private constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        content = parcel.readString()
        tip = parcel.readString()
        amount = parcel.readString()
        unit = parcel.readString()
        type = parcel.readInt()
        key = parcel.readString()
        display = parcel.readInt()
    }

    fun getTitle(): String = title ?: ""

    fun getContent(): String = content ?: ""

    fun getTip(): String = tip ?: ""

    fun getKey(): String = key ?: ""

    fun title(): String = getTitle()

    fun tips(): String = getTip()

    fun amount(): String = amount ?: "0"

    fun unit(): String = unit ?: ""

    fun type(): Int = type

    /** The row's name on the price detail pages: [getTitle]. */
    fun getName(): String = getTitle()

    /** The amount as number text: [amount]. */
    fun getPrice(): String = amount()

    fun getValue(): String = amount()

    fun getUnit(): String = unit()

    /** Below 0 a deduction (shown with a minus), above 0 a highlighted amount: [type]. */
    fun getPriceFlag(): Int = type

    fun getSign(): Int = type

    fun getDisplayFlag(): Int = display

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(content)
        dest.writeString(tip)
        dest.writeString(amount)
        dest.writeString(unit)
        dest.writeInt(type)
        dest.writeString(key)
        dest.writeInt(display)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PriceInfoItem> {
            override fun createFromParcel(source: Parcel): PriceInfoItem = PriceInfoItem(source)

            override fun newArray(size: Int): Array<PriceInfoItem?> = arrayOfNulls(size)
        }
    }
}
