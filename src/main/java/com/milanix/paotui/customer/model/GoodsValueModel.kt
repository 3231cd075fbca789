/*
 * Describes one goods-value band and turns it into display text and into a Parcel. A band is a
 * level, a minimum and maximum amount in yuan, and an insured price. Equality and hashing cover
 * all four fields. The parcel constructor reads them back in the order writeToParcel writes them:
 * level, minValue, maxValue, then insuredPrice.
 */
package com.milanix.paotui.customer.model

import android.os.Parcel
import android.os.Parcelable

class GoodsValueModel : Parcelable {

    /**
     * 物品价值级别
     */
    var level = 0

    /**
     * 最小值
     */
    var minValue = 0

    /**
     * 最大值
     */
    var maxValue = 0

    /**
     * 保价费
     */
    var insuredPrice = 0.0

    constructor()

    constructor(level: Int, minValue: Int, maxValue: Int, insuredPrice: Double) {
        this.level = level
        this.minValue = minValue
        this.maxValue = maxValue
        this.insuredPrice = insuredPrice
    }

    override fun equals(other: Any?): Boolean {
        if (other == null)
            return false
        if (this === other)
            return true
        if (other !is GoodsValueModel)
            return false
        // Equality and hashCode both compare the individual fields, so a change to the fields
        // changes both together.
        return level == other.level && minValue == other.minValue &&
                maxValue == other.maxValue && insuredPrice.compareTo(other.insuredPrice) == 0
    }

    override fun hashCode(): Int {
        var result = level
        result = 31 * result + minValue
        result = 31 * result + maxValue
        result = 31 * result + insuredPrice.hashCode()
        return result
    }

    /**
     * Joins the four fields with no separator. For example, level 1, min 0, max 500 and price 2.0
     * give "105002.0".
     */
    override fun toString(): String {
        return "$level$minValue$maxValue$insuredPrice"
    }

    fun getRangeText(): String {
        return "$minValue-${maxValue}元"
    }

    /**
     * A minValue of 0 is shown as an upper bound only. For example, min 0 and max 500 give
     * 价值500元及以下, while min 500 and max 1000 give 价值500-1000元.
     */
    val displayText: String get() {
        if (minValue == 0) {
            return "价值${maxValue}元及以下"
        }
        return "价值$minValue-${maxValue}元"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(level)
        dest.writeInt(minValue)
        dest.writeInt(maxValue)
        dest.writeDouble(insuredPrice)
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; CREATOR calls this
     * constructor.
     */
    constructor(parcel: Parcel) {
        level = parcel.readInt()
        minValue = parcel.readInt()
        maxValue = parcel.readInt()
        insuredPrice = parcel.readDouble()
    }

    override fun describeContents(): Int {
        return 0
    }

    class GoodsValueCreator : Parcelable.Creator<GoodsValueModel> {

        override fun newArray(size: Int): Array<GoodsValueModel?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(source: Parcel): GoodsValueModel {
            return GoodsValueModel(source)
        }
    }

    companion object {

        @JvmField
        val CREATOR = GoodsValueCreator()
    }
}
