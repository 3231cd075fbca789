/*
 * Shows an order's driver, type, service time, distance, user note and comment lines in an
 * on-screen card, and loads the driver photo from the order through ImageLoader. The binding rules
 * match CommentShareBitmapView.bindOrder, except that the head image comes from the order's photo
 * rather than a passed drawable. getHeadDrawable returns whatever the head view holds at that
 * moment, as the Drawable type that CommentShareBitmapView.bindOrder accepts.
 */
package com.alvirel.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.model.OrderModel
import com.milanix.paotui.customer.view.CommentShareContentGroup
import com.dradevio.address.R as AddressR
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.net.R as NetR
import com.dradevio.uufreight.R
import com.dradevio.util.OrderTypeUtil

class CommentShareView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * Filled once in initViews from the inflated layout; bindOrder uses them with !!, so every id
     * must exist in that layout.
     */
    private var headImageView: ImageView? = null
    private var nameView: TextView? = null
    private var typeView: TextView? = null
    private var timeView: TextView? = null
    private var distanceLayout: View? = null
    private var distanceView: TextView? = null
    private var userNoteView: TextView? = null
    private var contentGroup: CommentShareContentGroup? = null
    private val context: Context = context

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        this.orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.include_comment_share_layout, this)
        headImageView = findViewById(R.id.headImage)
        nameView = findViewById(AddressR.id.nameView)
        typeView = findViewById(R.id.typeView)
        timeView = findViewById(NetR.id.timeView)
        distanceLayout = findViewById(R.id.distanceLayout)
        distanceView = findViewById(NetR.id.distanceView)
        userNoteView = findViewById(AddressR.id.userNoteView)
        contentGroup = findViewById(R.id.commentShareContentGroup)
    }

    @SuppressLint("SetTextI18n")
    fun bindOrder(orderModel: OrderModel, contentList: MutableList<String>) {
        // The image loader puts the photo into the head view, and getHeadDrawable reflects it only
        // after the loader has set a drawable.
        ImageLoader.with(context)
                .load(headImageView, orderModel.getDriverPhoto())
        nameView!!.text = orderModel.getDriverName() + " (" + orderModel.getDriverNumber() + ")"
        typeView!!.text = OrderTypeUtil.getSendTypeName(orderModel.getSendType(), 0, orderModel.getSubSendType()) + "：" + orderModel.getGoodsType()
        if (!TextUtils.isEmpty(orderModel.getServiceTime())) {
            // A zero or unparseable time is shown as 1, e.g. "0" or "x" give "1" while "15" gives
            // "15"; an empty value keeps the old text.
            val time = try {
                orderModel.getServiceTime()?.toInt() ?: 0
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
            timeView!!.text = (if (time == 0) 1 else time).toString()
        }

        // Only send, buy and pick-up orders show the distance row.
        if (OrderTypeUtil.isSendType(orderModel.getSendType()) || OrderTypeUtil.isBuyType(orderModel.getSendType())
                || OrderTypeUtil.isPickUpType(orderModel.getSendType())) {
            distanceLayout!!.visibility = VISIBLE
            if (!TextUtils.isEmpty(orderModel.getDistance())) {
                val distance = try {
                    orderModel.getDistance()?.toDouble() ?: 0.0
                } catch (e: Exception) {
                    e.printStackTrace()
                    0.0
                }
                // For example "-1" or "abc" show "0.1", "4.5" is shown unchanged, and "23.9" is
                // truncated to "23".
                distanceView!!.text = when {
                    distance <= 0.0 -> "0.1"
                    distance < 10.0 -> orderModel.getDistance()
                    else -> distance.toInt().toString()
                }
            }
        } else {
            distanceLayout!!.visibility = GONE
        }
        if (!TextUtils.isEmpty(orderModel.getUserNote())) {
            userNoteView!!.visibility = VISIBLE
            userNoteView!!.text = orderModel.getUserNote()
        } else {
            userNoteView!!.visibility = GONE
        }
        // With an empty list the group is hidden and keeps its old content.
        if (contentList.size > 0) {
            contentGroup!!.visibility = VISIBLE
            contentGroup!!.setComments(contentList)
        } else {
            contentGroup!!.visibility = GONE
        }
    }

    fun release() {}
    /**
     * Returns null while the head view has no drawable, for example before the photo has been set.
     */
    fun getHeadDrawable(): Drawable? {
        val drawable = headImageView?.drawable
        return drawable
    }
}
