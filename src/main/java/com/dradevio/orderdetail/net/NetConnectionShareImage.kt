/*
 * Requests the sharing data for an order. On success, it turns the returned link into a 240 by 240
 * black-and-white QR bitmap and keeps it together with the returned tip text. parseResponse fills
 * qrCode and shareTips before handing the response on to NetTask's own parsing.
 */
package com.dradevio.orderdetail.net

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.asyn.net.NetTask

/**
 * What a shared comment picture carries: the QR code of the link the server gives ("QrCode") and
 * its tip.
 */
class NetConnectionShareImage(
    context: Context?,
    callback: NetCallbacks.RequestCallback?
) : NetTask(context, true, true, "", NetCallbacks.wrap(callback)) {

    var qrCode: Bitmap? = null
        private set
    var shareTips: String? = null
        private set

    fun request(orderNo: String?, type: Int) {
        // The body carries TAG, then the order number, then the type, in that order.
        send(RequestBodyBuilder(TAG).add(orderNo).add(type).toString())
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        // On failure, qrCode and shareTips keep whatever an earlier response left.
        if (mCode.isSuccess) {
            val body = bodyOf(mCode)
            qrCode = qrBitmap(body.optString("QrCode"))
            shareTips = body.optString("ShareTips")
        }
        return super.parseResponse(mCode)
    }

    /** The QR code of [link], black on white; null for no link. */
    private fun qrBitmap(link: String): Bitmap? {
        if (link.isEmpty()) return null
        val matrix = QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE)
        val bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.RGB_565)
        // Each module of the 240 by 240 matrix becomes one pixel, addressed by column x and row y.
        for (x in 0 until QR_SIZE) {
            for (y in 0 until QR_SIZE) {
                bitmap.setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
            }
        }
        return bitmap
    }

    companion object {
        const val TAG = "9111"
        private const val QR_SIZE = 240
    }
}
