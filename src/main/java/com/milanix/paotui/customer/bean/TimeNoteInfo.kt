/*
 * Carries a reminder state number and its text, and travels as a Parcelable by writing the int and
 * then the string, which are read back in that order. NotePosition names four screen places, and
 * getValue returns the fixed number from 1 to 4 tied to each.
 */
package com.milanix.paotui.customer.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 超时提醒文本
 */
class TimeNoteInfo : Parcelable {
    /**
     * 提醒标识
     */
    var noteState = 0

    /**
     * 提醒文本
     */
    var noteText: String? = null

    /**
     * 超时文本提醒：位置
     */
    enum class NotePosition private constructor(private val value: Int) {
        /**
         * 1-状态区域
         */
        STATE_AREA(1),

        /**
         * 2-顶部翻转
         */
        TOP_FLIPPER(2),

        /**
         * 3-顶部排队
         */
        TOP_QUEUE(3),

        /**
         * 4-顶部剩余时间
         */
        TOP_TIME_RESIDUE(4);

        fun getValue(): Int {
            return value
        }
    }

    /**
     * Delegates to the empty constructor first, so the fields start at 0 and null before the
     * parcel values overwrite them.
     */
    constructor(parcel: Parcel) : this() {
        noteState = parcel.readInt()
        noteText = parcel.readString()
    }

    constructor()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(noteState)
        parcel.writeString(noteText)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TimeNoteInfo> {
        override fun createFromParcel(parcel: Parcel): TimeNoteInfo {
            return TimeNoteInfo(parcel)
        }

        override fun newArray(size: Int): Array<TimeNoteInfo?> {
            return arrayOfNulls(size)
        }
    }
}
