/*
 * Holds an order's comment text, follow-up comment text and list of comment tags behind plain
 * getters and setters, and carries them through a Parcel. writeToParcel and the parcel constructor
 * must keep the same order: comment text, follow-up text, then the tag list.
 */
package com.milanix.paotui.customer.model

import android.os.Parcel
import android.os.Parcelable
import com.dradevio.bean.CommentTagBean

/**
 * 订单评价信息
 */
class OrderCommentInfos : Parcelable {

    /**
     * Starts both texts as empty strings rather than null; the tag list stays null until it is
     * set.
     */
    constructor() {
        commentText = ""
        appendText = ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(commentText)
        dest.writeString(appendText)
        dest.writeTypedList(tagList)
    }

    protected constructor(parcel: Parcel) {
        commentText = ""
        appendText = ""
        // readString can return null here, which replaces the empty defaults set just above.
        commentText = parcel.readString()
        appendText = parcel.readString()
        // Rebuilds the tags with CommentTagBean's CREATOR; a list that was written as null comes
        // back as null.
        tagList = parcel.createTypedArrayList(CommentTagBean.CREATOR)
    }

    class OrderCommentInfosCreator : Parcelable.Creator<OrderCommentInfos?> {
        override fun createFromParcel(source: Parcel): OrderCommentInfos? {
            return OrderCommentInfos(source)
        }

        override fun newArray(size: Int): Array<OrderCommentInfos?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * 点评文案
     */
    private var commentText: String? = null

    /**
     * 追评文案
     */
    private var appendText: String? = null

    /**
     * 点评标签列表
     */
    private var tagList: List<CommentTagBean>? = null

    fun getCommentText(): String? {
        return commentText
    }

    fun setCommentText(commentText: String?) {
        this.commentText = commentText
    }

    fun getAppendText(): String? {
        return appendText
    }

    fun setAppendText(appendText: String?) {
        this.appendText = appendText
    }

    fun getTagList(): List<CommentTagBean>? {
        return tagList
    }

    fun setTagList(tagList: List<CommentTagBean>?) {
        this.tagList = tagList
    }

    companion object {
        @JvmField
        val CREATOR = OrderCommentInfosCreator()
    }
}
