/*
 * Shows a compact driver card for an order detail screen, with name, a number line and head image.
 * bind stores the order and fills the views. Tapping the head image reads that stored order to
 * record a tracking event and open the picture viewer. A null order hides the card without
 * clearing the stored one, so a later tap still uses the previous order.
 */
package com.dradevio.uufreight.orderdetail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.util.PictureLauncher
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.uufreight.bean.model.OrderModel
import com.dradevio.uufreight.orderdetail.R
import com.dradevio.orderdetail.util.AdChannelUtils
import com.dradevio.orderdetail.util.OrderDetailTracker

class OrderDetailDriverView2(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs), View.OnClickListener {

    private lateinit var ivManHead: ImageView
    private lateinit var manNameTextView: TextView
    private lateinit var numberTextView: TextView

    /**
     * This stays null until bind receives a non-null order.
     */
    private var orderModel: OrderModel? = null


    init {
        initViews(context)
    }


    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.freight_order_detail_view_driver2, this)
        ivManHead = findViewById(R.id.iv_running_man_head)
        ivManHead.setOnClickListener(this)
        numberTextView = findViewById(R.id.tv_running_number)
        manNameTextView = findViewById(R.id.tv_running_man_name)

    }

    private fun trackEvent(eventId: String, data: Map<String, Any?>?) {
        OrderDetailTracker.track(context, eventId, orderModel, data)
    }

    fun bind(order: OrderModel?) {
        if (order != null) {
            orderModel = order
            // The card is hidden when the order's sender phone is not available, yet the views
            // below are still filled.
            visibility = if (AdChannelUtils.isPhoneAvailable(order.senderPhone)) {
                View.VISIBLE
            } else {
                View.GONE
            }
            manNameTextView.text = order.startTime
            // The number line joins serviceName and endTime with a middle dot, so "A" and "B" give
            // "A·B".
            numberTextView.text = order.serviceName.toString() + "·" + order.endTime
            manNameTextView.isSelected = AdChannelUtils.isVip(order)
            val builder = ImageOptions()
            // The same default drawable serves as placeholder and error image.
            builder.setPlaceholder(R.drawable.freight_order_detail_icon_man_head)
            builder.setErrorImage(R.drawable.freight_order_detail_icon_man_head)
            val manger: ImageLoader = ImageLoader.with(context)
            manger.display(
                ivManHead,
                order.serviceName2,
                builder
            )
        } else {
            visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        // Only the head image gets a listener in initViews, so no other view reaches this method.
        if (v === ivManHead) {
            val model = orderModel
            // Taps before any non-null bind do nothing, not even tracking.
            if (model != null) {
                trackEvent("order_details_page_head_picture_click", null)
                PictureLauncher.openPictures(context, model.reviewLevel, model.tag, model.orderId)
            }
        }
    }



}
