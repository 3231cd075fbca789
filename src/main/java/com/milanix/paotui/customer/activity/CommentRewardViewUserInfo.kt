/*
 * A compound LinearLayout that inflates a user-info card and fills it from an OrderModel. bind
 * hands the order to a CommentRewardUserInfoFormatter, then takes the card's own visibility, the
 * badge and distance visibility, and the distance, time and price texts from that formatter. The
 * name and number fields, and the photo URL, come straight from the order. Taps on the phone view
 * and the photo go to one AdapterView.OnItemClickListener, told apart by the position argument.
 */
package com.milanix.paotui.customer.activity

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.lib.imageloader.ImageLoader

class CommentRewardViewUserInfo : LinearLayout, View.OnClickListener {
    /**
     * Created in both constructors after the views are inflated; bind assumes it is present.
     */
    private var userInfoFormatter: CommentRewardUserInfoFormatter? = null

    var distanceTextView: TextView? = null

    var distanceView: View? = null

    var driverLevalView: View? = null

    var driverMobileView: View? = null

    var mJobNumberTextView: TextView? = null

    var officePaonanView: View? = null

    private var onItemClickListener: AdapterView.OnItemClickListener? = null

    var mPhotoImageView: ImageView? = null

    var priceTextView: TextView? = null

    var mRealNameTextView: TextView? = null

    var timeTextView: TextView? = null

    var vipPaonanView: View? = null

    /**
     * Both constructors inflate the layout first, so every view field is set before bind or
     * onClick can run.
     */
    constructor(context: Context) : super(context) {
        initViews(context)
        initFormatter(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
        initFormatter(context)
    }

    private fun initFormatter(context: Context) {
        userInfoFormatter = CommentRewardUserInfoFormatter(context)
    }

    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.activity_comment_reward_userinfo, this)
        // findViewById is cast to concrete widget types, so the layout must use those view classes
        // for these ids.
        this.mPhotoImageView = findViewById<View>(R.id.usser_head) as ImageView
        this.mPhotoImageView!!.setOnClickListener(this)
        this.mRealNameTextView = findViewById<View>(R.id.name) as TextView
        this.mJobNumberTextView = findViewById<View>(R.id.number) as TextView
        this.officePaonanView = findViewById(R.id.office)
        this.vipPaonanView = findViewById(R.id.vip)
        this.driverLevalView = findViewById(R.id.leval)
        this.driverMobileView = findViewById(R.id.driver_mobile)
        this.driverMobileView!!.setOnClickListener(this)
        this.distanceTextView = findViewById<View>(R.id.distance) as TextView
        this.timeTextView = findViewById<View>(R.id.time) as TextView
        this.priceTextView = findViewById<View>(R.id.price) as TextView
        this.distanceView = findViewById(R.id.distance_ll)
    }

    /**
     * A null order changes nothing, so the card keeps whatever it showed before.
     */
    fun bind(orderModel: OrderModel?) {
        if (orderModel != null) {
            // The order must go to the formatter before any of its visibility or text getters are
            // read.
            userInfoFormatter!!.setOrderModel(orderModel)
            // When the formatter reports the card as not visible, the whole layout is set to GONE
            // and no child view is touched.
            if (userInfoFormatter!!.isVisible()) {
                visibility = View.VISIBLE
                // The photo loads only when serviceName2 is non-empty; if it is empty, the image
                // view keeps its previous picture.
                if (!TextUtils.isEmpty(orderModel.serviceName2)) {
                    ImageLoader.with(context).load(mPhotoImageView, orderModel.serviceName2)
                }
                mRealNameTextView!!.text = orderModel.startTime
                mJobNumberTextView!!.text = orderModel.endTime
                if (userInfoFormatter!!.isOfficeVisible()) {
                    officePaonanView!!.visibility = View.VISIBLE
                }
                else {
                    officePaonanView!!.visibility = View.GONE
                }
                if (userInfoFormatter!!.isVipVisible()) {
                    vipPaonanView!!.visibility = View.VISIBLE
                }
                else {
                    vipPaonanView!!.visibility = View.GONE
                }
                // The level view is hidden on every bind, whatever the order holds.
                driverLevalView!!.visibility = View.GONE
                if (userInfoFormatter!!.isDistanceVisible()) {
                    distanceView!!.visibility = View.VISIBLE
                }
                else {
                    distanceView!!.visibility = View.GONE
                }
                // The distance text is set even when the distance row is hidden.
                distanceTextView!!.text = userInfoFormatter!!.distanceText
                timeTextView!!.text = userInfoFormatter!!.timeText
                priceTextView!!.text = userInfoFormatter!!.priceText
            }
            else {
                visibility = View.GONE
            }
        }
    }

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener?) {
        onItemClickListener = listener
    }

    /**
     * A phone tap sends position 0 and a photo tap sends position 1, both with a null parent and
     * id 0; with no listener set, taps are ignored.
     */
    override fun onClick(v: View?) {
        if (v == driverMobileView) {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(null, v, 0, 0)
            }
        }
        else if (v == mPhotoImageView && onItemClickListener != null) {
            onItemClickListener!!.onItemClick(null, v, 1, 0)
        }
    }
}
