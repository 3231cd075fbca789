/*
 * Row of up to three thumbnails for an order's images, either as purchase proof (style 0) or
 * delivery sign-off (style 1), chosen once from the receiptStyle XML attribute. The constructor
 * sets the title text and color, shows the tips icon only for style 1, and gives all three image
 * slots one shared click listener. bindImages stores the list and fills the slots. An image click
 * opens an image browser over that stored list, and a tips click shows a popup anchored to the
 * tips icon.
 */
package com.dradevio.orderdetail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.bean.OrderImgBean
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.orderdetail.R
import com.dradevio.orderdetail.dialog.ReceiptTipsPopup
import com.dradevio.orderdetail.util.AdChannelUtils
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import com.dradevio.util.OrderTypeUtil

/**
 * 购买凭证/签收图
 */
class OrderDetailPictureReceiptView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val imageViews = ArrayList<ImageView>()
    private val tipsView: View
    private val titleView: TextView
    private var orderImages: ArrayList<OrderImgBean>? = null
    private var tipsPopup: ReceiptTipsPopup? = null
    // Every slot load shares these options, which use the same drawable as both placeholder and
    // error image.
    private val imageConfig by lazy {
        ImageOptions().apply {
            setPlaceholder(com.dradevio.orderlib.R.drawable.icon_slid_item_default)
            setErrorImage(com.dradevio.orderlib.R.drawable.icon_slid_item_default)
        }
    }

    private var receiptStyle = 0

    init {

        // Without attributes, as when the view is built in code, receiptStyle stays 0.
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(it, R.styleable.OrderDetailPictureReceiptView)
            receiptStyle =
                typedArray.getInt(R.styleable.OrderDetailPictureReceiptView_receiptStyle, 0)
            typedArray.recycle()
        }

        // The view stays hidden until bindImages receives a non-empty list.
        visibility = View.GONE
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.order_detail_view_buy_receipt, this)
        titleView = findViewById(R.id.tv_receipt_title)
        if (receiptStyle == 1) {
            titleView.text = "物品签收"
        } else {
            titleView.text = "购买凭证"
        }
        titleView.setTextColor(if (receiptStyle == 1) {
            ResourceUtils.getColor(context, R.color.text_Color_333333)
        } else {
            ResourceUtils.getColor(context, R.color.text_Color_1A1A1A)
        })
        tipsView = findViewById(R.id.view_receipt_tips)
        tipsView.visibility = if (receiptStyle == 1) View.VISIBLE else View.GONE

        tipsView.setOnClickListener {
            onTipsClick(it)
        }

        imageViews.add(findViewById(R.id.iv_receipt_img1))
        imageViews.add(findViewById(R.id.iv_receipt_img2))
        imageViews.add(findViewById(R.id.iv_receipt_img3))
        val clickListener = OnClickListener {
            onImageClick(context, it)
        }

        for (iv in imageViews) {
            iv.setOnClickListener(clickListener)
        }
    }


    /**
     * tips点击
     */
    private fun onTipsClick(view: View) {
        showTipsPopup()
    }

    /**
     * 图片点击
     */
    private fun onImageClick(context: Context, view: View?) {
        if (orderImages == null || orderImages!!.isEmpty()) {
            return
        }
        // Maps the tapped slot to its position in orderImages so the browser opens at that
        // picture; unknown ids fall back to 0.
        val index = when(view?.id) {
            R.id.iv_receipt_img1 -> 0
            R.id.iv_receipt_img2 -> 1
            R.id.iv_receipt_img3 -> 2
            else -> 0
        }
        val intent = IntentFactory.createImageBrowseIntent(context, orderImages, index)
        ActivityLauncher.startActivity(context, intent)
    }

    /**
     * 弹窗
     */
    private fun showTipsPopup() {
        // One popup is created on first use and then reused; a tap while it is showing is ignored.
        if (tipsPopup == null) {
            tipsPopup = ReceiptTipsPopup(context)
        }
        tipsPopup?.let {
            if (it.isShowing) {
                return
            } else {
                it.showAsDropDown(tipsView)
            }
        }
    }

    fun bindImages(orderType: Int?, images: ArrayList<OrderImgBean>?) {
        // Returns early, leaving the slots and visibility untouched, when the helper reports the
        // new list as the same as the stored one.
        if (AdChannelUtils.isSameImageList(orderImages, images)) {
            return
        }
        // Style 0 binds only buy orders. A null or non-buy orderType returns before orderImages is
        // updated, so the view keeps its previous state, while style 1 binds any order type.
        if (receiptStyle != 1 && (orderType == null || !OrderTypeUtil.isBuyOrder(orderType))) {
            return
        }
        orderImages = images
        if (images == null || images.isEmpty()) {
            visibility = View.GONE
        } else {
            // Only the first three images get a slot. Two images fill slots 0 and 1 and hide slot
            // 2; five images show the first three, though a tap still browses all five.
            for (idx in imageViews.indices) {
                if (idx < images.size) {
                    ImageLoader.with(context).loadWithOptions(imageViews[idx], images[idx].imageDesc, imageConfig)
                    imageViews[idx].visibility = VISIBLE
                } else {
                    imageViews[idx].visibility = GONE
                }
            }
            visibility = View.VISIBLE
        }
    }

}
