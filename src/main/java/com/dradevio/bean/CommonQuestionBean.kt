/*
 * Holds a question's title, subtitle, content, buttons and delivery options so they can be passed
 * through an Android Parcel. writeToParcel and the Parcel constructor must handle the same five
 * fields in the same order. The two lists go out through writeTypedList and come back through
 * createTypedArrayList, which rebuilds each element with that nested class's own CREATOR.
 * ButtonBean and SendTypeStateMode repeat the same write and read pattern for their two fields
 * each.
 */
package com.dradevio.bean

import android.os.Parcel
import android.os.Parcelable

class CommonQuestionBean() : Parcelable {

    var title: String? = null          // 问题标题
    var subtitle: String? = null       // 副标题
    var content: String? = null        // 问题内容
    var buttons: MutableList<ButtonBean>? = null  // 按钮列表
    /**
     * Both lists may stay null; writeTypedList records a null list as a marker, so it comes back
     * null rather than empty.
     */
    var sendTypes: MutableList<SendTypeStateMode>? = null // 配送方式

    // 按钮内部类
    class ButtonBean(
        val text: String?,
        val type: Int
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR = ButtonBeanCreator()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(text)
            dest.writeInt(type)
        }

        /**
         * Reads text, then type, in the order writeToParcel wrote them; if either side is swapped,
         * each field gets the other's data.
         */
        protected constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt()
        )

        override fun describeContents(): Int {
            return 0
        }

        class ButtonBeanCreator : Parcelable.Creator<ButtonBean> {
            override fun createFromParcel(source: Parcel): ButtonBean {
                return ButtonBean(source)
            }

            override fun newArray(size: Int): Array<ButtonBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    // 配送方式内部类
    class SendTypeStateMode(
        val name: String?,
        val value: String?
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR = SendTypeStateModeCreator()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
            dest.writeString(value)
        }

        protected constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()
        )

        override fun describeContents(): Int {
            return 0
        }

        class SendTypeStateModeCreator : Parcelable.Creator<SendTypeStateMode> {
            override fun createFromParcel(source: Parcel): SendTypeStateMode {
                return SendTypeStateMode(source)
            }

            override fun newArray(size: Int): Array<SendTypeStateMode?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeString(content)
        // Each element is written by its own writeToParcel with no class name, so reading it back
        // needs the matching CREATOR.
        dest.writeTypedList(buttons)
        dest.writeTypedList(sendTypes)
    }

    protected constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        subtitle = parcel.readString()
        content = parcel.readString()
        buttons = parcel.createTypedArrayList(ButtonBean.CREATOR)
        sendTypes = parcel.createTypedArrayList(SendTypeStateMode.CREATOR)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = CommonQuestionCreator()
    }

    class CommonQuestionCreator : Parcelable.Creator<CommonQuestionBean> {
        override fun createFromParcel(source: Parcel): CommonQuestionBean {
            return CommonQuestionBean(source)
        }

        override fun newArray(size: Int): Array<CommonQuestionBean?> {
            return arrayOfNulls(size)
        }
    }
}
