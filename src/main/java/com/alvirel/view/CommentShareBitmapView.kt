/*
 * Lays out a share card for an order and renders it off-screen into a bitmap. The card shows the
 * driver's name and number, the order and goods type, the service time, the distance, the user
 * note, comment lines, a QR code and a tip text. Child views are looked up once from the inflated
 * layout, and bindOrder, setQrCode and setShareTips fill them. captureBitmap belongs after those
 * calls, because it measures, lays out and draws whatever state the views hold at that moment. The
 * head image arrives as a ready Drawable, the type that CommentShareView.getHeadDrawable returns.
 */
package com.alvirel.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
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
import com.dradevio.addorder.R as AddOrderR
import com.dradevio.address.R as AddressR
import com.dradevio.net.R as NetR
import com.dradevio.uufreight.R
import com.dradevio.util.OrderTypeUtil

class CommentShareBitmapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * Nullable and set only by initViews; bindOrder dereferences them with !!, so it relies on the
     * layout containing each id.
     */
    private var headImageView: ImageView? = null
    private var nameView: TextView? = null
    private var typeView: TextView? = null
    private var timeView: TextView? = null
    private var distanceLayout: View? = null
    private var distanceView: TextView? = null
    private var userNoteView: TextView? = null
    private var contentGroup: CommentShareContentGroup? = null
    private var qrView: View? = null
    private var describeView: TextView? = null

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        this.orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.include_comment_share_bitmap_layout, this)
        headImageView = findViewById(R.id.headImage)
        nameView = findViewById(AddressR.id.nameView)
        typeView = findViewById(R.id.typeView)
        timeView = findViewById(NetR.id.timeView)
        distanceLayout = findViewById(R.id.distanceLayout)
        distanceView = findViewById(NetR.id.distanceView)
        userNoteView = findViewById(AddressR.id.userNoteView)
        contentGroup = findViewById(R.id.commentShareContentGroup)
        qrView = findViewById(R.id.qrView)
        describeView = findViewById(AddOrderR.id.describeView)
    }

    fun captureBitmap(): Bitmap? {
        // 测量视图大小
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // The UNSPECIFIED specs above let every child take its natural size, so no parent or
        // screen is needed; laying out at the origin then fixes the child positions before
        // drawing.
        layout(0, 0, measuredWidth, measuredHeight)

        return try {
            // createBitmap throws when either measured size is 0, and the catch turns that into a
            // null result.
            val bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            draw(canvas)
            bitmap
        } catch (e: Exception) {
            null
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindOrder(orderModel: OrderModel, contentList: MutableList<String>, headDrawable: Drawable?) {
        headDrawable?.let {
            // A null head drawable keeps whatever image the view already shows.
            headImageView!!.setImageDrawable(it)
        }
        nameView!!.text = orderModel.getDriverName() + " (" + orderModel.getDriverNumber() + ")"
        typeView!!.text = OrderTypeUtil.getSendTypeName(orderModel.getSendType(), 0, orderModel.getSubSendType()) + "：" + orderModel.getGoodsType()
        if (!TextUtils.isEmpty(orderModel.getServiceTime())) {
            // An unparseable or zero service time is shown as 1, e.g. "0" and "abc" both give "1"
            // while "25" stays "25"; an empty value leaves the previous text in place.
            val time = try {
                orderModel.getServiceTime()?.toInt() ?: 0
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
            timeView!!.text = (if (time == 0) 1 else time).toString()
        }

        // The distance row appears only for send, buy and pick-up order types and is hidden for
        // every other type.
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
                // Zero, negative or unparseable distances show "0.1", values under 10 keep the
                // original string such as "3.25", and larger values are truncated, so "12.7" shows
                // "12"; an empty distance leaves the old text.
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
        // An empty list hides the comment group without clearing what it showed before.
        if (contentList.size > 0) {
            contentGroup!!.visibility = VISIBLE
            contentGroup!!.setComments(contentList)
        } else {
            contentGroup!!.visibility = GONE
        }
    }

    fun setQrCode(code: Bitmap?) {
        if (code != null && qrView != null) {
            // A null code keeps the previous QR background.
            qrView!!.background = BitmapDrawable(resources, code)
        }
    }

    fun setShareTips(tips: String?) {
        if (describeView != null) {
            // Null or empty tips hide the text; the outer null check covers a layout without that
            // id.
            if (!TextUtils.isEmpty(tips)) {
                describeView!!.visibility = VISIBLE
                describeView!!.text = tips
            } else {
                describeView!!.visibility = GONE
            }
        }
    }
}
