/*
 * Describes one order-list entry button: its order types, label, icon, click action, sort key, id,
 * note and corner image. The nested creator rebuilds entries from a Parcel, builds them from a
 * JSON array, copies them, and tells whether two entries start the same order. The companion
 * exposes that check as a static call. The parcel form is ten fields in a fixed order, and the
 * JSON form uses PascalCase keys.
 */
package com.milanix.paotui.customer.model

import android.os.Parcel
import android.os.Parcelable
import com.milanix.paotui.lib.util.StringUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

/**
 * 个人账户-订单列表入口
 */
class OrderEnterBean : Parcelable {
    /** 第一级单类  */
    var sendType = 0

    /** 第二级单类  */
    var subSendType = 0

    /** 按钮名称  */
    var name: String? = ""

    /** 图片路径  */
    var icon: String? = ""

    /** 按钮事件类型  */
    var actionType = 0

    /** 自定义点击事件  */
    var customAction: String? = ""

    /** 排序  */
    var sort = 0

    /** ID  */
    var itemId = 0

    /** 备注  */
    var note: String? = ""

    /** 按钮右上角图片URL  */
    var cornerImageUrl: String? = ""

    constructor()

    /** The entry's name as logged for business switches. */
    fun getBusinessName(): String? = name

    /** The page the entry opens: its custom action link. */
    fun getJumpUrl(): String? = customAction

    /** The business an entry starts an order for: its first-level order type. */
    fun getBusinessType(): Int = sendType

    /**
     * The parcel constructor reads these ten fields in this order, so both must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(sendType)
        dest.writeInt(subSendType)
        dest.writeString(name)
        dest.writeString(icon)
        dest.writeInt(actionType)
        dest.writeString(customAction)
        dest.writeInt(sort)
        dest.writeInt(itemId)
        dest.writeString(note)
        dest.writeString(cornerImageUrl)
    }

    /**
     * The string fields start as empty strings, but they read back as null if null was set before
     * writing.
     */
    protected constructor(parcel: Parcel) {
        sendType = parcel.readInt()
        subSendType = parcel.readInt()
        name = parcel.readString()
        icon = parcel.readString()
        actionType = parcel.readInt()
        customAction = parcel.readString()
        sort = parcel.readInt()
        itemId = parcel.readInt()
        note = parcel.readString()
        cornerImageUrl = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    class OrderEnterBeanCreator : Parcelable.Creator<OrderEnterBean?> {

        override fun createFromParcel(source: Parcel): OrderEnterBean? {
            return OrderEnterBean(source)
        }

        override fun newArray(size: Int): Array<OrderEnterBean?> {
            return arrayOfNulls(size)
        }

        /**
         * Returns an empty list for text that StringUtil reports as empty. On a JSONException the
         * error is printed and the entries parsed before it are kept. For example, for
         * [{...},{...},5] the third getJSONObject throws, giving a two-entry list.
         */
        fun parseList(strJson: String?): List<OrderEnterBean> {
            return ArrayList<OrderEnterBean>().let {
                if (StringUtil.isNotEmpty(strJson)) {
                    try {
                        val arrayNode = JSONArray(strJson)
                        for (i in 0 until arrayNode.length()) {
                            arrayNode.getJSONObject(i)?.created()?.let { obj -> it.add(obj) }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                return@let it
            }
        }

        /**
         * Maps PascalCase keys onto the fields, with Id going to itemId. Missing ints become 0 and
         * missing strings become "". This includes the keys read without an explicit default,
         * since optString then returns "".
         */
        fun JSONObject.created(): OrderEnterBean {
            return OrderEnterBean().also {
                it.sendType = this.optInt("SendType", 0)
                it.subSendType = this.optInt("SubSendType", 0)
                it.icon = this.optString("Icon", "")
                it.name = this.optString("Name", "")
                it.actionType = this.optInt("ActionType", 0)
                it.customAction = this.optString("CustomAction")
                it.sort = this.optInt("Sort", 0)
                it.itemId = this.optInt("Id", 0)
                it.note = this.optString("Note")
                it.cornerImageUrl = this.optString("CornerImageUrl")
            }
        }

        /**
         * Returns null for a null input. Otherwise it builds a new entry with all ten fields
         * copied; the string fields share the same references.
         */
        fun copy(other: OrderEnterBean?): OrderEnterBean? {
            return if (other == null) {
                null
            } else OrderEnterBean().also {
                it.actionType = other.actionType
                it.customAction = other.customAction
                it.icon = other.icon
                it.name = other.name
                it.itemId = other.itemId
                it.note = other.note
                it.cornerImageUrl = other.cornerImageUrl
                it.sendType = other.sendType
                it.subSendType = other.subSendType
                it.sort = other.sort
            }
        }

        /**
         * Two entries count as the same order when sendType, subSendType and actionType all match.
         * Name, icon, itemId and the other fields are ignored, so entries with different labels
         * can still match.
         */
        fun isSameOrder(orderFirst: OrderEnterBean, orderSecond: OrderEnterBean): Boolean =
            orderFirst.subSendType == orderSecond.subSendType && orderFirst.sendType == orderSecond.sendType && orderFirst.actionType == orderSecond.actionType

    }

    companion object {

        @JvmField
        val CREATOR = OrderEnterBeanCreator()

        /**
         * Forwards to the creator's check so Java callers can reach it as a static method.
         */
        @JvmStatic
        fun isSameOrder(bean: OrderEnterBean, bean2: OrderEnterBean) =
            CREATOR.isSameOrder(bean, bean2)
    }
}
