/*
 * A comment tag with id, name, code and sort order that can be passed in a Parcel. Two static
 * helpers work on tag lists by code: one collects every tag whose code matches a number, and the
 * other returns the name of the first tag whose code matches. Both compare the code as a string
 * against the number's decimal text. Because of this, a code such as "02" never matches the number
 * 2. A null code simply fails to match.
 */
package com.dradevio.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

class CommentTagBean() : Parcelable {
    var id: String? = null
    var name: String? = null
    var code: String? = null
    var sortOrder = 0

    protected constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        code = parcel.readString()
        sortOrder = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(code)
        parcel.writeInt(sortOrder)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommentTagBean> = object : Parcelable.Creator<CommentTagBean> {
            override fun createFromParcel(parcel: Parcel): CommentTagBean {
                return CommentTagBean(parcel)
            }

            override fun newArray(size: Int): Array<CommentTagBean?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Builds a new list of matching tags and keeps the input order. A null input list gives
         * null, and an empty input list gives an empty list. Example: with type 3 and codes "3",
         * "1", "3", the two tags with code "3" are returned.
         */
        @JvmStatic
        fun filterByCode(type: Int, commentTagList: List<CommentTagBean>?): MutableList<CommentTagBean>? {
            return if (commentTagList != null) {
                val filteredList: MutableList<CommentTagBean> = ArrayList()
                val count = commentTagList.size
                for (i in 0 until count) {
                    val commentTagBean = commentTagList[i]
                    if (TextUtils.equals(commentTagBean.code, type.toString())) {
                        filteredList.add(commentTagBean)
                    }
                }
                filteredList
            } else {
                null
            }
        }

        /**
         * 根据id获取名称
         */
        @JvmStatic
        fun findNameByCode(id: Int, commentTagList: List<CommentTagBean>?): String? {
            // The id argument is compared with each tag's code, not its id. The scan stops at the
            // first match and returns that tag's name, which may itself be null.
            if (commentTagList != null) {
                val count = commentTagList.size
                for (i in 0 until count) {
                    if (TextUtils.equals(id.toString(), commentTagList[i].code)) {
                        return commentTagList[i].name
                    }
                }
            }
            // Reached when the list is null or no code matches, so callers get an empty string and
            // not null here.
            return ""
        }
    }
}
