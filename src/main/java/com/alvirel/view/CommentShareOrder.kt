package com.alvirel.view

import com.milanix.paotui.customer.model.OrderModel

/*
 * What the comment share cards read of an order, under the names they read it by; the order
 * model holds the rider's head picture as serviceName2, name as startTime and job number as
 * endTime, the order's kind as goodsQuantity.
 */

internal fun OrderModel.getDriverPhoto(): String? = serviceName2

internal fun OrderModel.getDriverName(): String? = startTime

internal fun OrderModel.getDriverNumber(): String? = endTime

internal fun OrderModel.getSendType(): Int = goodsQuantity

internal fun OrderModel.getSubSendType(): Int = extraType

internal fun OrderModel.getGoodsType(): String? = goodsName

/** The minutes the order took. */
internal fun OrderModel.getServiceTime(): String? = durationMinutes.toString()

/** The order's distance in km. */
internal fun OrderModel.getDistance(): String? = distance.toString()

/** The user's comment of the order. */
internal fun OrderModel.getUserNote(): String? = commentInfos?.getCommentText()
