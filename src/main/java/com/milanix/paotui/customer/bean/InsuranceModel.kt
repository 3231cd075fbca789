/*
 * Holds one insurance option with its selection state and goods value. copy builds a new instance
 * from the fields, isSameContent decides whether two instances show the same content, and the
 * parcel constructor reads back what writeToParcel wrote, in the same order.
 */
package com.milanix.paotui.customer.bean

import android.os.Parcel
import android.os.Parcelable
import com.milanix.paotui.customer.model.GoodsValueModel

class InsuranceModel() : Parcelable {

    /**
     * goodsValue is assigned by reference, so the copy and the original share one GoodsValueModel.
     */
    fun copy(): InsuranceModel {
        val model = InsuranceModel()
        model.type = type
        model.insuredAmount = insuredAmount
        model.title = title
        model.content = content
        model.selected = selected
        model.count = count
        model.remark = remark
        model.goodsValue = goodsValue
        return model
    }

    override fun describeContents(): Int {
        return 0
    }

    var type: Int = 0
    var insuredAmount: Double = 0.toDouble()
    var title: String? = ""
    /**
     * The property getter gets another JVM name so it does not clash with the explicit
     * getContent() below, which has the same JVM signature.
     */
    @get:JvmName("contentValue")
    var content: String? = ""

    /** What the insurance row shows: [content]. */
    fun getContent(): String? = content
    var selected: Boolean = false

    var count: Int = 0

    var goodsValue: GoodsValueModel? = null

    var remark: String? = ""

    var checked: Boolean = false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.type)
        dest.writeDouble(this.insuredAmount)
        dest.writeString(this.title)
        dest.writeString(this.content)
        dest.writeByte(if (this.selected) 1.toByte() else 0.toByte())
        dest.writeInt(this.count)
        dest.writeString(this.remark)
        dest.writeByte(if (this.checked) 1.toByte() else 0.toByte())
        // goodsValue goes last, after the boolean bytes; a null value is written as null and read
        // back as null.
        dest.writeParcelable(goodsValue, flags)
    }

    protected constructor(`in`: Parcel) : this() {
        this.type = `in`.readInt()
        this.insuredAmount = `in`.readDouble()
        this.title = `in`.readString()
        this.content = `in`.readString()
        // Booleans travel as one byte, 1 for true and 0 for false, and any nonzero byte reads as
        // true.
        this.selected = `in`.readByte().toInt() != 0
        this.count = `in`.readInt()
        this.remark = `in`.readString()
        this.checked = `in`.readByte().toInt() != 0
        goodsValue = `in`.readParcelable(GoodsValueModel::class.java.classLoader)
    }

    companion object {
        fun isSameContent(oldItem: InsuranceModel?, newItem: InsuranceModel?): Boolean {
            // Two nulls count as equal and one null as different; otherwise the fields listed must
            // match, and goodsValue is compared with ==, meaning GoodsValueModel's equals.
            when {
                oldItem == null -> return newItem == null
                newItem == null -> return false
                newItem.type != oldItem.type -> return false
                newItem.insuredAmount != oldItem.insuredAmount -> return false
                newItem.title != oldItem.title -> return false
                newItem.content != oldItem.content -> return false
                newItem.selected != oldItem.selected -> return false
                newItem.count != oldItem.count -> return false
                newItem.remark != oldItem.remark -> return false
                else -> return newItem.goodsValue == oldItem.goodsValue
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<InsuranceModel> = object : Parcelable.Creator<InsuranceModel> {
            override fun createFromParcel(source: Parcel): InsuranceModel {
                return InsuranceModel(source)
            }

            override fun newArray(size: Int): Array<InsuranceModel?> {
                return arrayOfNulls(size)
            }
        }

        @Deprecated("no use")
        @JvmStatic
        fun noOp() {

        }
    }
}
