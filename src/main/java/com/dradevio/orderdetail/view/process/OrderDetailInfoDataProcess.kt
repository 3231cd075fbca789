/*
 * Fills the order info card from one order detail. Each line gets its text and then a visibility
 * from whether that text is empty, using visibleIf. The two photo groups are cleaned of null and
 * empty URLs before they are counted. Every field is written on each call, so nothing from an
 * earlier order stays.
 */
package com.dradevio.orderdetail.view.process

import android.content.Context
import android.text.TextUtils
import com.milanix.paotui.customer.model.OrderModel

/**
 * 从订单详情填入订单信息卡片
 */
class OrderDetailInfoDataProcess(private val context: Context) : OrderDetailInfoProcess() {

    /**
     * Keep each text assignment ahead of its visibility line, because the visibility reads the
     * field just set.
     */
    fun updateData(model: OrderModel) {
        orderId = model.orderNo
        orderNo = model.orderNo
        pubTime = model.orderCreateTime
        statisticOrderType = model.goodsQuantity.toString()
        statisticOrderStatus = model.orderStatus.toString()

        // A distance of 0 or less gives an empty text, so the line is hidden.
        distance = if (model.distance > 0) formatDistance(model.distance) else ""
        distanceVisibility = visibleIf(!TextUtils.isEmpty(distance))

        // Example: weight 2.5 → "2.5公斤"; weight 0 → hidden.
        goodsWeight = if (model.weight > 0) "${model.weight}公斤" else ""
        goodsWeightVisibility = visibleIf(!TextUtils.isEmpty(goodsWeight))

        transportType = model.serviceName
        transportTypeVisibility = visibleIf(!TextUtils.isEmpty(transportType))

        // The text shown is always insuranceDesc, so a fee above 0 with an empty description still
        // leaves the line hidden.
        goodsValue = if (model.insuranceFee > 0 || !TextUtils.isEmpty(model.insuranceDesc)) model.insuranceDesc else ""
        goodsValueVisibility = visibleIf(!TextUtils.isEmpty(goodsValue))

        collectionContent = model.code
        collectionVisibility = visibleIf(!TextUtils.isEmpty(collectionContent))

        notes = model.remark2
        noteVisibility = visibleIf(!TextUtils.isEmpty(notes))
        // The note can be changed until a runner has picked the goods up.
        notesChangeVisibility = visibleIf(model.orderStatus in 0..4)

        appointmentContent = model.expectDeliveryTime
        appointmentVisibility = visibleIf(!TextUtils.isEmpty(appointmentContent))

        // Null and empty URLs are dropped first. For example, three images with one empty URL give
        // "共2张", and the first valid URL becomes the cover.
        val images = model.imageList?.mapNotNull { it.imageUrl }?.filter { it.isNotEmpty() } ?: emptyList()
        goodsPictureList = ArrayList(images)
        goodsPictureUrl = images.firstOrNull() ?: ""
        goodsPictureNumber = if (images.isEmpty()) "" else "共${images.size}张"
        goodsPictureVisibility = visibleIf(images.isNotEmpty())

        // Same handling as the images above, for the extra image list.
        val userImages = model.extraImageList?.mapNotNull { it.imageUrl }?.filter { it.isNotEmpty() } ?: emptyList()
        goodsPictureUserList = ArrayList(userImages)
        goodsPictureUserUrl = userImages.firstOrNull() ?: ""
        goodsPictureUserNumber = if (userImages.isEmpty()) "" else "共${userImages.size}张"
        goodsPictureUserVisibility = visibleIf(userImages.isNotEmpty())

        // The receiving end's note (门牌号) follows its address.
        addressContent = listOf(model.receiverAddress, model.deliveryNote).filter { !TextUtils.isEmpty(it) }.joinToString(" ")
        // The receiver's address and door note are joined by a space, and an empty part is
        // skipped.
        addressVisibility = visibleIf(!TextUtils.isEmpty(addressContent))
        receiverName = model.receiverName
        // Name and phone are joined the same way; either may be missing.
        receiver = listOf(model.receiverName, model.receiverPhone).filter { !TextUtils.isEmpty(it) }.joinToString(" ")
        // Editing needs receiver text and an order status from 0 to 4.
        receiverChangeVisibility = visibleIf(!TextUtils.isEmpty(receiver) && model.orderStatus in 0..4)
        urgentServiceVisibility = visibleIf(model.urgentLevel > 0)
        // Always true here.
        canInteract = true
    }

    /** The order's distance, which the server gives in kilometres. */
    private fun formatDistance(km: Double): String {
        // Example: 2.34 → "2.3公里"; 0.85 → "850米"; exactly 1.0 → "1.0公里". Below 1 the metres are
        // truncated, not rounded.
        return if (km >= 1) String.format("%.1f公里", km) else "${(km * 1000).toInt()}米"
    }
}
